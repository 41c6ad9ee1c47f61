// Stand-in for the WeChat OpenSDK's response (billing, not rebuilt): errCode 0 paid, -1 failed,
// -2 cancelled.
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    /**
     * Only errCode here; the SDK's BaseResp is abstract and also has errStr.
     */
    public int errCode;
}
