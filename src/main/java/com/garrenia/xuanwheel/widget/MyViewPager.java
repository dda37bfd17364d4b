/*
 * Adds nothing to ViewPager; it only gives layouts their own class name to declare.
 */
package com.garrenia.xuanwheel.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the main screen's two pages.
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
