/*
 * Builds Retrofit service proxies over one shared OkHttp client with 15-second connect and
 * 20-second read timeouts. init reads the base URLs from string resources and has to run first.
 * createService targets serverUrl and createService2 targets newsUrl. Callbacks are posted to the
 * main thread, so callers can touch views in onResponse.
 */
package com.qualevio.appbase.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qualevio.appbase.R;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RequestEngine {
    public static String serverUrl;
    public static String newsUrl;
    public static OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    /**
     * Posts each callback to the main looper through a new Handler per call.
     */
    private static final Executor MAIN = new Executor() {
        @Override
        public void execute(Runnable r) {
            new Handler(Looper.getMainLooper()).post(r);
        }
    };

    public static void init(Context context) {
        serverUrl = context.getString(R.string.server_url);
        newsUrl = context.getString(R.string.news_url);
        UploadImgEngine.uploadUrl = context.getString(R.string.upload_url);
    }

    /**
     * Builds a new Retrofit on each call, while the OkHttpClient instance is shared.
     */
    static <T> T create(String baseUrl, Class<T> service) {
        // baseUrl rejects null, so calling this before init has set the URLs throws.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .callbackExecutor(MAIN)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(service);
    }

    public static <T> T createService(Class<T> service) {
        return create(serverUrl, service);
    }

    public static <T> T createService2(Class<T> service) {
        return create(newsUrl, service);
    }
}
