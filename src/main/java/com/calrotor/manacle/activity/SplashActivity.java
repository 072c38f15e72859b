/*
 * Shows a splash layout for about 1.5 seconds on a background thread. It then opens HomeActivity
 * if saved user data exists, or the onboarding slider otherwise, and finishes itself when paused.
 */
package com.calrotor.manacle.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.calrotor.manacle.R;

public class SplashActivity extends AppCompatActivity {
    SharedPreferences prefs;
    String userData = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        prefs = getSharedPreferences("NDMC_OFFICER_PREFS", 0);
        // An empty value, whether stored or returned as the default when the key is absent, sends
        // the user to the slider.
        userData = prefs.getString("user_data", "");

        Thread splash = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(1500);

                } catch (InterruptedException e) {
                } finally {
                    // The navigation is in the finally block so it still runs if the sleep is
                    // interrupted.
                    Intent i;
                    if (userData.isEmpty()) {
                        i = new Intent(SplashActivity.this, SliderActivity.class);

                    } else {
                        i = new Intent(SplashActivity.this, HomeActivity.class);

                    }
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            }
        };
        splash.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Starting the next activity pauses this one, so it finishes here and is not left in the
        // back stack.
        finish();
    }
}
