package com.dradefen.mvc.imageupload.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.dradefen.mvc.R;
import com.dradefen.mvc.core.FingerPrintApplication;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit client for the server address in R.string.server_url.
 */
public class RestService {
    private static RestService instance;
    public RestInterface restInterface;

    private RestService() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(FingerPrintApplication.getApplicationCtx().getString(R.string.server_url))
                .addConverterFactory(GsonConverterFactory.create())
                // callbacks touch views: deliver them on the main thread also where Retrofit
                // does not detect Android (under Robolectric)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        restInterface = retrofit.create(RestInterface.class);
    }

    public static synchronized RestService getInstance() {
        if (instance == null)
            instance = new RestService();
        return instance;
    }
}
