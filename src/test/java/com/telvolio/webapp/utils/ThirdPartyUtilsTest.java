package com.telvolio.webapp.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.kpbxpe.kdfdirc.R;
import com.kpbxpe.kdfdirc.wxapi.WXPayEntryActivity;
import com.telvolio.webapp.AppTestBase;
import com.telvolio.webapp.browser.x5.X5Browser;
import com.telvolio.webapp.callback.JsCallbackStore;
import com.telvolio.webapp.config.AppConfig;
import com.telvolio.webapp.dialog.LoadingDialog;
import com.telvolio.webapp.modes.LoginItem;
import com.telvolio.webapp.modes.PayModel;
import com.telvolio.webapp.modes.ShareItem;
import com.telvolio.webapp.modes.TagPushModel;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import cn.jpush.android.api.JPushInterface;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

public class ThirdPartyUtilsTest extends AppTestBase {
    private static final Gson GSON = new Gson();

    /**
     * targetUrl is what the copy-link item puts on the clipboard and the last line of the shared
     * text; callbackMethod ends up in ThirdPartyUtils.callbackMethod.
     */
    private final ShareItem shareItem = GSON.fromJson(
            "{title:'T',content:'C',targetUrl:'http://x/page',callbackMethod:'onShare'}", ShareItem.class);
    private final TagPushModel tags = GSON.fromJson("{tag:['a','b'],callbackMethod:'onTag'}", TagPushModel.class);
    private AppConfig config;

    @Before
    public void resetConfig() {
        config = AppConfig.getInstance(activity);
        // A chained assignment sets all five feature flags on the shared config at once.
        config.shareEnabled = config.loginEnabled = config.payEnabled = config.cacheEnabled = config.tagEnabled = true;
        config.pushType = "1";
        JPushInterface.tags.clear();
        MiPushClient.topics.clear();
    }

    private String pageUrl() {
        // Robolectric records the last URL given to the WebView. It is null when nothing was
        // loaded, which the refusal tests rely on.
        return shadowOf(activity.getBrowser()).getLastLoadedUrl();
    }

    private static <T> T model(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    @Test
    public void shareBoardOffersEveryPlatformAndSharesThroughTheChosenOne() {
        assertTrue(ThirdPartyUtils.share(activity, shareItem, R.mipmap.ic_launcher));
        ShadowAlertDialog board = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Item order fixes the indexes clicked below: 6 is copy link and 0 is the first platform.
        assertEquals("[微信, 朋友圈, QQ, QQ空间, 微博, 浏览器, 复制链接]", Arrays.toString(board.getItems()));
        assertEquals("onShare", ThirdPartyUtils.callbackMethod);

        board.clickOnItem(6);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts targetUrl alone, not the share text, on the clipboard.
        assertEquals("http://x/page", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        board.clickOnItem(0);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        // The shared text joins title, content and targetUrl with newlines.
        assertEquals("T\nC\nhttp://x/page", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void signInOpensThePlatformsAuthorizePageInTheBrowser() {
        String item = ",forwardurl:'http://x/back',callbackMethod:'onLogin'}";
        String back = "&redirect_uri=http%3A%2F%2Fx%2Fback&response_type=code&state=onLogin";

        assertTrue(ThirdPartyUtils.login(activity, activity.getBrowser(), model("{platform:'QQ'" + item, LoginItem.class)));
        // Each platform name picks its own authorize endpoint and app id; only the weixin URL adds
        // scope=snsapi_login.
        assertEquals("https://graph.qq.com/oauth2.0/authorize?client_id=qq-app-id" + back, pageUrl());
        ThirdPartyUtils.login(activity, activity.getBrowser(), model("{platform:'weixin'" + item, LoginItem.class));
        assertEquals("https://open.weixin.qq.com/connect/qrconnect?appid=wx-app-id&scope=snsapi_login" + back, pageUrl());
        ThirdPartyUtils.login(activity, activity.getBrowser(), model("{platform:'sina'" + item, LoginItem.class));
        assertEquals("https://api.weibo.com/oauth2/authorize?client_id=sina-app-key" + back, pageUrl());
    }

    @Test
    public void alipayResultReachesThePageFunction() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // One order body per pay2 call; the request count below confirms each call fetched the
            // forwardurl once.
            server.enqueue(new MockResponse().setBody("order=1"));
            server.enqueue(new MockResponse().setBody("order=2"));
            String pay = "{paytype:'alipay',callbackMethod:'onPay',forwardurl:'" + server.url("/order") + "'}";

            ThirdPartyUtils.pay2(activity, activity.getBrowser(), model(pay, PayModel.class));
            waitFor(() -> "javascript:onPay('6001')".equals(pageUrl()));

            PayTask.resultStatus = "9000";
            try {
                ThirdPartyUtils.pay2(activity, activity.getBrowser(), model(pay, PayModel.class));
                waitFor(() -> "javascript:onPay('9000')".equals(pageUrl()));
            } finally {
                // Restored in finally because resultStatus is static and other tests expect the
                // default.
                PayTask.resultStatus = "6001";
            }
            assertEquals(2, server.getRequestCount());
        }
    }

    @Test
    public void wechatPayRequestCarriesTheServersParametersAndItsResultReachesThePage() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("{appid:'wx1',partnerid:'p1',prepayid:'pp1',package:'Sign=WXPay',"
                    + "noncestr:'n1',timestamp:'1700000000',sign:'s1'}"));
            String pay = "{paytype:'WEIXIN',callbackMethod:'onWxPay',forwardurl:'" + server.url("/wx") + "'}";

            ThirdPartyUtils.pay2(activity, activity.getBrowser(), model(pay, PayModel.class));
            // pay2 itself leaves -1 on the page; the entry activity below later replaces it.
            waitFor(() -> "javascript:onWxPay('-1')".equals(pageUrl()));
            PayReq req = WXAPIFactory.lastRequest;
            assertEquals("wx1 p1 pp1 Sign=WXPay n1 1700000000 s1", String.join(" ", req.appId, req.partnerId,
                    req.prepayId, req.packageValue, req.nonceStr, req.timeStamp, req.sign));
        }

