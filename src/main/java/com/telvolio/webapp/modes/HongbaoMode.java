/*
 * Target type of ServerAPI.getHongbao; Gson fills code, title and url from the JSON keys of the
 * same names.
 */
package com.telvolio.webapp.modes;

/**
 * The server's red-packet offer.
 */
public class HongbaoMode {
    private String code;
    private String title;
    private String url;

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
