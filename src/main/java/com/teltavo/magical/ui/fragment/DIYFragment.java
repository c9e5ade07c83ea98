/*
 * Lets the user build a list of up to 15 colors, store it into one of four preset buttons, and
 * send colors and slider settings to a light over Bluetooth. The four preset entities come from
 * ColorUtil, are mirrored in mBtnList by index, and are saved back after each store and on pause.
 * Picking a button makes its entity current, loads it into the three seek bars and, after a short
 * delay, writes it to the device; releasing a seek bar updates the current entity and writes
 * again. Storing a list also posts a ColorListChangeEvent on the bus, which this fragment joins by
 * overriding isGetOnBus.
 */
package com.teltavo.magical.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltavo.magical.R;
import com.teltavo.magical.ble.BluetoothUtils;
import com.teltavo.magical.ble.WriteConfig;
import com.teltavo.magical.entity.ColorEntity;
import com.teltavo.magical.event.ColorListChangeEvent;
import com.teltavo.magical.ui.widget.CircleView;
import com.teltavo.magical.ui.widget.ColorSelectionView;
import com.teltavo.magical.ui.widget.HomeColorView;
import com.teltavo.magical.util.BusProvider;
import com.teltavo.magical.util.ColorUtil;
import com.teltavo.magical.util.ConstantUtil;
import com.teltavo.magical.util.ScreenUtil;
import com.teltavo.magical.util.ToastUtil;
import com.socks.library.KLog;

