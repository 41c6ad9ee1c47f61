/*
 * Declares the Retrofit calls made against the base URL set in MainApplication.
 */
package com.telvolio.webapp.api;

import com.telvolio.webapp.modes.HongbaoMode;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The app server's API, built by MainApplication.
 */
public interface ServerAPI {
    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);

    @GET("hongbao")
    Call<HongbaoMode> getHongbao(@Query("key") String key, @Query("appId") String appId,
                                 @Query("appKey") String appKey, @Query("region") String region,
                                 @Query("deviceId") String deviceId);
}
