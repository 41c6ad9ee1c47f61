package com.kpbxpe.kdfdirc.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.kpbxpe.kdfdirc.R;
import com.telvolio.webapp.modes.EventBusMessage;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat returns the pay result here; it goes on to the page as a "pay" message.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent passes WeChat's answer to onResp. This activity shows nothing and only
        // relays the result.
        WXAPIFactory.createWXAPI(this, getString(R.string.WX_APP_ID)).handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp resp) {
        // The error code goes to the page as text, e.g. 0 becomes "0".
        EventBusMessage.postPayResult(String.valueOf(resp.errCode));
        // Closes once the result is posted, so the user is back on the page.
        finish();
    }
}
