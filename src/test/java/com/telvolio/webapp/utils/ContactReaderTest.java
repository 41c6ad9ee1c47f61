/*
 * Tests ContactReader against an in-memory contacts provider. Contacts go in through addContact
 * from Gson-built AddContact objects and are checked by reading the provider's data table or by
 * serialising what getAllContacts and getContactFromIntent return. Each test gets a fresh
 * provider, so raw contact ids start at 1 and contact ids at 11.
 */
package com.telvolio.webapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import com.google.gson.Gson;
import com.telvolio.webapp.AppTestBase;
import com.telvolio.webapp.modes.AddContact;
import com.telvolio.webapp.modes.ContactModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class ContactReaderTest extends AppTestBase {
    private static final Gson GSON = new Gson();

    /**
     * Robolectric has no contacts provider: this one keeps raw contacts and their data rows in
     * memory, each raw contact n in its own contact n + 10.
     */
    public static class InMemoryContacts extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path opens an in-memory database, so rows live only as long as this provider.
            db = SQLiteDatabase.create(null);
            // raw_contacts only hands out ids; x exists so every insert has at least one value.
            db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, x TEXT)");
            // data1 holds the number or address, data2 its type or the given name, data3 the
            // family name, as in ContactsContract.
            db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                    + " contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            List<String> path = uri.getPathSegments();
            // contacts/<id> returns the name row's given and family names joined by a space as
            // display_name, e.g. "Ann Lee", ignoring projection and selection.
            if (path.get(0).equals("contacts")) {
                return db.rawQuery("SELECT contact_id AS _id, data2 || ' ' || data3 AS display_name FROM data"
                        + " WHERE contact_id = ? AND mimetype = ?", new String[]{path.get(1),
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE});
            }
            // Other URIs address data, data/phones or data/emails; a second segment adds the phone
            // or otherwise the email mimetype, and with no selection "1" keeps every row.
            String where = selection == null ? "1" : selection;
            if (path.size() > 1) {
                where += " AND mimetype = '" + (path.get(1).equals("phones")
                        ? ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                        : ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE) + "'";
            }
            return db.query("data", projection, where, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (uri.getPathSegments().get(0).equals("raw_contacts")) {
                values.put("x", "");
                return ContentUris.withAppendedId(uri, db.insert("raw_contacts", null, values));
            }
            // Other inserts are data rows, each placed in contact raw_contact_id + 10, e.g. raw
            // contact 2 in contact 12.
            values.put("contact_id", values.getAsLong("raw_contact_id") + 10);
            return ContentUris.withAppendedId(uri, db.insert("data", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private InMemoryContacts contacts;
    private ContactReader reader;

    @Before
    public void registerContacts() {
        // Registered under ContactsContract.AUTHORITY, so contact URIs resolved through the
        // activity reach this provider.
        contacts = Robolectric.setupContentProvider(InMemoryContacts.class, ContactsContract.AUTHORITY);
        reader = new ContactReader(activity);
    }

    private void add(String json) {
        assertTrue(reader.addContact(GSON.fromJson(json, AddContact.class)));
    }

    @Test
    public void addStoresNameMobileNumbersAndWorkAndHomeEmails() {
        add("{firstName:'Ann',lastName:'Lee',telNums:['123'],workEmails:['a@work'],homeEmails:['a@home']}");

        Cursor rows = contacts.db.rawQuery("SELECT mimetype, data1, data2, data3 FROM data ORDER BY _id", null);
        StringBuilder stored = new StringBuilder();
        while (rows.moveToNext()) {
            // Only the mimetype's last segment is kept, e.g. vnd.android.cursor.item/phone_v2
            // becomes phone_v2.
            stored.append(rows.getString(0).replaceAll(".*/", "")).append(' ').append(rows.getString(1))
                    .append(' ').append(rows.getString(2)).append(' ').append(rows.getString(3)).append(';');
        }
        rows.close();
        // The name row carries given and family names in data2 and data3; phone type 2 is mobile,
        // email type 2 work and 1 home.
        assertEquals("name null Ann Lee;phone_v2 123 2 null;email_v2 a@work 2 null;email_v2 a@home 1 null;",
                stored.toString());
    }

    @Test
    public void allContactsComeWithTheirNumbersAndEmails() {
        add("{firstName:'Ann',lastName:'Lee',telNums:['123','456'],workEmails:['a@work']}");
        // Bo's first data row is a phone, ahead of his name.
        contacts.db.execSQL("INSERT INTO data (raw_contact_id, contact_id, mimetype, data1, data2) VALUES (2, 12, ?, '789', 2)",
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE});
        // Bo gets raw contact 2, hence contact 12, the same contact as the phone row inserted
        // above, so 789 is his number though it comes before his name row.
        add("{firstName:'Bo',lastName:'Wu',homeEmails:['b@home']}");

        assertEquals("[{\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"telNums\":[\"123\",\"456\"],\"emails\":[\"a@work\"]},"
                        + "{\"firstName\":\"Bo\",\"lastName\":\"Wu\",\"telNums\":[\"789\"],\"emails\":[\"b@home\"]}]",
                GSON.toJson(reader.getAllContacts()));
    }

    @Test
    public void pickedContactIsReadWithItsDisplayName() {
        add("{firstName:'Ann',lastName:'Lee',telNums:['123']}");
        add("{firstName:'Bo',lastName:'Wu',telNums:['789'],homeEmails:['b@home']}");

        // Ann is contact 11 and Bo contact 12, so this URI picks Bo.
        ContactModel picked = reader.getContactFromIntent(new Intent().setData(
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 12)));

        // The whole display_name "Bo Wu" lands in lastName with an empty firstName, so the picked
        // contact's name comes from display_name, not the name row's given and family names.
        assertEquals("{\"firstName\":\"\",\"lastName\":\"Bo Wu\",\"telNums\":[\"789\"],\"emails\":[\"b@home\"]}",
                GSON.toJson(picked));
    }
}
