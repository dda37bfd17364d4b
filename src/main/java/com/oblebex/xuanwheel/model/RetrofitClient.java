/*
 * Creates Retrofit service proxies from interfaces, building a fresh Retrofit instance on every
 * call instead of caching one.
 */
package com.oblebex.xuanwheel.model;

import android.os.Handler;
import android.os.Looper;

import com.oblebex.xuanwheel.utils.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit services on Constants.BASE_URL. The URL is read on every call, so changing
 * BASE_URL takes effect for the next service built.
 */
public class RetrofitClient {

    private RetrofitClient() {
    }

    /**
     * JSON bodies are read with Gson; bean field names match the JSON names. Callbacks run on the
     * main thread, as Retrofit does by itself on a phone but not on a plain JVM.
     */
    public static <T> T buildService(Class<T> service) {
        // Retrofit's Builder rejects a base URL whose path does not end in '/', so BASE_URL must
        // keep that form.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        return retrofit.create(service);
    }
}
