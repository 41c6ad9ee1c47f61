package com.telvolio.webapp.component.pay.alipay;

import android.app.Activity;
import android.content.Context;

import com.alipay.sdk.app.PayTask;
import com.telvolio.webapp.MainApplication;
import com.telvolio.webapp.modes.EventBusMessage;

/**
 * Pays through Alipay.
 */
public class ALPay {

    /**
     * Off the main thread, gets the order string that forwardurl answers, pays it with Alipay and
     * posts the result status ("4000" when the order can't be had).
     */
    public void pay2(final Context context, final String forwardurl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays "4000" when the download, the cast or the pay call throws, so the page
                // always gets a result.
                String status = "4000";
                try {
                    String order = MainApplication.getServerAPI().downloadFile(forwardurl).execute().body().string();
                    // payV2 blocks until the user finishes, which is why this runs off the main
                    // thread. The context must be an Activity, or the cast throws and "4000" is
                    // posted.
                    status = new PayTask((Activity) context).payV2(order, true).get("resultStatus");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EventBusMessage.postPayResult(status);
            }
        }).start();
    }
}
