package com.calrotor.manacle;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calrotor.manacle.server.BackendServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: starts the backend replacement on a free port of 127.0.0.1, launches the app from its
 * launcher under Robolectric and follows the screens it opens, printing each screen and the texts it shows.
 * With -Dmanacle.email=... -Dmanacle.password=... it also signs in on the login screen.
 */
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {

        @Test
        public void launch() throws Exception {
            BackendServer server = new BackendServer();
            server.start(0);
            System.setProperty("manacle.baseUrl", server.baseUrl());
            // The user accepts the permissions the app asks for.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            try {
                Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
                String email = System.getProperty("manacle.email", "");
                email = email.isEmpty() ? null : email;
                Activity activity = open(intent);
                for (int step = 0; step < 6 && activity != null; step++) {
                    if (email != null && activity.getClass().getSimpleName().equals("LoginActivity")) {
                        ((EditText) activity.findViewById(R.id.email_login)).setText(email);
                        ((EditText) activity.findViewById(R.id.pwd_login)).setText(System.getProperty("manacle.password", ""));
                        ((Button) activity.findViewById(R.id.login)).performClick();
                        email = null;
                    } else if (activity.getClass().getSimpleName().equals("SliderActivity")) {
                        View login = activity.findViewById(R.id.login);
                        if (login != null) {
                            login.performClick();
                        }
                    }
                    Intent next = waitForNext(activity);
                    if (next == null) {
                        break;
                    }
                    activity = open(next);
                }
            } finally {
                server.stop();
            }
        }

        private static Activity open(Intent intent) throws Exception {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            ShadowLooper.idleMainLooper();
            List<String> texts = new ArrayList<>();
            collect(activity.getWindow().getDecorView(), texts);
            System.out.println("Screen: " + activity.getClass().getSimpleName() + "  " + texts);
            return activity;
        }

        private static Intent waitForNext(Activity activity) throws InterruptedException {
            for (int i = 0; i < 50; i++) {
                ShadowLooper.idleMainLooper();
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next == null) {
                    next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                }
                if (next != null && next.getComponent() != null) {
                    return next;
                }
                Thread.sleep(100);
            }
            return null;
        }

        private static void collect(View view, List<String> texts) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    collect(((ViewGroup) view).getChildAt(i), texts);
                }
            }
        }
    }
}
