/*
 * Carries out share, third-party login, payment, cache clearing, QR scanning and push-tag requests
 * described by model objects. Each request is first checked against feature flags in AppConfig,
 * and app ids and keys are read from string resources before the work is handed to the matching
 * manager or component. The callback method name from the request is stored in static fields,
 * namely callbackMethod here, MainActivity.jsCallbackMethod or JsCallbackStore.callbackMethod.
 * Each of these is overwritten by the next request of its kind. clearCache shares the static
 * dialog with dismissHandler.
 */
package com.telvolio.webapp.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.browser.local.LocalBrowser;
import com.telvolio.webapp.browser.x5.X5Browser;
import com.telvolio.webapp.callback.JsCallbackStore;
import com.telvolio.webapp.component.PushComponent;
import com.telvolio.webapp.component.QRCodeComponent;
import com.telvolio.webapp.component.pay.alipay.ALPay;
import com.telvolio.webapp.component.wx.WechatComponent;
import com.telvolio.webapp.config.AppConfig;
import com.telvolio.webapp.dialog.LoadingDialog;
import com.telvolio.webapp.social.LoginManager;
import com.telvolio.webapp.social.ShareManager;
import com.telvolio.webapp.modes.LoginItem;
import com.telvolio.webapp.modes.PayModel;
import com.telvolio.webapp.modes.SHARE_MEDIA;
import com.telvolio.webapp.modes.ShareItem;
import com.telvolio.webapp.modes.TagPushModel;
import com.kpbxpe.kdfdirc.R;

import java.util.HashSet;
import java.util.Set;

public class ThirdPartyUtils {
    /**
     * Set only by clearCache and dismissed by dismissHandler, so overlapping clears reuse
     * whichever dialog is still showing.
     */
    private static LoadingDialog dialog;
    public static String callbackMethod;

