/*
 * Wraps a throwable in an IOException that appends its message in brackets, reuses its stack trace
 * and sets it as cause.
 */
package com.telvolio.webapp.utils;

import java.io.IOException;

public class ExceptionWrapper {

    public static IOException wrapAsIOException(String errMsg, Throwable e) {
        IOException io = new IOException(errMsg + " [" + e.getMessage() + "]");
        io.setStackTrace(e.getStackTrace());
        io.initCause(e);
        return io;
    }
}
