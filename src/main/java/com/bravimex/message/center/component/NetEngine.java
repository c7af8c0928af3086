package com.bravimex.message.center.component;

import com.bravimex.message.center.manager.UrlManager;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络引擎：基于消息服务地址（{@link UrlManager#getServiceUrl()}）的 Retrofit，Gson 解析，RxJava 回调
 */
public class NetEngine extends SingleInstanceComponent {

    private Retrofit retrofit;

    public NetEngine() {
        retrofit = new Retrofit.Builder()
                .baseUrl(UrlManager.getInstance().getServiceUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public Retrofit getEngine() {
        return retrofit;
    }
}
