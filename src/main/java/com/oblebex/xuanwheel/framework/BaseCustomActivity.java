/*
 * Shared setup for screens that need bound views but no presenter. The binder created in onCreate
 * is kept and released in onDestroy, so subclasses can use bound fields from initView until the
 * activity is destroyed.
 */
package com.oblebex.xuanwheel.framework;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the screens without a presenter: sets the layout, binds the views, then runs initView.
 */
public abstract class BaseCustomActivity extends AppCompatActivity {

    private Unbinder mUnbinder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        mUnbinder = ButterKnife.bind(this);
        // Bound fields are already set at this point, so initView can use them directly.
        initView(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Bound fields are cleared before the superclass finishes destroying the activity.
        mUnbinder.unbind();
        super.onDestroy();
    }

    protected abstract int getLayoutResId();

    protected abstract void initView(@Nullable Bundle savedInstanceState);
}
