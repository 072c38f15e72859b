package com.calrotor.manacle.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one Retrofit that every screen creates OfficerApiService from: Gson converter over
 * OkHttp. The server's base URL is a setting, the Java system property "manacle.baseUrl"
 * (default http://127.0.0.1:8080/, the backend replacement in stubs/server). Image paths that the
 * server returns are relative to the same base, so the image URL prefix hangs off it too.
 */
public class ApiClient {

    /**
     * The system property that names the server's base URL.
     */
    public static final String BASE_URL_PROPERTY = "manacle.baseUrl";

    /**
     * Used when the system property is not set: the backend replacement on this machine.
     */
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";

    /**
     * The server's base URL, always ending in "/". Read again from the system property whenever
     * getClient() is called, so a run or test that sets the property is followed.
     */
    public static String BASE_URL = readBaseUrl();

    /**
     * Prefix for the image and file paths the server returns (profile pictures, inspection and
     * complaint photos, QR codes, icons).
     */
    public static String IMAGE_BASE_URL = BASE_URL;

    private static Retrofit retrofit;

    private static String readBaseUrl() {
        String url = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        if (url == null || url.trim().isEmpty()) {
            url = DEFAULT_BASE_URL;
        }
        url = url.trim();
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * Returns the shared Retrofit, built again only when the base URL setting has changed.
     */
    public static synchronized Retrofit getClient() {
        String baseUrl = readBaseUrl();
        if (retrofit == null || !baseUrl.equals(BASE_URL)) {
            BASE_URL = baseUrl;
            IMAGE_BASE_URL = baseUrl;
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks run on the main thread, as Retrofit does on Android by itself, also
                    // where Retrofit doesn't detect Android (a JVM host).
                    .callbackExecutor(new Executor() {
                        private final Handler mainHandler = new Handler(Looper.getMainLooper());

                        @Override
                        public void execute(Runnable command) {
                            mainHandler.post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}
