/*
 * Builds one Retrofit client for ServerAPI when the process starts and keeps it in a static field,
 * so code without a Context can reach it through getServerAPI; Gson turns JSON bodies into model
 * objects.
 */
package com.telvolio.webapp;

import android.app.Application;

import com.kpbxpe.kdfdirc.R;
import com.telvolio.webapp.api.ServerAPI;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainApplication extends Application {
    private static ServerAPI serverAPI;

    @Override
    public void onCreate() {
        super.onCreate();
        // The server address comes from the app's settings (res/values/config.xml).
        serverAPI = new Retrofit.Builder()
                .baseUrl(getString(R.string.server_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ServerAPI.class);
    }

    public static ServerAPI getServerAPI() {
        return serverAPI;
    }
}
