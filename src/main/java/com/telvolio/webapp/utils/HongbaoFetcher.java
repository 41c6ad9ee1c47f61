/*
 * Building this object sends one asynchronous request for a hongbao entry. The request carries the
 * app id and key, the code 98 or 99 chosen by onlyForChina, and the device id, or an empty string
 * when phone-state permission is not granted. A reply with code 200 and a non-empty url stores its
 * title and url in JsCallbackStore's static fields. When showHongbao is set, it also posts an
 * EventBus message flagged hongbao. Failed calls are ignored.
 */
package com.telvolio.webapp.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.telvolio.webapp.MainApplication;
import com.telvolio.webapp.callback.JsCallbackStore;
import com.telvolio.webapp.config.AppConfig;
import com.telvolio.webapp.modes.EventBusMessage;
import com.telvolio.webapp.modes.HongbaoMode;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HongbaoFetcher {

    public HongbaoFetcher(final Context context, boolean onlyForChina) {
        String device_id = "";
        if(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            device_id = CommonUtils.getDeviceId(context);
        }
        Call<HongbaoMode> call = MainApplication.getServerAPI().getHongbao(JsCallbackStore.hongbaoKey, AppConfig.getInstance(context).appId, AppConfig.getInstance(context).appKey, onlyForChina? "98": "99", device_id);
        call.enqueue(new Callback<HongbaoMode>() {
            @Override
            public void onResponse(Call<HongbaoMode> call, Response<HongbaoMode> response) {
                HongbaoMode result = response.body();
                // The null check comes first because Retrofit gives a null body for unsuccessful
                // responses.
                if (result != null && result.getCode().equals("200") && !TextUtils.isEmpty(result.getUrl())) {
                    JsCallbackStore.hongbaoTitle = result.getTitle();
                    JsCallbackStore.hongbaoUrl = result.getUrl();
                    if (AppConfig.getInstance(context).showHongbao) {
                        EventBusMessage message = new EventBusMessage();
                        message.flag1 = "hongbao";
                        EventBus.getDefault().post(message);
                    }
                }
            }

            @Override
            public void onFailure(Call<HongbaoMode> call, Throwable t) {
            }
        });
    }
}
