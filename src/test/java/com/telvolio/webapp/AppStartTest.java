/*
 * Checks that the started app runs MainApplication under the expected package, with MainActivity's
 * LocalBrowser as its attached content.
 */
package com.telvolio.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telvolio.webapp.browser.local.LocalBrowser;

import org.junit.Test;

public class AppStartTest extends AppTestBase {

    @Test
    public void appStartsWithItsBrowser() {
        assertTrue(activity.getApplication() instanceof MainApplication);
        assertEquals("com.kpbxpe.kdfdirc", activity.getPackageName());
        assertTrue(activity.getBrowser() instanceof LocalBrowser);
        // Attached because onCreate set it as content and setup() made the window visible.
        assertTrue(activity.getBrowser().isAttachedToWindow());
    }
}
