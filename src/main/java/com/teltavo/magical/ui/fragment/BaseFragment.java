/*
 * Gives fragments a shared base. It registers them with the event bus for their lifetime when a
 * subclass opts in, keeps at most one progress dialog open, and exposes the application context.
 */
package com.teltavo.magical.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.teltavo.magical.MyApplication;
import com.teltavo.magical.util.BusProvider;

public class BaseFragment extends Fragment {
    private ProgressDialog mProgressDlg;
    public Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // The same isGetOnBus check guards registration here and unregistration in onDestroy, so a
        // subclass must return a constant value or the two calls fall out of step.
        if (isGetOnBus()) {
            BusProvider.getBus().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isGetOnBus()) {
            BusProvider.getBus().unregister(this);
        }
    }

    protected boolean isGetOnBus() {
        return false;
    }


    protected void showProgressDialog(String msg) {
        // A second call while a dialog is showing is ignored, new message included, until
        // dismissProgressDialog clears the field.
        if (mProgressDlg == null) {
            mProgressDlg = ProgressDialog.show(getContext(), null, msg, false);
        }
    }

    protected void showProgressDialog(int resId) {
        if (mProgressDlg == null) {
            mProgressDlg = ProgressDialog.show(getContext(), null, getString(resId), false);
        }
    }

    protected void dismissProgressDialog() {
        if (mProgressDlg != null) {
            mProgressDlg.dismiss();
            mProgressDlg = null;
        }
    }

    public Context getApplicationContext() {
        return MyApplication.getAppContext();
    }
}