        // An errCode of 0 in the intent reaches the same onWxPay callback once the main looper is
        // idled, and the activity finishes itself.
        Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtra("errCode", 0)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onWxPay('0')", pageUrl());
        assertTrue(entry.isFinishing());
    }

    /**
     * Creates an empty file and backdates its modification time by ageMillis; mkdirs is needed
     * because the web folder may not exist yet.
     */
    private void writeCacheFile(File file, long ageMillis) throws IOException {
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
        file.setLastModified(System.currentTimeMillis() - ageMillis);
    }

    @Test
    public void cacheClearingDropsOldFilesForEitherBrowserWithALoadingDialog() throws IOException {
        X5Browser x5 = new X5Browser(activity);
        // Attached to the content view so the X5 browser sits in the activity like the built-in
        // one.
        activity.addContentView(x5, new ViewGroup.LayoutParams(1, 1));
        File old = new File(activity.getCacheDir(), "web/old");
        File fresh = new File(activity.getCacheDir(), "web/fresh");
        for (WebView browser : new WebView[]{activity.getBrowser(), x5}) {
            writeCacheFile(old, Duration.ofDays(3).toMillis());
            writeCacheFile(fresh, Duration.ofHours(1).toMillis());

            // With 2 as the limit, the file backdated 3 days is removed and the one backdated 1
            // hour is kept.
            ThirdPartyUtils.clearCache(activity, browser, 2);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(old.exists());
            assertTrue(fresh.exists());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof LoadingDialog && dialog.isShowing());
            // The loading dialog is gone once a second of main-looper time has passed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse(dialog.isShowing());
        }

        writeCacheFile(old, Duration.ofDays(3).toMillis());
        // A view that is not a WebView clears nothing, even with an old file present.
        ThirdPartyUtils.clearCache(activity, new FrameLayout(activity), 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(old.exists());
    }

    @Test
    public void qrScanAsksForTheCameraThenScansAndForwardsTheText() {
        ShadowActivity shadow = shadowOf(activity);
        // With no camera permission yet, the call returns false, requests CAMERA and records "1"
        // under permission_camera_key.
        assertFalse(ThirdPartyUtils.scanQRCode(activity, "http://x/scan"));
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadow.getLastRequestedPermission().requestedPermissions);
        assertEquals("1", PrefUtils.get(activity, "permission_camera_key", ""));
        // Consumed so the settings intent is the next one found below.
        shadow.getNextStartedActivityForResult(); // the system's permission prompt

        // Asked before and still denied, the call instead shows a dialog whose positive button
        // opens the app's details settings with request code 1100.
        assertFalse(ThirdPartyUtils.scanQRCode(activity, "http://x/scan"));
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("需要您开启相机权限!", shadowOf(settings).getMessage().toString());
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult opened = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.intent.getAction());
        assertEquals(1100, opened.requestCode);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Once the permission is granted, the call returns true and starts the SCAN intent. The
        // scanned text is appended to the scan url as result, with its space encoded as %20.
        assertTrue(ThirdPartyUtils.scanQRCode(activity, "http://x/scan"));
        Intent scan = shadow.getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        shadow.receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "hello world"));
        assertEquals("http://x/scan?result=hello%20world", pageUrl());
    }

    @Test
    public void pushTagsGoToTheConfiguredService() {
        ThirdPartyUtils.setPushTag(activity, activity.getBrowser(), tags);
        // With pushType "1", both tags go to JPush and the callback name is stored.
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), JPushInterface.tags);
        assertEquals("onTag", JsCallbackStore.callbackMethod);

        config.pushType = "2";
        // Nulled so the assertion below proves the second call stores it again.
        JsCallbackStore.callbackMethod = null;
        ThirdPartyUtils.setPushTag(activity, activity.getBrowser(), tags);
        assertEquals(new HashSet<>(Arrays.asList("a")), MiPushClient.topics);
        assertEquals("onTag", JsCallbackStore.callbackMethod);
    }

    @Test
    public void switchedOffFeaturesOnlyTellTheUser() {
        // With every feature off, each call should only toast its own message.
        config.shareEnabled = config.loginEnabled = config.payEnabled = config.cacheEnabled = config.tagEnabled = false;
        PayModel pay = model("{paytype:'ALIPAY',forwardurl:'http://x/order'}", PayModel.class);

        ThirdPartyUtils.share(activity, shareItem, 0);
        assertEquals("你没有开通分享功能哦!", ShadowToast.getTextOfLatestToast());
        ThirdPartyUtils.login(activity, activity.getBrowser(), model("{platform:'QQ'}", LoginItem.class));
        assertEquals("你没有开通联合登陆功能哦!", ShadowToast.getTextOfLatestToast());
        ThirdPartyUtils.pay2(activity, activity.getBrowser(), pay);
        assertEquals("你没有开通支付功能哦!", ShadowToast.getTextOfLatestToast());
        ThirdPartyUtils.clearCache(activity, activity.getBrowser(), 0);
        assertEquals("您没有开通此功能哦", ShadowToast.getTextOfLatestToast());
        ThirdPartyUtils.setPushTag(activity, activity.getBrowser(), tags);
        // For push tags, only the absence of any set tag is checked.
        assertTrue(JPushInterface.tags.isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Nothing was shown or loaded: no share board and no page URL.
        assertNull(pageUrl());
    }

    @Test
    public void shareAndPayNeedANetworkAndPayAForwardUrl() {
        // An empty forwardurl stops pay2 before anything is loaded, even after the looper is
        // idled.
        ThirdPartyUtils.pay2(activity, activity.getBrowser(), model("{paytype:'ALIPAY',forwardurl:''}", PayModel.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(pageUrl());

        // With no active network, share and pay both toast the same message.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ThirdPartyUtils.share(activity, shareItem, 0);
        assertEquals("请链接网络！", ShadowToast.getTextOfLatestToast());
        // Reset so the next toast assertion can pass only if pay2 shows its own toast.
        ShadowToast.reset();
        ThirdPartyUtils.pay2(activity, activity.getBrowser(), model("{paytype:'ALIPAY',forwardurl:'http://x/o'}", PayModel.class));
        assertEquals("请链接网络！", ShadowToast.getTextOfLatestToast());
        // Without a network the share board is never opened.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
