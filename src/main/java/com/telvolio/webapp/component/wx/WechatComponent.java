package com.telvolio.webapp.component.wx;

import android.content.Context;

import com.telvolio.webapp.MainApplication;
import com.telvolio.webapp.modes.EventBusMessage;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * Pays through WeChat Pay; WeChat hands the result to WXPayEntryActivity.
 */
public class WechatComponent {
    private Context context;
    private String appId;

    public WechatComponent(Context context, String appId, String appSecret) {
        this.context = context;
        this.appId = appId;
    }

    /**
     * Off the main thread, gets the pay parameters that the merchant's server answers at
     * forwardurl (JSON) and sends them to WeChat; when they can't be sent the page gets -1.
     */
    public void pay(final String forwardurl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean sent = false;
                try {
                    String body = MainApplication.getServerAPI().downloadFile(forwardurl).execute().body().string();
                    JSONObject json = new JSONObject(body);
                    PayReq req = new PayReq();
                    // The server's appid wins. The configured one is used only when the JSON has
                    // no appid.
                    req.appId = json.optString("appid", appId);
                    // Any missing key throws a JSONException, so nothing is sent and the page gets
                    // -1.
                    req.partnerId = json.getString("partnerid");
                    req.prepayId = json.getString("prepayid");
                    req.packageValue = json.getString("package");
                    req.nonceStr = json.getString("noncestr");
                    req.timeStamp = json.getString("timestamp");
                    req.sign = json.getString("sign");

                    IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
                    api.registerApp(appId);
                    // A false answer from sendReq leaves sent false, so the page gets -1 as well.
                    sent = api.sendReq(req);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // When the request was sent, nothing is posted here. WXPayEntryActivity posts the
                // result when WeChat answers.
                if (!sent) {
                    EventBusMessage.postPayResult("-1");
                }
            }
        }).start();
    }
}
