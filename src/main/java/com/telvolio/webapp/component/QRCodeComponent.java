package com.telvolio.webapp.component;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.telvolio.webapp.utils.CommonUtils;

/**
 * Scans a QR code with the ZXing scanner app; MainActivity gets the text back.
 */
public class QRCodeComponent {
    /**
     * MainActivity matches this code in onActivityResult.
     */
    public static final int REQUEST_CODE = 1200;

    /**
     * Kept from open until resultUrl. A second open replaces the first url.
     */
    private static String forwardurl;

    public static void open(Activity activity, String forwardurl) {
        QRCodeComponent.forwardurl = forwardurl;
        try {
            activity.startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            CommonUtils.showToast(activity, "请先安装二维码扫描器");
        }
    }

    /**
     * The forward url with the scanned text as its "result" parameter.
     */
    public static String resultUrl(Intent data) {
        return Uri.parse(forwardurl).buildUpon()
                .appendQueryParameter("result", data.getStringExtra("SCAN_RESULT"))
                .build().toString();
    }
}
