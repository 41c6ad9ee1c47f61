/*
 * Shows the app's LocalBrowser as its whole content and passes results back into the page: an
 * EventBus "pay" message becomes a JavaScript call, and a QR scan result becomes a URL load. The
 * activity listens on the default bus from onCreate until onDestroy.
 */
package com.telvolio.webapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telvolio.webapp.browser.local.LocalBrowser;
import com.telvolio.webapp.component.QRCodeComponent;
import com.telvolio.webapp.modes.EventBusMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends Activity {
    /**
     * The page function that gets the pay result.
     */
    public static String jsCallbackMethod;

    private LocalBrowser browser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        browser = new LocalBrowser(this);
        setContentView(browser);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public LocalBrowser getBrowser() {
        return browser;
    }

    /**
     * MAIN delivery matters because ALPay and WechatComponent post from worker threads, while the
     * WebView must be used on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusMessage message) {
        if ("pay".equals(message.flag1)) {
            // With jsCallbackMethod "onPay" and flag2 "9000" the page runs onPay('9000').
            browser.loadUrl("javascript:" + jsCallbackMethod + "('" + message.flag2 + "')");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan, or one that returns no data, leaves the page unchanged.
        if (requestCode == QRCodeComponent.REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            browser.loadUrl(QRCodeComponent.resultUrl(data));
        }
    }
}
