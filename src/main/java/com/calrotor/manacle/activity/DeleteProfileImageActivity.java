/*
 * Finishes at once with RESULT_OK and the boolean extra EXTRA_REMOVE set to true, without setting
 * a layout; a caller that started it for a result receives only that flag.
 */
package com.calrotor.manacle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class DeleteProfileImageActivity extends AppCompatActivity {


    public static String EXTRA_REMOVE = "remove";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent();
        intent.putExtra(EXTRA_REMOVE, true);
        setResult(RESULT_OK, intent);
        finish();
    }
}
