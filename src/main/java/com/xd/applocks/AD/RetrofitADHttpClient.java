/*
 * Lazily created shared holder for one Retrofit instance that parses JSON with Gson. doGet builds
 * the Retrofit object on first use and returns an implementation of the given annotated interface.
 */
package com.xd.applocks.AD;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitADHttpClient {

    private Retrofit retrofit;

    private static RetrofitADHttpClient instance;

    public static RetrofitADHttpClient getInstance(){
        if (instance == null){
            instance = new RetrofitADHttpClient();
        }
        return instance;
    }

    private void initHttpManager(){
        retrofit = new Retrofit.Builder()
                .baseUrl("https://api.applock.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
    public <T> T doGet(Class<T> clz){
        if (retrofit == null){
            initHttpManager();
        }

        // Each call creates a new proxy for the interface, while the underlying Retrofit object is
        // reused.
        return retrofit.create(clz);
    }

    public void doPost(Class clz){

    }

}
