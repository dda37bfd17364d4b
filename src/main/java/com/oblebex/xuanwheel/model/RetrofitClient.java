package com.oblebex.xuanwheel.model;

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
     * JSON bodies are read with Gson; bean field names match the JSON names.
     */
    public static <T> T buildService(Class<T> service) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(service);
    }
}
