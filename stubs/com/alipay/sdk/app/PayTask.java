// Stand-in for Alipay's PayTask (billing, not rebuilt): every order comes back cancelled
// ("6001"); only a test's own call sets resultStatus to another answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        // orderInfo is ignored and only resultStatus is set; Alipay's result also holds result and
        // memo.
        result.put("resultStatus", resultStatus);
        return result;
    }
}
