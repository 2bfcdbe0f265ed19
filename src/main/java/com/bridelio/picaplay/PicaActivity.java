package com.bridelio.picaplay;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.ActivityStackManager;

/**
 * The base of the app's screens: each registers with ActivityStackManager while it lives, so
 * the stack lookups (FindActivity, isFindActivity) and finishAllActivity reach it.
 */
public class PicaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityStackManager.getInstance().finishActivity(this);
        super.onDestroy();
    }
}
