/*
 * Builds one Retrofit instance lazily and hands out service proxies from it. The first
 * createService call runs the retrofit delegate. That delegate in turn initialises okHttpClient
 * and derives a client from it with timeouts and interceptors. Later calls reuse the same
 * Retrofit, so the base URL and interceptors are fixed once it is created.
 */
package com.renbeza.eduprojection.net

import com.google.gson.GsonBuilder

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object HttpClient {
    private const val URL = "https://api.example/"

    /**
     * Interceptors see requests in the order added and responses in reverse. So the logger gets
     * the raw server body before BodyInterceptor rewrites it.
     */
    private val retrofit: Retrofit by lazy {
        // The system property eduprojection.server, if set, replaces URL as the base; Retrofit
        // rejects a base URL without a trailing slash.
        val retrofit = Retrofit.Builder()
            .baseUrl(System.getProperty("eduprojection.server", URL))
            .addConverterFactory(
                GsonConverterFactory.create(
                    GsonBuilder()
                        .create()
                )
            )
        // 日志不输出
        val loggingInterceptor = HttpLoggingInterceptor(
            object : HttpLoggingInterceptor.Logger {
                override fun log(message: String) {
                }
            }
        )
        // BASIC：有请求，没有响应
        // BODY：请求和响应的全部信息
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
        // newBuilder() shares okHttpClient's connection pool and dispatcher. It adds 30 s connect,
        // write and read timeouts, the cookie and body interceptors and the logging interceptor.
        retrofit.client(
            okHttpClient.newBuilder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(ParamsIpt())
                .addInterceptor(ResponseInterceptor())
                .addInterceptor(BodyInterceptor())
                .addInterceptor(loggingInterceptor)
                .build()
        ).build()
    }

    internal val okHttpClient: OkHttpClient by lazy {
        OkHttpClient()
    }

    /**
     * Each call returns a new proxy backed by the shared Retrofit; clazz must be an interface such
     * as IService.
     */
    fun <T> createService(clazz: Class<T>): T {
        return retrofit.create(clazz)
    }
}
