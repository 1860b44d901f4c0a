/*
 * Builds a Retrofit implementation of MyAPI that uses RxJava2 call adapters, a lenient Gson
 * converter and an OkHttp client that logs traffic. A new Gson, a new client and a new Retrofit
 * instance are created on every call to getAPI.
 */
package com.ralrotor.api.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitAdapter {

    public static Retrofit retrofit;
    /**
     * Retrofit needs a well-formed base URL, and it must end in "/".
     */
    public String url = "https://www.google.com.vn/?gfe_rd=cr&ei=iKVLWa6lDuvN8gf1i4G4BA/";

    public MyAPI getAPI(){
        // Lenient mode lets Gson accept loosely formed JSON, such as unquoted names, instead of
        // throwing an exception.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // At BODY level the headers and the full request and response bodies are logged.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // A connection that takes longer than 10 seconds, or a read that takes longer than 20
        // seconds, fails the request.
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(httpLoggingInterceptor)
                .build();

        // every call passes a full @Url, so the base URL is only a placeholder
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(MyAPI.class);
    }

}
