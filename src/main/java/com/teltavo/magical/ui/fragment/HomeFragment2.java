/*
 * Drives a lighting device over Bluetooth from a home screen: a color picker, a white button and
 * two seek bars each build a WriteConfig and hand it to the shared BluetoothUtils instance. Views
 * are bound in onCreateView before anything reads them and unbound in onDestroyView. Brightness
 * and strobe drags are throttled by a shared timestamp, and the final value is sent again when the
 * finger lifts. Two buttons switch screens through MainActivity and one opens a guide activity.
 */
package com.teltavo.magical.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltavo.magical.MainActivity;
import com.teltavo.magical.R;
import com.teltavo.magical.ble.BluetoothUtils;
import com.teltavo.magical.ble.WriteConfig;
import com.teltavo.magical.ui.OperatGuideActivity;
import com.teltavo.magical.ui.widget.ColorSelectionView;
import com.teltavo.magical.util.ConstantUtil;
import com.teltavo.magical.util.ToastUtil;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment2 extends BaseFragment implements SeekBar.OnSeekBarChangeListener{

    @Bind(R.id.color_picker)
    ColorSelectionView colorPicker;
    @Bind(R.id.seekbar_light)
    SeekBar seekbarLight;
    @Bind(R.id.tv_seekbar_light)
    TextView tvSeekbarLight;
    @Bind(R.id.seekbar_strobe)
    SeekBar seekbarStrobe;
    @Bind(R.id.tv_seebar_strobe)
    TextView tvSeebarStrobe;
    @Bind(R.id.banner)
    Banner banner;

    /**
     * Time in milliseconds of the last write sent from onProgressChanged, shared by both seek
     * bars; because it starts at 0, the first drag always gets through.
     */
    private long seekbarLastTime = 0;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.framgent_home2, container, false);
        // Binding must come before init and initBanner, which read the bound fields.
        ButterKnife.bind(this,view);
        init();
        initBanner();
        seekbarLight.setOnSeekBarChangeListener(this);
        seekbarStrobe.setOnSeekBarChangeListener(this);
        return view;
    }

    private void initBanner() {
        // Entries are drawable resource ids boxed as Integer; displayImage below casts each path
        // back to int, so only Integer entries may be added.
        List<Integer> images = new ArrayList<>();
        images.add(R.mipmap.banner_bar);
        images.add(R.mipmap.banner_poster);
        images.add(R.mipmap.banner_car);
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                imageView.setImageResource((int)path);
            }
        });
        banner.setImages(images);
        banner.start();
    }

    private void init(){
        colorPicker.setCallback(new ColorSelectionView.IColorSelectionCallback() {
            @Override
            public void onColorSelect(int i) {

            }

            @Override
            public void onTouchColor(int i) {
                // The color comes from the touch, and brightness and strobe come from the current
                // seek bar positions. The write is sent even when DEVICE_ON_OFF is false; in that
                // case a hint is shown as well.
                BluetoothUtils.getInstance().write(new WriteConfig.Builder().setColor(i).setLight(seekbarLight.getProgress()).setFlash(seekbarStrobe.getProgress()).build());
                if (!ConstantUtil.DEVICE_ON_OFF) {
                    ToastUtil.showShort(R.string.light_off_hint);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are null, so nothing may touch them until the next
        // onCreateView.
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.view_while,R.id.view_diy,R.id.view_music,R.id.view_guide})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.view_while:
                BluetoothUtils.getInstance().write(new WriteConfig.Builder().setColor(Color.WHITE).setLight(seekbarLight.getProgress()).setFlash(seekbarStrobe.getProgress()).build());
                if (!ConstantUtil.DEVICE_ON_OFF) {
                    ToastUtil.showShort(R.string.light_off_hint);
                }
                break;
            case R.id.view_diy:
                ((MainActivity)getActivity()).showDiyFragment();
                break;
            case R.id.view_music:
                ((MainActivity)getActivity()).showMusicFragment();
                break;
            case R.id.view_guide:
                startActivity(new Intent(getContext(), OperatGuideActivity.class));
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // b is true only for user changes, so programmatic progress updates send nothing. User
        // changes within SendInterval of the previous send are dropped, along with their label
        // update.
        if (!b || System.currentTimeMillis() - seekbarLastTime < ConstantUtil.SendInterval) {
            return;
        }
        seekbarLastTime = System.currentTimeMillis();
        switch (seekBar.getId()) {
            case R.id.seekbar_light:
                setLightTxt(i);
                BluetoothUtils.getInstance().write(new WriteConfig.Builder().setLight(seekBar.getProgress()).build());
                break;
            case R.id.seekbar_strobe:
                setStrobeTxt(i);
                BluetoothUtils.getInstance().write(new WriteConfig.Builder().setFlash(seekBar.getProgress()).build());
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Sends the final position again because the throttle in onProgressChanged may have
        // dropped the last values of a drag.
        switch (seekBar.getId()) {
            case R.id.seekbar_light:
                setLightTxt(seekBar.getProgress());
                BluetoothUtils.getInstance().write(new WriteConfig.Builder().setLight(seekBar.getProgress()).build());
                break;
            case R.id.seekbar_strobe:
                setStrobeTxt(seekBar.getProgress());
                BluetoothUtils.getInstance().write(new WriteConfig.Builder().setFlash(seekBar.getProgress()).build());
                break;
        }

    }

    private void setStrobeTxt(int progress) {
        // The label is progress times 5; for example, progress 20 shows 100.
        tvSeebarStrobe.setText(String.valueOf(progress * 5));
    }

    // Shows brightness 0-255 as a 0-100 percentage
    private void setLightTxt(int progress) {
        // The integer cast truncates: progress 128 gives 50.19 and shows 50, and progress 255
        // shows 100.
        tvSeekbarLight.setText(String.valueOf((int) (progress / 2.55)));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
