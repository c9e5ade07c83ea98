/*
 * Asks the user to confirm deleting either one device or one device group, in a no-title dialog
 * about 90% of the screen wide. Each startFragment overload packs the object and a type code into
 * the arguments, where 2 means a group. onCreateView reads both back, and the confirm button posts
 * a DeviceDelEvent carrying that object on the shared bus and then dismisses. No deletion happens
 * here; it is left to whatever handles the event.
 */
package com.teltavo.magical.ui.dlg;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltavo.magical.R;
import com.teltavo.magical.ble.DeviceGroup;
import com.teltavo.magical.ble.DeviceInfo;
import com.teltavo.magical.event.DeviceDelEvent;
import com.teltavo.magical.util.BusProvider;

public class DeviceDelDialogFragment extends DialogFragment {

    private static final String TAG = "DeviceDelDialogFragment";
    /**
     * Argument key for the Serializable bean; it holds a DeviceInfo or a DeviceGroup depending on
     * ARG_TYPE.
     */
    public static final String ARG_BEAN = "arg_bean";
    /**
     * Argument key for the type code: 2 marks a group, and any other value marks a single device.
     */
    public static final String ARG_TYPE = "arg_type";

    @Bind(R.id.tv_type)
    TextView tvType;
    @Bind(R.id.tv_sure)
    TextView tvSure;
    @Bind(R.id.imgClose)
    ImageView imgClose;


    /**
     * Read from ARG_TYPE in onCreateView and tested again in onClick to pick which DeviceDelEvent
     * constructor to call.
     */
    private int mType;

    /**
     * Only one of mDevice and mGroup is set, as chosen by mType; the other stays null.
     */
    private DeviceInfo mDevice;
    private DeviceGroup mGroup;


    /**
     * The caller's type code goes into the event unchanged, so it must not be 2, or onCreateView
     * would cast the DeviceInfo to DeviceGroup and throw a ClassCastException.
     */
    public static void startFragment(FragmentManager fm,DeviceInfo deviceInfo,int type){
        DeviceDelDialogFragment fragment=new DeviceDelDialogFragment();
        Bundle args=new Bundle();
        args.putSerializable(ARG_BEAN,deviceInfo);
        args.putInt(ARG_TYPE,type);
        fragment.setArguments(args);
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE,0);
        fragment.show(fm,TAG);
    }

    /**
     * Groups always use type 2, the value onCreateView and onClick test for.
     */
    public static void startFragment(FragmentManager fm, DeviceGroup deviceGroup){
        DeviceDelDialogFragment fragment=new DeviceDelDialogFragment();
        Bundle args=new Bundle();
        args.putSerializable(ARG_BEAN,deviceGroup);
        args.putInt(ARG_TYPE,2);
        fragment.setArguments(args);
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE,0);
        fragment.show(fm,TAG);
    }

    @Override
    public void onStart() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width is the screen width minus 10%, truncated to int; for example, 1080 px gives 1080 -
        // 108 = 972. Height keeps whatever the window attributes already hold.
        getDialog().getWindow().setLayout(dm.widthPixels - (int)(dm.widthPixels * 0.1F), getDialog().getWindow().getAttributes().height);
        setStyle(DialogFragment.STYLE_NO_TITLE,0);
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_del_device, container , false);
        ButterKnife.bind(this, view);
        // Defaults to 0 when the key is absent, which takes the single-device branch.
        mType=getArguments().getInt(ARG_TYPE,0);
        if (mType==2){
            mGroup= (DeviceGroup) getArguments().getSerializable(ARG_BEAN);
            // Only the group case changes the label; device deletes keep the layout's own text.
            tvType.setText(getString(R.string.delete_group));
        }else {
            mDevice= (DeviceInfo) getArguments().getSerializable(ARG_BEAN);
        }
        return view;
    }

    @OnClick({R.id.imgClose,R.id.tv_sure})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.imgClose:
                dismiss();
                break;
            case R.id.tv_sure:
                if (mType==2){
                    // Group events carry only the group, while device events also carry mType as
                    // the caller passed it.
                    BusProvider.getBus().post(new DeviceDelEvent(mGroup));
                }else{
                    BusProvider.getBus().post(new DeviceDelEvent(mType,mDevice));
                }
                dismiss();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields after the view is destroyed; a later onCreateView binds them
        // again.
        ButterKnife.unbind(this);
    }
}