import io.reactivex.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class DIYFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener {


    @Bind(R.id.color_picker)
    ColorSelectionView colorPicker;
    @Bind(R.id.view_ok)
    CircleView viewOk;
    @Bind(R.id.view_del)
    TextView viewDel;
    @Bind(R.id.view_black)
    TextView viewBlack;
    @Bind(R.id.view_while)
    TextView viewWhile;
    @Bind(R.id.colorView)
    HomeColorView colorView;
    @Bind(R.id.ll_bottom)
    LinearLayout llBottom;
    @Bind(R.id.btn_1)
    HomeColorView btn1;
    @Bind(R.id.btn_2)
    HomeColorView btn2;
    @Bind(R.id.img_color_mode)
    ImageView imgColorMode;
    @Bind(R.id.btn_3)
    HomeColorView btn3;
    @Bind(R.id.btn_4)
    HomeColorView btn4;
    @Bind(R.id.layout_btn)
    LinearLayout layoutBtn;

    @Bind(R.id.seekbar_light)
    SeekBar seekbarLight;
    @Bind(R.id.layout_seek_bar)
    LinearLayout layoutSeekBar;
    @Bind(R.id.tv_seebar_speed)
    TextView tvSeebarSpeed;
    @Bind(R.id.seekbar_speed)
    SeekBar seekbarSpeed;
    @Bind(R.id.tv_seebar_strobe)
    TextView tvSeebarStrobe;
    @Bind(R.id.seekbar_strobe)
    SeekBar seekbarStrobe;
    @Bind(R.id.tv_seekbar_light)
    TextView tvSeekbarLight;
    @Bind(R.id.ll_speed)
    LinearLayout llSpeed;


    /**
     * Holds btn1 to btn4 in that order; index i here addresses entry i of mColorEntityList.
     */
    private List<HomeColorView> mBtnList = new ArrayList<>();
    private List<ColorEntity> mColorEntityList;
    /**
     * Null until a preset button is picked; storing a list and toggling the mode do nothing while
     * it is null.
     */
    private HomeColorView mCurrentBtn;
    /**
     * Carries the delayed device write scheduled by colorBtnClick.
     */
    private Handler mHandler = new Handler();
    /**
     * The entity that the seek bars edit and writeDevice sends; it starts as the first preset.
     */
    private ColorEntity mColorEntity;
    private int selectionType = ConstantUtil.COLOR_TYPE_SHADE;
    /**
     * Colors being built, at most 15; they are shown in colorView and copied into a preset when
     * color_view is tapped.
     */
    private ArrayList<Integer> selectionColors = new ArrayList<>();
    private long colorPickerLastTime=0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.framgent_diy, container, false);
        ButterKnife.bind(this, view);
        colorView.setStroke(4);
        int size = (int) (ScreenUtil.getScreenHeight(getContext()) * 0.35);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Must supply at least four entries, since initColorBtn reads indices 0 to 3.
        mColorEntityList = ColorUtil.getColorEntityList();
        initColorBtn();
        seekbarLight.setOnSeekBarChangeListener(this);
        seekbarSpeed.setOnSeekBarChangeListener(this);
        seekbarStrobe.setOnSeekBarChangeListener(this);
        // Giving the content container a click listener makes it consume taps, so they do not fall
        // through to views behind this fragment.
        view.findViewById(R.id.ll_content).setOnClickListener(v -> {

        });
        return view;
    }

    /**
     * Loads mColorEntity into the three seek bars and their labels. Stored speed is passed through
     * calculateSlider before it sets the slider. The speed row is dimmed to 20% opacity and
     * disabled when the entity has fewer than two colors.
     */
    private void setSeekBar() {
        int speedProgress = ColorEntity.calculateSlider(mColorEntity.getSpeek());
        if (mColorEntity.getColors().size() < 2) {
            llSpeed.setAlpha(0.2f);
            seekbarSpeed.setEnabled(false);
        } else {
            llSpeed.setAlpha(1f);
            seekbarSpeed.setEnabled(true);
        }
        seekbarSpeed.setProgress(speedProgress);
        seekbarLight.setProgress(mColorEntity.getLight());
        seekbarStrobe.setProgress(mColorEntity.getFlash());

        setSpeedTxt(speedProgress);
        setStrobeTxt(mColorEntity.getFlash());
        setLightTxt(mColorEntity.getLight());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Example: progress 57 shows 5, because integer division drops the remainder.
     */
    private void setSpeedTxt(int progress) {
        tvSeebarSpeed.setText(String.valueOf(progress / 10));
    }

    /**
     * Example: progress 12 shows 60.
     */
    private void setStrobeTxt(int progress) {
        tvSeebarStrobe.setText(String.valueOf(progress * 5));
    }

    /**
     * Shows brightness as a percentage of 255; for example, progress 128 gives 50.19, which is
     * truncated to 50.
     */
    private void setLightTxt(int progress) {
        tvSeekbarLight.setText(String.valueOf((int) (progress / 2.55)));
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initColorBtn() {
        // Toggles between the shade and jump types, and the icon is selected in shade mode. With a
        // preset picked, the new type is written into its entity and colorBtnClick reloads and
        // resends it.
        imgColorMode.setOnClickListener(v -> {
            selectionType = selectionType == ConstantUtil.COLOR_TYPE_SHADE ? ConstantUtil.COLOR_TYPE_JUMP : ConstantUtil.COLOR_TYPE_SHADE;
            imgColorMode.setSelected(selectionType == ConstantUtil.COLOR_TYPE_SHADE);
            if (mCurrentBtn != null) {
                int index = mBtnList.indexOf(mCurrentBtn);
                if (index != -1) {
                    ColorEntity ce = mColorEntityList.get(index);
                    ce.setType(selectionType);
                    colorBtnClick(index);
                }
            }
        });
        // Returning true for every event keeps the touch stream, so ACTION_UP reaches this
        // listener; only the release adds a color.
        viewBlack.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // With 15 colors already queued, a 16th is refused with a toast and nothing is
                // sent.
                if (selectionColors.size() >= 15) {
                    ToastUtil.showShort("Exceed maximum quantity");
                    return true;
                }
                selectionColors.add(Color.BLACK);
                selectionColorChange();
                // The chosen color is also sent straight to the device; when the light is reported
                // off, a hint is shown, but the write still happens.
                BluetoothUtils.getInstance().write(new WriteConfig.Builder()
                        .setColor(Color.BLACK)
                        .build());
                if (!ConstantUtil.DEVICE_ON_OFF) {
                    ToastUtil.showShort(R.string.light_off_hint);
                }
            }
            return true;
        });
        viewWhile.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (selectionColors.size() >= 15) {
                    ToastUtil.showShort("Exceed maximum quantity");
                    return true;
                }
                selectionColors.add(Color.WHITE);
                selectionColorChange();
                BluetoothUtils.getInstance().write(new WriteConfig.Builder()
                        .setColor(Color.WHITE)
                        .build());
                if (!ConstantUtil.DEVICE_ON_OFF) {
                    ToastUtil.showShort(R.string.light_off_hint);
                }
            }
            return true;
        });

        // Unlike the black and white views, this adds viewOk's current color without writing it to
        // the device.
        viewOk.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (selectionColors.size() >= 15) {
                    ToastUtil.showShort("Exceed maximum quantity");
                    return true;
                }
                selectionColors.add(viewOk.getColor());
                selectionColorChange();
            }
            return true;
        });


        colorPicker.setText("OK");
        colorPicker.setPickColorImg();
        // onColorSelect appends to the list under the same 15-color limit; onTouchColor only
        // previews a color on the device with default slider values and leaves the list unchanged.
        colorPicker.setCallback(new ColorSelectionView.IColorSelectionCallback() {
            @Override
            public void onColorSelect(int color) {
                if (selectionColors.size() >= 15) {
                    ToastUtil.showShort("Exceed maximum quantity");
                    return;
                }
                selectionColors.add(color);
                selectionColorChange();
            }

            @Override
            public void onTouchColor(int color) {
                BluetoothUtils.getInstance().write(new WriteConfig.Builder()
                        .setColor(color)
                        .setDefaultSlider()
                        .build());
                if (!ConstantUtil.DEVICE_ON_OFF) {
                    ToastUtil.showShort(R.string.light_off_hint);
                }
            }
        });

        mBtnList.add(btn1);
        mBtnList.add(btn2);
        mBtnList.add(btn3);
        mBtnList.add(btn4);

        // Each button is drawn from its stored entity at startup, but none is selected, so
        // mCurrentBtn stays null until the user taps one.
        mColorEntity = mColorEntityList.get(0);
        for (int i = 0; i < mBtnList.size(); i++) {
            mBtnList.get(i).setRadius(500);
            mBtnList.get(i).setParams((ArrayList) mColorEntityList.get(i).getColors()
                    , mColorEntityList.get(i).getType(), "");
        }
        setSeekBar();
    }

    private void selectionColorChange() {
        colorView.setParams(selectionColors, selectionType, "OK");
    }

    @OnClick({R.id.view_del, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.color_view})
    public void onClick(View view) {

        // Buttons 1 to 4 map to positions 0 to 3; view_del empties the list being built.
        switch (view.getId()) {
            case R.id.view_del:
                this.selectionColors.clear();
                selectionColorChange();
                break;
            case R.id.btn_1:
                colorBtnClick(0);
                break;
            case R.id.btn_2:
                colorBtnClick(1);
                break;
            case R.id.btn_3:
                colorBtnClick(2);
                break;
            case R.id.btn_4:
                colorBtnClick(3);
                break;
            // Stores a copy of the built list into the picked preset, so later edits to
            // selectionColors do not change it. A preset that had no colors before also gets
            // default slider values.
            case R.id.color_view:
                if (mCurrentBtn != null) {
                    ArrayList<Integer> colorList = new ArrayList<>();
                    colorList.addAll(this.selectionColors);
                    int index=mBtnList.indexOf(mCurrentBtn);
                    if(index!=-1){
                        boolean hasColor= mColorEntityList.get(index).getColors().size() <= 0?false:true;
                        mColorEntityList.get(index).setColors(colorList);
                        mColorEntityList.get(index).setType(selectionType);
                        if(hasColor==false){
                            mColorEntityList.get(index).setDefaultSlider();
                        }
                        changeColorEntity(mCurrentBtn, mColorEntityList.get(index));
                    }
                }
                break;
        }
    }

    /**
     * Clears the stroke and selection on all four buttons before highlighting the chosen one. Only
     * when the button reports having colors does its entity become current and get loaded;
     * otherwise mColorEntity keeps its previous value.
     */
    public void colorBtnClick(int position) {
        for (HomeColorView item : mBtnList) {
            item.setStroke(0);
            item.setSelected(false);
        }
        mCurrentBtn = mBtnList.get(position);
        mCurrentBtn.setStroke(4);
        mCurrentBtn.showGradientText();
        mCurrentBtn.setSelected(true);
        if (mCurrentBtn.isHasColor()) {
            mColorEntity = mColorEntityList.get(position);
            mColorEntity.setBtnPosition(position);
            mCurrentBtn.setParams((ArrayList) mColorEntity.getColors(), mColorEntity.getType(), "");
            selectionType = mColorEntity.getType();
            imgColorMode.setSelected(selectionType == ConstantUtil.COLOR_TYPE_SHADE);
            setSeekBar();
            // Dropping pending messages first means quick successive picks send only the last one,
            // 200 ms after the final tap.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(() -> writeDevice(), 200);
        }

    }


    /**
     * Copies colors and type from ce into the entry at btn's index, resetting its sliders if that
     * entry had no colors. It then saves the whole list, makes the entry current, refreshes the
     * seek bars, tells bus subscribers and redraws the current button.
     */
    private void changeColorEntity(HomeColorView btn, ColorEntity ce) {
        int index=mBtnList.indexOf(btn);
        ColorEntity old = mColorEntityList.get(index);
        if(old.getColors().size()<1){
            old.setColors(ce.getColors());
            old.setDefaultSlider();
        }else{
            old.setColors(ce.getColors());
        }
        old.setType(ce.getType());
        ColorUtil.saveColorList(mColorEntityList);
        mColorEntity=old;
        setSeekBar();
        BusProvider.getBus().post(new ColorListChangeEvent(old));
        mCurrentBtn.setParams((ArrayList) old.getColors(), old.getType(), "");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields, because the fragment instance can outlive its views.
        ButterKnife.unbind(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.seekbar_light:
                setLightTxt(progress);
                break;
            case R.id.seekbar_speed:
                setSpeedTxt(progress);
                break;
            case R.id.seekbar_strobe:
                setStrobeTxt(progress);
                break;
        }
    }

    public void onSeekBarChange() {
        writeDevice();
    }

    /**
     * Does nothing without a current entity; when the light is reported off, it shows a hint and
     * skips the write.
     */
    private void writeDevice() {
        if (mColorEntity != null) {
            if (!ConstantUtil.DEVICE_ON_OFF) {
                ToastUtil.showShort(R.string.light_off_hint);
                return;
            }
            BluetoothUtils.getInstance().write(new WriteConfig.Builder()
                    .setColorEntity(mColorEntity)
                    .build());
        }
    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        KLog.e(">> seekbar  =" + seekBar.getProgress());
        switch (seekBar.getId()) {
            case R.id.seekbar_light:
                setLightTxt(seekBar.getProgress());
                mColorEntity.setLight(seekBar.getProgress());
                onSeekBarChange();
                break;
            case R.id.seekbar_speed:
                setSpeedTxt(seekBar.getProgress());
                mColorEntity.setSpeek(ColorEntity.calculateSpeed(seekBar.getProgress()));
                onSeekBarChange();
                break;
            case R.id.seekbar_strobe:
                setStrobeTxt(seekBar.getProgress());
                mColorEntity.setFlash(seekBar.getProgress());
                onSeekBarChange();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the presets whenever the fragment leaves the foreground, not only when a list is
        // stored.
        ColorUtil.saveColorList(mColorEntityList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected boolean isGetOnBus() {
        return true;
    }


}
