package com.dradefen.mvc.imageupload.retrofit;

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
                .build();
        restInterface = retrofit.create(RestInterface.class);
    }

    public static synchronized RestService getInstance() {
        if (instance == null)
            instance = new RestService();
        return instance;
    }
}
