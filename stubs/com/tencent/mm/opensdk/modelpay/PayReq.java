// Stand-in for the WeChat OpenSDK's pay request (billing, not rebuilt).
package com.tencent.mm.opensdk.modelpay;

/**
 * Fields only; the SDK's PayReq extends BaseReq and validates them in checkArgs.
 */
public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
