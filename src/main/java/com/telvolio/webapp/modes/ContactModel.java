/*
 * Write-only contact record: with setters only, it is read by serialising it with Gson, whose keys
 * follow the field names, e.g.
 * {"firstName":"Ann","lastName":"Lee","telNums":["123"],"emails":["a@work"]}; all emails share one
 * list.
 */
package com.telvolio.webapp.modes;

import java.util.List;

/**
 * A contact read from the phone, handed to the page.
 */
public class ContactModel {
    private String firstName;
    private String lastName;
    private List<String> telNums;
    private List<String> emails;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setTelNums(List<String> telNums) {
        this.telNums = telNums;
    }

    public void setEmails(List<String> emails) {
        this.emails = emails;
    }
}
