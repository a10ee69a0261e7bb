/*
 * Builds one shared Retrofit instance that turns service interfaces into RxJava Observable clients
 * with Gson-parsed bodies. It runs on an OkHttp client with 60-second connect, write and read
 * timeouts. The holder class delays construction until getInstance is first called, and JVM class
 * initialization makes that single creation thread-safe.
 */
package com.talvovo.app.httputils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitServiceManager {
    private static final int DEFAULT_TIME_OUT = 60;//超时时间 60s
    private static final int DEFAULT_READ_TIME_OUT = 60;
    private Retrofit mRetrofit;
    private OkHttpClient.Builder builder;

    private RetrofitServiceManager() {
        builder = new OkHttpClient.Builder();
        builder.connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS);
        builder.writeTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS);
        builder.readTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.SECONDS);

        //创建Retrofit
        mRetrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("talvovo.server", "https://api.store.example"))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(builder.build())
                .build();

    }

    //获取单例
    public static RetrofitServiceManager getInstance() {
        return SingleHolder.mRetrofitServiceManager;
    }

    private static class SingleHolder {
        private static RetrofitServiceManager mRetrofitServiceManager = new RetrofitServiceManager();
    }

    /**
     * 获取对应的Service
     *
     * @param service Service 的 class
     * @param <T>
     * @return
     */
    public <T> T createService(Class<T> service) {
        // Every service shares this Retrofit instance and its OkHttp client.
        return this.mRetrofit.create(service);
    }

}
