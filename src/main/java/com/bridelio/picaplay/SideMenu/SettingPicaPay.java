/*
 * Opens the two PicaPay settings actions from a menu screen. One row starts PicaPayPaymentActivity
 * with the "pagetype" extra set to "1", and the other starts ResetPasswordActivity with no extras.
 * Back just finishes, and onDestroy recycles the window's views.
 */
package com.bridelio.picaplay.SideMenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bridelio.picaplay.PicaActivity;
import com.bridelio.picaplay.PicaPay.PicaPayPaymentActivity;
import com.bridelio.picaplay.R;

import net.jalvovia.SingleClickListener;
import net.jalvovia.ViewRecycler;

/**
 * The PicaPay settings of the settings screen: change the payment password, or reset a
 * forgotten one after the identity check.
 */
public class SettingPicaPay extends PicaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_picapay_appcode);

        findViewById(R.id.btn_picapay_setting_back).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        findViewById(R.id.row_picapay_password_change).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(SettingPicaPay.this, PicaPayPaymentActivity.class);
                // The page type goes as the string "1", not an int, so the receiving screen must
                // read it with getStringExtra.
                intent.putExtra("pagetype", "1");
                startActivity(intent);
            }
        });
        findViewById(R.id.row_picapay_password_reset).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                startActivity(new Intent(SettingPicaPay.this, ResetPasswordActivity.class));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycling runs after super.onDestroy, when the activity no longer uses its views.
        ViewRecycler.recursiveRecycle(getWindow().getDecorView());
    }
}
