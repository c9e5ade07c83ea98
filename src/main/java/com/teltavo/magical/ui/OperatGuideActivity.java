/*
 * Guide screen that hands three fixed guide images to GuideVpAdapter and shows them in a
 * ViewPager.
 */
package com.teltavo.magical.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.teltavo.magical.R;
import com.teltavo.magical.adapter.GuideVpAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * 操作指南
 */
public class OperatGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operat_guide);
        // Arrays.asList makes a fixed-size list, so add or remove on it throws
        // UnsupportedOperationException.
        List<Integer> imgList = Arrays.asList(R.mipmap.guide_1, R.mipmap.guide_2, R.mipmap.guide_3);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new GuideVpAdapter(this, imgList));
    }
}
