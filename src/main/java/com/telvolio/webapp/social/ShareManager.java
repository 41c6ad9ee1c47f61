/*
 * Keeps one shared instance filled in steps: getInstance sets the context, the config calls store
 * platform keys, shareContent stores what to share, and setPlatforms opens the board, whose choice
 * calls share. The fields persist between shares, so content not set again is shared from the last
 * call.
 */
package com.telvolio.webapp.social;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.telvolio.webapp.modes.SHARE_MEDIA;
import com.telvolio.webapp.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares a page through a share board: a social platform gets the text from its own app, the
 * browser opens the link, copy puts the link on the clipboard.
 */
public class ShareManager {
    private static ShareManager instance;

    private Context context;
    private String qqAppId;
    private String qqAppSecret;
    private String weixinAppId;
    private String weixinAppSecret;
    private String sinaKey;
    private String title;
    private String content;
    private String imageurl;
    private String targetUrl;
    private int resId;

    public static ShareManager getInstance(Context context) {
        if (instance == null) {
            instance = new ShareManager();
        }
        // Replaced on every call; the board and intents use this latest context, which must be an
        // activity for the dialog to show.
        instance.context = context;
        return instance;
    }

    public ShareManager setQQConfig(String appId, String appSecret) {
        qqAppId = appId;
        qqAppSecret = appSecret;
        return this;
    }

    /**
     * Same as setQQConfig, without returning this.
     */
    public void setQQAuth(String appId, String appSecret) {
        setQQConfig(appId, appSecret);
    }

    public void setWeixinConfig(String appId, String appSecret) {
        weixinAppId = appId;
        weixinAppSecret = appSecret;
    }

    public void setSinaKey(String key) {
        sinaKey = key;
    }

    public void shareContent(String title, String content, String imageurl, String targetUrl, int resId) {
        this.title = title;
        this.content = content;
        this.imageurl = imageurl;
        this.targetUrl = targetUrl;
        this.resId = resId;
    }

    /**
     * Opens the share board with the platforms given; null entries are left out.
     */
    public void setPlatforms(SHARE_MEDIA... platforms) {
        // board and labels grow together, so the dialog's position which indexes the same platform
        // in board; e.g. setPlatforms(QQ, null, COPY) lists QQ and 复制链接, and which 1 picks COPY.
        final List<SHARE_MEDIA> board = new ArrayList<SHARE_MEDIA>();
        List<String> labels = new ArrayList<String>();
        for (SHARE_MEDIA platform : platforms) {
            if (platform != null) {
                board.add(platform);
                labels.add(platform.label);
            }
        }
        new AlertDialog.Builder(context)
                .setTitle("分享到")
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // board is final because this listener reads it after setPlatforms has
                        // returned.
                        share(board.get(which));
                    }
                }).show();
    }

    private void share(SHARE_MEDIA platform) {
        // BROWSER names no package, so any app that views the link may open it.
        if (platform == SHARE_MEDIA.BROWSER) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl)));
        } else if (platform == SHARE_MEDIA.COPY) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The title only labels the clip; the copied text is the link.
            clipboard.setPrimaryClip(ClipData.newPlainText(title, targetUrl));
            CommonUtils.showToast(context, "链接已复制");
        } else {
            // Other entries send plain text only to that platform's app, e.g. title T, content C
            // and link U give "T\nC\nU".
            Intent intent = new Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .setPackage(platform.packageName)
                    .putExtra(Intent.EXTRA_SUBJECT, title)
                    .putExtra(Intent.EXTRA_TEXT, title + "\n" + content + "\n" + targetUrl);
            // With the app missing no activity matches, and a toast names the platform instead of
            // the exception escaping.
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                CommonUtils.showToast(context, "没有安装" + platform.label);
            }
        }
    }
}
