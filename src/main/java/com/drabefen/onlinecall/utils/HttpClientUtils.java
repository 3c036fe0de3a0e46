/*
 * Builds Retrofit API clients that all share one OkHttpClient and its connection pool. Each call
 * makes a new Retrofit for its base URL, which decodes JSON with Gson and returns RxJava 2 types.
 */
package com.drabefen.onlinecall.utils;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpClientUtils {
    private static final HttpClientUtils INSTANCE = new HttpClientUtils();
    private final OkHttpClient client = new OkHttpClient();

    public static HttpClientUtils getInstance() {
        return INSTANCE;
    }

    public <T> T createApi(Class<T> api, String baseUrl) {
        return new Retrofit.Builder().baseUrl(baseUrl).client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(api);
    }
}
