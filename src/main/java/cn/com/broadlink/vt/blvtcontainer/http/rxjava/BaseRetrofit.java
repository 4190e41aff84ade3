/*
 * Assembles a Retrofit instance from a base URL and an OkHttpClient that subclasses supply. It
 * adds the FastJson converter and the RxJava 2 call adapter, so services can return Observables of
 * decoded types.
 */
package cn.com.broadlink.vt.blvtcontainer.http.rxjava;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.fastjson.FastJsonConverterFactory;

abstract class BaseRetrofit {

    /** 返回 Retrofit */
    public Retrofit get(){
        Retrofit.Builder builder = new Retrofit.Builder();
        // Runs on every get() call, together with httpClient(). Retrofit throws
        // IllegalArgumentException here if serviceBaseUrl() is not a valid HTTP URL.
        builder.baseUrl(serviceBaseUrl());
        builder.addConverterFactory(FastJsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builder.client(httpClient());
        return builder.build();
    }

    protected abstract String serviceBaseUrl();

    protected abstract OkHttpClient httpClient();

}
