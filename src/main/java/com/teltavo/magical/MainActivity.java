/*
 * Runs the main screen of the light controller. It loads a base fragment into the content frame
 * and stacks further screens on top of it. It drives the header buttons, reconnects to the last
 * saved Bluetooth device, and turns shakes of the phone into random colors written to the device.
 * The power state lives in the static ConstantUtil.DEVICE_ON_OFF, which is read from preferences
 * in onCreate and flipped by the power button. initRock attaches the accelerometer listener only
 * when the shake preference is on, onPause detaches it, and Otto events toggle it and refresh the
 * Bluetooth icon.
 */
package com.teltavo.magical;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltavo.magical.ble.BluetoothModel;
import com.teltavo.magical.ble.BluetoothUtils;
import com.teltavo.magical.ble.DeviceHelper;
import com.teltavo.magical.ble.DeviceInfo;
import com.teltavo.magical.ble.IConnectCallback;
import com.teltavo.magical.ble.LEDProductEnum;
import com.teltavo.magical.ble.WriteConfig;
import com.teltavo.magical.ble.WriteDevice;
import com.teltavo.magical.entity.ColorEntity;
import com.teltavo.magical.event.ColorListChangeEvent;
import com.teltavo.magical.event.DeviceConnectEvent;
import com.teltavo.magical.event.SharkItOffEvent;
import com.teltavo.magical.ui.BaseActivity;
import com.teltavo.magical.ui.fragment.DIYFragment;
import com.teltavo.magical.ui.fragment.HomeFragment2;
import com.teltavo.magical.ui.fragment.MusicFragment;
import com.teltavo.magical.ui.fragment.SettingFragment;
import com.teltavo.magical.ui.widget.tabview.HomeTabItemView;
import com.teltavo.magical.ui.widget.tabview.HomeTabLayout;
import com.teltavo.magical.util.ColorUtil;
import com.teltavo.magical.util.ConstantUtil;
import com.teltavo.magical.util.SPUtils;
import com.teltavo.magical.util.ToastUtil;
import com.squareup.otto.Subscribe;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class MainActivity extends BaseActivity implements SensorEventListener {
    /**
     * All five are requested together in checkPermission on Android 6.0 and later, and
     * onRequestPermissionsResult checks only the outcome for the first entry.
     */
    public static String[] permissions = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.RECORD_AUDIO",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"
    };
    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.img_ble)
    ImageView imgBle;
    @Bind(R.id.img_off)
    ImageView imgOff;
    @Bind(R.id.fl_content)
    FrameLayout flContent;
    @Bind(R.id.tab_layout)
    HomeTabLayout tabLayout;
    @Bind(R.id.img_home)
    ImageView imgHome;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.img_setting)
    ImageView imgSetting;
    @Bind(R.id.ll_navigation_bar)
    RelativeLayout llNavigationBar;
    /**
     * Assigned in initRock and used for the 500 ms buzz in the shake handler and in
     * onSharkItOffEvent.
     */
    private Vibrator vibrator;
    /**
     * Collects the pending delayed connect attempts so that onDestroy can cancel them in one call.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must come after setContentView, because binding looks the views up in the layout that
        // was just set.
        ButterKnife.bind(this);
        BluetoothUtils.getInstance().openBle();
        checkPermission();
        // The saved power state defaults to true (on) when nothing has been stored yet, and
        // imgOff's selected state mirrors it from here on.
        ConstantUtil.DEVICE_ON_OFF = (Boolean) SPUtils.get(this, ConstantUtil.KEY_ON_OFF, true);
        imgOff.setSelected(ConstantUtil.DEVICE_ON_OFF);
        imgOff.setOnClickListener((view) -> {
            ConstantUtil.DEVICE_ON_OFF = !ConstantUtil.DEVICE_ON_OFF;
            imgOff.setSelected(ConstantUtil.DEVICE_ON_OFF);
            // The last written config is reused, so only its power flag changes. When switching
            // on, saveWriteRecord runs before the write is sent.
            WriteConfig writeConfig = BluetoothUtils.getInstance().getWriteRecord();
            if (ConstantUtil.DEVICE_ON_OFF) {
                BluetoothUtils.getInstance().saveWriteRecord();
            }
            writeConfig.onff = ConstantUtil.DEVICE_ON_OFF ? 1 : 0;
            BluetoothUtils.getInstance().write(writeConfig);
            // Persisted so that the next onCreate restores the same power state.
            SPUtils.put(this, ConstantUtil.KEY_ON_OFF, ConstantUtil.DEVICE_ON_OFF);
        });
        this.findViewById(R.id.img_setting).setOnClickListener((view) -> {
            showSettingFragment();
        });
        // initRock runs again in onResume, so the sensor follows the shake preference every time
        // the screen comes back.
        initRock();
        // A previously saved device is reconnected half a second after start. When no device was
        // saved, no connection is attempted.
        WriteDevice writeDevice = DeviceHelper.getInstance().getConnectRecord();
        if (writeDevice != null) {
            BluetoothUtils.getInstance().setWriteDevice(writeDevice);
            connect(writeDevice, true, 500);
        }
        showHomeFragment();
    }

    /**
     * Waits delay milliseconds and then asks BluetoothUtils to connect; each failure schedules
     * another call with a 2 s delay. RxJava's delay emits on its computation scheduler by default,
     * so the subscribe body does not run on the main thread.
     */
    final void connect(WriteDevice writeDevice, boolean isFirst, long delay) {
        Disposable disposable = Observable.just(writeDevice)
                .delay(delay, TimeUnit.MILLISECONDS)
                .subscribe(device -> {
                    BluetoothUtils.getInstance().connect(device, new IConnectCallback() {
                        @Override
                        public void onConnectFailure(String s) {
                            // keep retrying until the device connects
                            connect(writeDevice, false, 2 * 1000);
                        }

                        @Override
                        public void onConnectSuccess(String s) {
                            // Toasts have to be shown from the main thread, so the success message
                            // is posted there.
                            MainActivity.this.runOnUiThread(() -> {
                                ToastUtil.showShort(MainActivity.this.getString(R.string.device_connect_success));
                            });
                        }
                    });
                });
        // After onDestroy disposes the composite, adding to it disposes the new item at once, so a
        // retry queued after that point does not run.
        compositeDisposable.add(disposable);
    }

    /**
     * replace with no back stack entry makes home the base screen, which back() never pops. The
     * other show methods add their fragment on top and push an entry.
     */
    public void showHomeFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_content, new HomeFragment2());
        transaction.commit();
    }

    public void showMusicFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_content, new MusicFragment());
        transaction.addToBackStack(null);
        transaction.commit();
        imgBack.setVisibility(View.VISIBLE);
    }

    public void showDiyFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_content, new DIYFragment());
        transaction.addToBackStack(null);
        transaction.commit();
        imgBack.setVisibility(View.VISIBLE);
    }

    public void showSettingFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_content, new SettingFragment());
        transaction.addToBackStack(null);
        transaction.commit();
        // Settings switches the header to a title-only view. back() makes these controls visible
        // again when it pops.
        title.setVisibility(View.VISIBLE);
        imgSetting.setVisibility(View.INVISIBLE);
        imgOff.setVisibility(View.INVISIBLE);
        imgBack.setVisibility(View.VISIBLE);
        imgBle.setVisibility(View.GONE);
    }


    /**
     * Builds a four-tab bar. Selecting position 2 or 3 (music or setting) hides the power button,
     * and leaving position 2 calls onTabUnSelect on the first MusicFragment found.
     */
    @Deprecated
    private void initTabFragment() {
        tabLayout.setFragmentLayoutId(R.id.fl_content)
                .setFragmentTransaction(getSupportFragmentManager())
                .addTabItem(new HomeTabItemView(this).initRes(R.mipmap.tab_home, R.mipmap.tab_home1), HomeFragment2.class)
                .addTabItem(new HomeTabItemView(this).initRes(R.mipmap.tab_diy, R.mipmap.tab_diy1), DIYFragment.class)
                .addTabItem(new HomeTabItemView(this).initRes(R.mipmap.tab_music, R.mipmap.tab_music1), MusicFragment.class)
                .addTabItem(new HomeTabItemView(this).initRes(R.mipmap.tab_setting, R.mipmap.tab_setting1), SettingFragment.class)
                .build();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 2 || tab.getPosition() == 3) {
                    imgOff.setVisibility(View.INVISIBLE);
                } else {
                    imgOff.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getPosition() == 2) {
                    List<Fragment> fragments = getSupportFragmentManager().getFragments();
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof MusicFragment) {
                            ((MusicFragment) fragment).onTabUnSelect();
                            break;
                        }
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        initRock();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Because the listener is detached here, shakes are ignored while the activity is not in
        // the foreground.
        stopSensor();
    }

    @Override
    protected boolean isGetOnBus() {
        return true;
    }

    @OnClick({R.id.img_back})
    public void onClick(View view) {
        if (view.getId() == R.id.img_back) {
            back();
        }
    }

    /**
     * The back stack count is read before popping. With two entries the back icon stays visible
     * and one entry remains after the pop. With one entry the icon is hidden and the pop returns
     * to home. With zero entries the activity finishes. Any pop also restores the header controls
     * that showSettingFragment hid.
     */
    private void back() {
        if (getSupportFragmentManager().getBackStackEntryCount() < 2) {
            imgBack.setVisibility(View.INVISIBLE);
        } else {
            imgBack.setVisibility(View.VISIBLE);
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            title.setVisibility(View.GONE);
            imgSetting.setVisibility(View.VISIBLE);
            imgOff.setVisibility(View.VISIBLE);
            imgBle.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }


    /**
     * Stays null until initRock first runs; startSensor and stopSensor do nothing before then.
     */
    SensorManager sensorManager = null;

    private void initRock() {
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Shake control defaults to off when no preference has been saved.
        boolean shark = (boolean) SPUtils.get(this, ConstantUtil.KEY_SHARK_ON_OFF, false);
        if (shark) {
            startSensor();
        } else {
            stopSensor();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key release, and super.onKeyUp is skipped for it, so the default back
        // handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    private boolean isConsumeBackKey() {
        return true;
    }

    /**
     * 关闭传感器
     */
    public void stopSensor() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    /**
     * 启动传感器
     */
    public void startSensor() {
        if (sensorManager != null) {
            sensorManager.registerListener(this,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }


    /**
     * Time of the last accepted shake in epoch milliseconds, used to accept at most one shake per
     * second.
     */
    long lastSensorTime = 0;

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        int sensorType = sensorEvent.sensor.getType();

        float[] data = sensorEvent.values;

        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            // A shake is any axis reading beyond 17 m/s² in either direction, which gravity alone
            // (about 9.8) never reaches. For example, values (3, -18.2, 9) pass on the y axis.
            if (Math.abs(data[0]) > 17 || Math.abs(data[1]) > 17 || Math.abs(data[2]) > 17) {
                // For example, a shake accepted at 10,000 ms blocks one at 10,600 ms, while one at
                // 11,000 ms passes.
                if (System.currentTimeMillis()
                        - lastSensorTime < 1000) {
                    return;
                }
                lastSensorTime = System.currentTimeMillis();
                vibrator.vibrate(500);
                ColorEntity colorEntity = ColorUtil.getRandomColor();
                // The new config carries only a color, and each accepted shake sends one random
                // color.
                BluetoothUtils.getInstance().write(new WriteConfig.Builder().setColorEntity(colorEntity).build());
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Subscribe
    public void onSharkItOffEvent(SharkItOffEvent sharkItOffEvent) {
        // Follows the shake toggle posted on the bus. The buzz happens only when switching on.
        if (sharkItOffEvent.isOnOff()) {
            startSensor();
            vibrator.vibrate(500);
        } else {
            stopSensor();
        }
    }

    @Subscribe
    public void onReceiverColorChange(ColorListChangeEvent event) {

    }

    public static final int REQUEST_EXTERNAL_STORAGE = 321;

    /**
     * Below Android 6.0 these permissions are granted at install, so nothing is requested there.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                // Only the first result, for read storage, is inspected. The activity closes only
                // when that permission was denied and the system still allows asking again. A
                // denial with "don't ask again" leaves the activity open.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && grantResults.length > 0) {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        if (shouldShowRequestPermissionRationale(permissions[0])) {
                            finish();
                        }
                    }
                }
                break;
        }
    }

    @Subscribe
    public void onConnectChangeEvent(DeviceConnectEvent deviceConnectEvent) {
        // For the Multiple product type, this handler leaves the icon unchanged.
        if (ConstantUtil.ProductType == LEDProductEnum.Multiple) {
            return;
        }
        // The icon is selected when at least one entry of the current device is connected. It is
        // cleared when there is no device, no device list or no connected entry.
        WriteDevice writeDevice = BluetoothUtils.getInstance().getWriteDevice();
        if (writeDevice == null || writeDevice.getDevices() == null) {
            imgBle.setSelected(false);
        } else {
            List<DeviceInfo> deviceInfos = writeDevice.getDevices();
            for (DeviceInfo deviceInfo : deviceInfos) {
                if (BluetoothUtils.getInstance().isConnect(deviceInfo)) {
                    imgBle.setSelected(true);
                    return;
                }
            }
            imgBle.setSelected(false);
        }

    }

    public void changeBackIcon(int resid) {
        imgBack.setImageResource(resid);
    }

    @Override
    public void onDestroy() {
        DeviceHelper.getInstance().clear();
        BluetoothUtils.getInstance().destroy();
        BluetoothModel.clear();
        compositeDisposable.dispose();
        super.onDestroy();
    }
}
