package com.telvolio.webapp.callback;

/**
 * Values kept for the page between a request and its answer.
 */
public class JsCallbackStore {
    public static String hongbaoKey;
    public static String hongbaoTitle;
    public static String hongbaoUrl;
    /**
     * One slot shared by every request. A later request overwrites the function name of an earlier
     * one.
     */
    public static String callbackMethod;
}