    /**
     * A Handler built without a Looper binds to the looper of the thread that first loads this
     * class. Every message it receives dismisses the current dialog.
     */
    private static Handler dismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dialog.dismiss();
        }
    };

    /**
     * Returns true on every path, including when sharing is disabled or there is no network, so
     * callers cannot tell those cases apart by the result.
     */
    public static boolean share(Context context, ShareItem shareItem, int resId) {
        if (!AppConfig.getInstance(context).shareEnabled) {
            CommonUtils.showToast(context, "你没有开通分享功能哦!");
            return true;
        }

        // A network type of 0 is treated as no connection.
        if (CommonUtils.getNetworkType(context) == 0) {
            CommonUtils.showToast(context, "请链接网络！");
            return true;
        }

        String qqid = context.getResources().getString(R.string.QQ_APP_ID);
        String qqSecret = context.getResources().getString(R.string.QQ_AppSecret);

        boolean isQQ = false;

        String wxid = context.getResources().getString(R.string.WX_APP_ID);
        String wxSecret = context.getResources().getString(R.string.WX_AppSecret);

        boolean isWx = false;

        String sinaKey = context.getResources().getString(R.string.SINA_APP_KEY);

        boolean isSina = false;

        ShareManager shareManager = ShareManager.getInstance(context);
        // A platform is enabled only when all its keys are non-empty: QQ and WeChat need both id
        // and secret, while Sina needs only its key.
        if (!TextUtils.isEmpty(qqid) && !TextUtils.isEmpty(qqSecret)) {
            isQQ = true;
            shareManager.setQQConfig(qqid, qqSecret).
                    setQQAuth(qqid, qqSecret);
        }
        if (!TextUtils.isEmpty(wxid) && !TextUtils.isEmpty(wxSecret)) {
            isWx = true;
            shareManager.setWeixinConfig(wxid, wxSecret);
        }

        if (!TextUtils.isEmpty(sinaKey)) {
            isSina = true;
            shareManager.setSinaKey(sinaKey);
        }

        // Stored in the static field and replaced by each share call.
        callbackMethod = shareItem.callbackMethod;

        // The content is passed before the platform list is set.
        shareManager
                .shareContent(shareItem.title, shareItem.content,
                        shareItem.imageurl, shareItem.targetUrl, resId);

        // Unconfigured platforms are passed as null entries, and BROWSER and COPY are always
        // included. With only WeChat configured the list is WEIXIN, WEIXIN_TIMELINE, null, null,
        // null, BROWSER, COPY.
        shareManager.setPlatforms(
                isWx ? SHARE_MEDIA.WEIXIN : null,
                isWx ? SHARE_MEDIA.WEIXIN_TIMELINE : null,
                isQQ ? SHARE_MEDIA.QQ : null,
                isQQ ? SHARE_MEDIA.QZONE : null,
                isSina ? SHARE_MEDIA.SINA : null,
                SHARE_MEDIA.BROWSER, SHARE_MEDIA.COPY);

        return true;
    }

    /**
     * Returns false only when the keys for the chosen platform are empty. Every other path returns
     * true, including a disabled feature and a null manager.
     */
    public static boolean login(Context context, ViewGroup webView, LoginItem loginItem) {
        if (!AppConfig.getInstance(context).loginEnabled) {
            CommonUtils.showToast(context, "你没有开通联合登陆功能哦!");
            return true;
        }

        String qqid = context.getResources().getString(R.string.QQ_APP_ID);
        String qqSecret = context.getResources().getString(R.string.QQ_AppSecret);

        String wxid = context.getResources().getString(R.string.WX_APP_ID);
        String wxSecret = context.getResources().getString(R.string.WX_AppSecret);

        String sinaKey = context.getResources().getString(R.string.SINA_APP_KEY);

        LoginManager loginManager = null;

        // The platform is matched ignoring case and must be non-null. Anything other than QQ or
        // WEIXIN, such as "weibo" or "", takes the Sina branch.
        if (loginItem.platform.equalsIgnoreCase("QQ")) {
            if (qqid.isEmpty() || qqSecret.isEmpty()) {
                CommonUtils.showToast(context, "请检查QQ_APP_ID或者QQ_AppSecret是否配置正确");
                return false;
            }

            loginManager = LoginManager.getInstance(context).loginQQ(qqid, qqSecret);
            // A null manager ends the call with true and no toast.
            if (loginManager == null) {
                return true;
            }
        } else if (loginItem.platform.equalsIgnoreCase("WEIXIN")) {
            if (wxid.isEmpty() || wxSecret.isEmpty()) {
                CommonUtils.showToast(context, "请检查WX_APP_ID或者WX_AppSecret是否配置正确");
                return false;
            }

            loginManager = LoginManager.getInstance(context).loginWeixin(wxid, wxSecret);

            if (loginManager == null) {
                return true;
            }
        } else {
            if (sinaKey.isEmpty()) {
                CommonUtils.showToast(context, "请检查SINA_APP_KEY是否配置正确");
                return false;
            }

            loginManager = LoginManager.getInstance(context).loginSina(sinaKey);
            if (loginManager == null) {
                return true;
            }
        }

        // The forward URL and callback are set on the manager returned by the platform call, and
        // login is then started through LoginManager.getInstance(context).
        loginManager.setForwardUrl(loginItem.forwardurl);
        loginManager.setCallbackMethod(loginItem.callbackMethod);
        LoginManager.getInstance(context).login(loginItem.getPlatform());
        return true;
    }

    /**
     * Does nothing for a pay type other than WEIXIN or ALIPAY (matched ignoring case) or for an
     * empty forward URL.
     */
    public static void pay2(Context context, ViewGroup webView, PayModel payModel) {
        if (!AppConfig.getInstance(context).payEnabled) {
            CommonUtils.showToast(context, "你没有开通支付功能哦!");
            return;
        }

        if (CommonUtils.getNetworkType(context) == 0) {
            CommonUtils.showToast(context, "请链接网络！");
            return;
        }

        if (payModel.getPaytype().equalsIgnoreCase("WEIXIN")) {
            if (!TextUtils.isEmpty(payModel.getForwardurl())) {
                String appId = context.getResources().getString(R.string.WX_APP_ID);

                if (TextUtils.isEmpty(appId)) {
                    CommonUtils.showToast(context, "你没有填写微信APP_ID!");
                    return;
                }

                // 确认微信支付回调页面存在
                try {
                    // Payment starts only if a WXPayEntryActivity class exists in the wxapi
                    // subpackage of the app package; otherwise a toast is shown and the method
                    // returns.
                    Class.forName(context.getPackageName() + ".wxapi.WXPayEntryActivity");
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "微信文件缺失!", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    // The callback name is stored in MainActivity before the payment starts.
                    MainActivity.jsCallbackMethod = payModel.getCallbackMethod();
                    // Any exception from creating the component or starting the payment is printed
                    // and dropped, so the caller gets no signal.
                    new WechatComponent(context, appId, context.getString(R.string.WX_APP_ID))
                            .pay(payModel.getForwardurl());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (payModel.getPaytype().equalsIgnoreCase("ALIPAY")) {
            if (!TextUtils.isEmpty(payModel.getForwardurl())) {
                // The Alipay callback name also goes into MainActivity.jsCallbackMethod, replacing
                // any pending WeChat one.
                MainActivity.jsCallbackMethod = payModel.getCallbackMethod();
                new ALPay()
                        .pay2(context, payModel.getForwardurl());
            }
        }
    }

    /**
     * Works only when webView is an X5Browser or a LocalBrowser; any other ViewGroup is ignored.
     * unit is passed through unchanged to clearCacheFolder.
     */
    public static void clearCache(final Context context, ViewGroup webView, final int unit) {
        if (!AppConfig.getInstance(context).cacheEnabled) {
            CommonUtils.showToast(context, "您没有开通此功能哦");
            return;
        }

        X5Browser x5Browser = null;
        if (webView instanceof X5Browser) {
            x5Browser = (X5Browser) webView;
        }
        LocalBrowser wv = null;
        if (webView instanceof LocalBrowser) {
            wv = (LocalBrowser) webView;
        }
        if (x5Browser == null && wv == null) {
            return;
        }

        if (x5Browser != null) {
            final X5Browser finalX5Browser = x5Browser;
            // View.post runs the clearing on the UI thread, where the dialog can be shown.
            x5Browser.post(new Runnable() {
                @Override
                public void run() {
                    // A dialog that is already showing is reused rather than stacked.
                    if (dialog == null || !dialog.isShowing()) {
                        dialog = new LoadingDialog(context);
                        dialog.show();
                    }
                    finalX5Browser.clearCache(true);
                    X5Browser.clearCacheFolder(context, unit);

                    // The clear calls above run before this line, and the dialog is then dismissed
                    // 1000 ms later whatever they took.
                    dismissHandler.sendEmptyMessageDelayed(0, 1000);
                }
            });
        }

        if (wv != null) {
            final LocalBrowser finalWv = wv;
            wv.post(new Runnable() {
                @Override
                public void run() {
                    if (dialog == null || !dialog.isShowing()) {
                        dialog = new LoadingDialog(context);
                        dialog.show();
                    }
                    finalWv.clearCache(true);
                    LocalBrowser.clearCacheFolder(context, unit);

                    dismissHandler.sendEmptyMessageDelayed(0, 1000);
                }
            });
        }
    }

    /**
     * Returns true only when camera permission is already granted and the scanner opens. The grant
     * result and the settings return come back to the activity under request codes 110 and 1100.
     * context must be a MainActivity for the casts below.
     */
    public static boolean scanQRCode(final Context context, String forwardurl) {
        int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // A non-empty value records that the camera permission has been requested before.
            String permissionKey = (String) PrefUtils.get(context, "permission_camera_key", "");
            // After an earlier request, a false rationale means the system dialog will not appear
            // again, so the user is sent to the app's settings page instead.
            if (!TextUtils.isEmpty(permissionKey) && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.CAMERA)) {
                new AlertDialog.Builder(context)
                        .setMessage("需要您开启相机权限!")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                                ((MainActivity) context).startActivityForResult(intent, 1100);
                            }
                        }).create().show();

                return false;
            }

            // Marks the first request, so a later refusal can be told apart from never having
            // asked.
            if (TextUtils.isEmpty(permissionKey)) {
                PrefUtils.put(context, "permission_camera_key", "1");
            }
            //若无权限，申请权限
            ActivityCompat.requestPermissions((MainActivity) context, new String[]{Manifest.permission.CAMERA}, 110);
        } else {
            QRCodeComponent.open((Activity) context, forwardurl);
            return true;
        }

        return false;
    }

    public static void setPushTag(Context context, ViewGroup webView, TagPushModel tagPushModel) {
        // The HashSet drops duplicate tags: ["a", "a", "b"] becomes {a, b}.
        Set<String> tagSet = new HashSet<>();
        for (String tag : tagPushModel.getTag()) {
            tagSet.add(tag);
        }

        AppConfig appConfig = AppConfig.getInstance(context);
        // Both pushEnabled and tagEnabled must be set. Push types other than "1" and "2" set no
        // tag.
        if (appConfig.pushEnabled && appConfig.tagEnabled) {
            if ("1".equals(appConfig.pushType)) {
                // Type "1" sends the whole tag set along with the callback name.
                PushComponent.jpushSetTag(context, tagSet, tagPushModel.getCallbackMethod());
            } else if ("2".equals(appConfig.pushType)) {
                // Type "2" subscribes only the first tag in the list and stores the callback name
                // in JsCallbackStore instead of passing it.
                PushComponent.miSubscribeTag(context, tagPushModel.getTag().get(0));
                JsCallbackStore.callbackMethod = tagPushModel.getCallbackMethod();
            } else if ("3".equals(appConfig.pushType)) {
                //推送类型3不需要设置标签
            }
        }
    }
}
