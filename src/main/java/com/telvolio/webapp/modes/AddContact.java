/*
 * Gson fills these private fields by name from the page's JSON; only getters exist.
 */
package com.telvolio.webapp.modes;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact the page asks to add.
 */
public class AddContact {
    private String firstName;
    private String lastName;
    /**
     * The lists start empty, so JSON that leaves one out, such as no homeEmails, yields an empty
     * list instead of null.
     */
    private List<String> telNums = new ArrayList<String>();
    private List<String> workEmails = new ArrayList<String>();
    private List<String> homeEmails = new ArrayList<String>();

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public List<String> getTelNums() {
        return telNums;
    }

    public List<String> getWorkEmails() {
        return workEmails;
    }

    public List<String> getHomeEmails() {
        return homeEmails;
    }
}
