/*
 * Base activity that registers itself on the shared Otto bus in onCreate and unregisters in
 * onDestroy, but only for subclasses whose isGetOnBus returns true.
 */
package com.teltavo.magical.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.teltavo.magical.util.BusProvider;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isGetOnBus()) {
            BusProvider.getBus().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isGetOnBus()) {
            BusProvider.getBus().unregister(this);
        }
    }

    /**
     * Must give the same answer in onCreate and onDestroy, or unregister won't pair with register.
     */
    protected boolean isGetOnBus() {
        return false;
    }
}
