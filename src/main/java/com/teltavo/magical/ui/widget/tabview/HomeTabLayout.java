/*
 * TabLayout that shows one Fragment per tab inside a container. It is configured by chained
 * setters: setFragmentTransaction, setFragmentLayoutId, addTabItem in tab order, and optional
 * listeners and saved state, followed by build. build picks the start position, reuses fragments
 * found by tag after a restore, and attaches the tab listener. selectTab hides the shown fragment
 * and shows or creates the one for the new position. A tab's index is also its index in
 * mFgClassList and mFragment and its fragment tag, so these must stay aligned.
 */
package com.teltavo.magical.ui.widget.tabview;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class HomeTabLayout extends TabLayout {
    /**
     * Stays -1 until build sets it, which happens before the first selectTab indexes mFragment
     * with it.
     */
    private int mCurrentPosition = -1;//当前显示的Fragment序号
    private FragmentManager mFg;
    private Fragment[] mFragment;
    private ArrayList<Class<? extends Fragment>> mFgClassList = new ArrayList<>();//选项卡所对应的Fragment的类
    private int mContentLayoutResId = -1;//显示fragment的容器ID
    private Bundle savedInstanceState = null;

    public HomeTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeTabLayout(final Context context) {
        this(context, null);
    }

    public HomeTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 设置Fragment容器
     */
    public HomeTabLayout setFragmentLayoutId(int contentLayoutResId) {
        mContentLayoutResId = contentLayoutResId;
        return this;
    }


    /**
     * 设置FragmentManager管理器
     */
    public HomeTabLayout setFragmentTransaction(FragmentManager fg) {
        mFg = fg;
        return this;
    }

    /**
     * 添加选项卡
     *
     * @param tabItem       选项卡布局
     * @param fragmentclass 选项卡对应的Fragment的类
     */
    public HomeTabLayout addTabItem(View tabItem, Class<? extends Fragment> fragmentclass) {
        addTab(this.newTab().setCustomView(tabItem));
        mFgClassList.add(fragmentclass);
        return this;
    }

    /**
     * 创建选项卡
     */
    public void build() {
        if (savedInstanceState != null) {
            // Bundle.getInt returns 0 when "TAG" is missing, so such a bundle starts on the first
            // tab.
            mCurrentPosition = savedInstanceState.getInt("TAG");
        } else {
            mCurrentPosition = 0;
        }
        //检查数据
        if (mFgClassList.size() < 1) return;

        //初始化Fragment数组，恢复时从管理器中找回已有的Fragment
        mFragment = new Fragment[mFgClassList.size()];
        if (savedInstanceState != null) {
            for (int i = 0; i < mFgClassList.size(); i++) {
                // selectTab tags fragments with their index, so this finds those the
                // FragmentManager kept; a null entry is recreated when first shown.
                mFragment[i] = mFg.findFragmentByTag(String.valueOf(i));
            }
        }
        // On first launch, position 0 has no fragment, so nothing is hidden and fragment 0 is
        // created. After a restore to 2, fragment 2 is hidden and then shown in the same
        // transaction.
        selectTab(mCurrentPosition);
        // Adding the first tab selected tab 0, so a restored position above 0 is selected here and
        // the custom views' states are swapped by hand. This runs before the listener exists, so
        // select() does not trigger selectTab again.
        if (mCurrentPosition > 0
                && getTabAt(mCurrentPosition) != null
                && getTabAt(mCurrentPosition).getCustomView() != null
                && getTabAt(0) != null
                && getTabAt(0).getCustomView() != null) {
            getTabAt(mCurrentPosition).select();
            getTabAt(mCurrentPosition).getCustomView().setSelected(true);
            getTabAt(0).getCustomView().setSelected(false);
        }
        //监听选项卡
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                if (tab.getPosition() == mCurrentPosition) return;
                selectTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(Tab tab) {

            }

            @Override
            public void onTabReselected(Tab tab) {

            }
        });
    }

    /**
     * 展示对应选项卡的Fragment
     */
    private void selectTab(int position) {
        // With no FragmentManager set, nothing is shown and mCurrentPosition keeps its value.
        if (mFg == null) return;
        FragmentTransaction fragmentTransaction = mFg.beginTransaction();
        //隐藏当前fragment
        if (mFragment[mCurrentPosition] != null) {
            fragmentTransaction.hide(mFragment[mCurrentPosition]);
        }
        if (mFragment[position] == null) {//切换到的页面Fragment未创建
            try {//利用反射生成对应fragment
                // Needs a public no-argument constructor; if it throws, the entry stays null,
                // nothing is added, and mCurrentPosition still moves to position.
                mFragment[position] = mFgClassList.get(position).newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            //add到fragment管理器
            if (mFragment[position] != null) {
                fragmentTransaction.add(mContentLayoutResId, mFragment[position], String.valueOf(position));
                // Before commit a new instance reports isAdded false, so the create callback runs
                // before the fragment is attached.
                if (mFragmentCreateListener != null && !mFragment[position].isAdded()) {
                    mFragmentCreateListener.onFragmentCreate(mFragment[position]);
                }
            }
        } else {//选项卡被创建过
            fragmentTransaction.show(mFragment[position]);
        }
        //记录并提交
        mCurrentPosition = position;
        // Lets switching run even after the host has saved its state.
        fragmentTransaction.commitAllowingStateLoss();
        if (mTabChangeListener != null)
            mTabChangeListener.onTabChange(position, mFragment[mCurrentPosition]);
    }


    /**
     * 创建成功后，选项卡切换时回调
     */
    public HomeTabLayout setTabChangeListener(TabChangeListener mTabChangeListener) {
        this.mTabChangeListener = mTabChangeListener;
        return this;
    }

    private TabChangeListener mTabChangeListener;

    public interface TabChangeListener {
        void onTabChange(int position, Fragment content);
    }

    private FragmentCreateListener mFragmentCreateListener;

    public HomeTabLayout setFragmentCreateListener(FragmentCreateListener mFragmentCreateListener) {
        this.mFragmentCreateListener = mFragmentCreateListener;
        return this;
    }

    public interface FragmentCreateListener {
        void onFragmentCreate(Fragment content);
    }

    public HomeTabLayout setSavedInstanceState(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        return this;
    }
}
