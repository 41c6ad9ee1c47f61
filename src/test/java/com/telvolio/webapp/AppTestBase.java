/*
 * Each test gets a fresh MainActivity that setup() drives through create, start, resume and
 * visible, and that teardown pauses, stops and destroys; waitFor polls for work done on other
 * threads.
 */
package com.telvolio.webapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telvolio.webapp.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * Starts the app as Android does (MainApplication, then MainActivity) for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startApp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopApp() {
        // destroy runs onDestroy, which takes the activity off EventBus before the next test
        // registers a new one.
        controller.pause().stop().destroy();
    }

    /**
     * Runs the main looper until the condition holds, failing after ten seconds.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Checked before each 20 ms sleep, after which queued main-looper tasks such as MAIN
        // EventBus deliveries run; once ten seconds pass unmet, the assertion fails.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
