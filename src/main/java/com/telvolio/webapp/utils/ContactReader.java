/*
 * Reads device contacts into ContactModel objects and writes new contacts into the contacts
 * provider, using the ContentResolver of the Activity it is given. Both read paths fill the name
 * from the caller's cursor row, then buildContact runs two more queries by contact id for phone
 * numbers and email addresses. addContact inserts a raw contact first and links every later data
 * row to its id.
 */
package com.telvolio.webapp.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.telvolio.webapp.modes.AddContact;
import com.telvolio.webapp.modes.ContactModel;

import java.util.ArrayList;
import java.util.List;

public class ContactReader {

    private Activity activity;

    public ContactReader(Activity activity){
        this.activity = activity;
    }

    public ContactModel getContactFromIntent(Intent data){
        Uri contactData = data.getData();
        // Activity.managedQuery leaves this cursor's lifecycle to the activity, which is why
        // nothing here closes it.
        Cursor cursor = activity.managedQuery(contactData, null, null, null, null);
        cursor.moveToFirst();
        String contactId = cursor.getString(cursor.getColumnIndex("_id"));

        // Mode 0 expects a Contacts row. The whole display name goes into the last name and the
        // first name is left empty.
        return buildContact(cursor, contactId, 0);
    }

    public List<ContactModel> getAllContacts(){
        List<ContactModel> contacts = new ArrayList<ContactModel>();

        Uri contactData = ContactsContract.Data.CONTENT_URI;
        // Only structured name rows are read, sorted by raw contact id so rows of one contact are
        // adjacent and the change check below sees each id once.
        Cursor cursor = activity.getContentResolver().query(contactData, null, ContactsContract.Data.MIMETYPE + " = ?", new String[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE}, ContactsContract.Contacts.Data.RAW_CONTACT_ID);
        // Starts at -1 so that the first row's raw contact id differs from it and that row is
        // taken.
        int lastId = -1;
        while(cursor.moveToNext()){
            int rawContactId = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.Data.RAW_CONTACT_ID));
            // Only the first name row of each raw contact is used.
            if(lastId != rawContactId){
                // Mode 1 reads given and family names from this name row; phones and emails are
                // found by the contact id that the raw contact belongs to.
                contacts.add(buildContact(cursor, cursor.getString(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID)), 1));
                lastId = rawContactId;
            }
        }

        cursor.close();

        return contacts;
    }

    /**
     * Reads the caller's cursor only at its current position and never moves it. Mode 0 reads
     * DISPLAY_NAME, and any other mode reads DATA2 as given name and DATA3 as family name. Phones
     * and emails come from separate queries whose selection is built by concatenating contactId.
     */
    private ContactModel buildContact(Cursor cursor, String contactId, int mode){
        ContactModel contactMode = new ContactModel();
        if(mode == 0){
            String display_name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            contactMode.setFirstName("");
            contactMode.setLastName(display_name);
        } else{
            String family_name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DATA3));
            String first_name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DATA2));
            contactMode.setFirstName(first_name);
            contactMode.setLastName(family_name);
        }
        Cursor phones = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
        // Phone.CONTACT_ID and Email.CONTACT_ID name the same contact_id column of data rows, so
        // this still filters emails by contact.
        Cursor emails = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
        contactMode.setTelNums(readPhoneNumbers(phones));
        contactMode.setEmails(readEmails(emails));

        // Only the two cursors opened here are closed. The caller's cursor stays open for its own
        // loop.
        phones.close();
        emails.close();

        return contactMode;
    }

    /**
     * Reads from the cursor's current position to its end, in cursor order, so a cursor with no
     * rows gives an empty list.
     */
    private List<String> readPhoneNumbers(Cursor cr){
        List<String> phoneNumbers = new ArrayList<String>();
        while (cr.moveToNext()) {
            String number = cr.getString( cr.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            phoneNumbers.add(number);
        }
        return phoneNumbers;
    }

    private List<String> readEmails(Cursor cr){
        List<String> emails = new ArrayList<String>();
        while (cr.moveToNext()) {
            String email=cr.getString(cr.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
            emails.add(email);
        }
        return emails;
    }

    /**
     * Returns true only when every insert finishes without throwing. On an exception, the rows
     * already inserted stay in the provider and false is returned. Each phone number becomes a
     * mobile-typed row, and the work and home lists become email rows of those types.
     */
    public boolean addContact(AddContact contact){
        try {
            ContentValues values = new ContentValues();
            // Inserting empty values creates a bare raw contact. parseId reads the new row id from
            // the end of the returned Uri, and every later row references that id.
            Uri rawContactUri = activity.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
            long rawContactId = ContentUris.parseId(rawContactUri);
            // The same ContentValues is reused for each row, so it is cleared first; otherwise
            // keys from the previous row would be written again.
            values.clear();

            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, contact.getFirstName());
            values.put(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, contact.getLastName());

            activity.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

            for (String phoneNumber : contact.getTelNums()) {
                values.clear();
                values.put(ContactsContract.Contacts.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNumber);
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                activity.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }

            for(String email : contact.getWorkEmails()){
                values.clear();
                values.put(ContactsContract.Contacts.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                // DATA1 holds the address and DATA2 the type for email rows.
                values.put(ContactsContract.RawContacts.Entity.DATA1, email);
                values.put(ContactsContract.RawContacts.Entity.DATA2, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
                activity.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }

            for(String email : contact.getHomeEmails()){
                values.clear();
                values.put(ContactsContract.Contacts.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.RawContacts.Entity.DATA1, email);
                values.put(ContactsContract.RawContacts.Entity.DATA2,ContactsContract.CommonDataKinds.Email.TYPE_HOME);
                activity.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
