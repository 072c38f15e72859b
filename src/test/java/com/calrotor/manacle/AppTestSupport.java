package com.calrotor.manacle;

import android.content.Context;

import com.calrotor.manacle.server.BackendServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertTrue;

/** Test helper: the backend replacement in-process, a signed-in officer, and waiting on background calls. */
public final class AppTestSupport {

    public static final String EMAIL = "officer@example.org";
    public static final String PASSWORD = "field123";

    private AppTestSupport() {
    }

    /** Starts the backend replacement on a free port and points the app's ApiClient at it. */
    public static BackendServer startServer() throws IOException {
        BackendServer server = new BackendServer();
        server.start(0);
        System.setProperty("manacle.baseUrl", server.baseUrl());
        return server;
    }

    /** Signs the seeded officer in at the backend and keeps token and user_data as LoginActivity does. */
    public static JsonObject signIn(BackendServer server) throws IOException {
        Request request = new Request.Builder().url(server.baseUrl() + "login")
                .header("email", EMAIL).header("password", PASSWORD)
                .post(RequestBody.create(null, new byte[0])).build();
        JsonObject answer = new JsonParser().parse(new OkHttpClient().newCall(request).execute().body().string())
                .getAsJsonObject();
        RuntimeEnvironment.getApplication().getSharedPreferences("NDMC_OFFICER_PREFS", Context.MODE_PRIVATE).edit()
                .putString("token", answer.get("token").getAsString())
                .putString("user_data", answer.get("user_data").toString()).commit();
        return answer;
    }

    /**
     * Runs the main looper until the condition holds (background calls post their callbacks there),
     * moving its clock on with the time waited so that delayed messages (a snackbar's timeout) come due.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("condition not reached in 5 s", condition.call());
    }
}
