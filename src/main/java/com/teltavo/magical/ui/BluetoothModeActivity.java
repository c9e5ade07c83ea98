/*
 * Screen that switches the Bluetooth connection mode between BLE and SPP. Tapping either label
 * calls choose, which returns early if that mode is already active. Otherwise choose changes the
 * mode, clears DeviceHelper, redraws both labels through showModel and posts a
 * BluetoothModelEvent. The activity keeps BaseActivity's false isGetOnBus, so it posts on the bus
 * without registering on it.
 */
package com.teltavo.magical.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.teltavo.magical.R;
import com.teltavo.magical.ble.BluetoothModel;
import com.teltavo.magical.ble.DeviceHelper;
import com.teltavo.magical.event.BluetoothModelEvent;
import com.teltavo.magical.util.BusProvider;

/**
 * 蓝牙连接模式切换 (BLE / SPP)
 */
public class BluetoothModeActivity extends BaseActivity {
    private TextView tvBle;
    private TextView tvSpp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_mode);
        tvBle = (TextView) findViewById(R.id.tv_ble);
        tvSpp = (TextView) findViewById(R.id.tv_spp);
        tvBle.setOnClickListener((view) -> choose(BluetoothModel.Model.Ble));
        tvSpp.setOnClickListener((view) -> choose(BluetoothModel.Model.spp));
        // Draws the labels for the mode already set, before any tap.
        showModel();
    }

    private void choose(BluetoothModel.Model model) {
        if (BluetoothModel.getModel() == model) {
            return;
        }
        BluetoothModel.changeModel();
        // saved lists are kept per mode, read them afresh
        DeviceHelper.getInstance().clear();
        showModel();
        // Otto delivers on the posting thread before post returns, so subscribers run with the new
        // mode set and DeviceHelper already cleared.
        BusProvider.getBus().post(new BluetoothModelEvent());
    }

    private void showModel() {
        // With BLE current, tv_ble is selected and txtColorBlue while tv_spp uses txtColorWhile;
        // SPP swaps both.
        boolean isBle = BluetoothModel.getModel() == BluetoothModel.Model.Ble;
        tvBle.setSelected(isBle);
        tvSpp.setSelected(!isBle);
        tvBle.setTextColor(ContextCompat.getColor(this, isBle ? R.color.txtColorBlue : R.color.txtColorWhile));
        tvSpp.setTextColor(ContextCompat.getColor(this, isBle ? R.color.txtColorWhile : R.color.txtColorBlue));
    }
}
