// Stand-in for the WeChat OpenSDK (billing, not rebuilt). WeChat is not installed here: sendReq
// keeps the request in lastRequest and answers false. handleIntent hands the result code in the
// intent's "errCode" extra on (-1 when there is none).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {
    public static PayReq lastRequest;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean sendReq(PayReq req) {
                lastRequest = req;
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra("errCode", -1);
                handler.onResp(resp);
                // Always true, unlike the SDK, which returns false for other intents.
                return true;
            }
        };
    }
}
