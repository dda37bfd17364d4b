/*
 * Gives every MVP screen the same creation order and ties the view bindings to the activity's
 * lifetime. The binder created in onCreate is kept until onDestroy, where it nulls the bound
 * fields.
 */
package com.oblebex.xuanwheel.framework;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the MVP screens. onCreate sets the layout, binds the views, creates the presenter
 * (which hands itself to its view), runs initView and then starts the presenter.
 */
public abstract class BaseActivity<P extends BasePresenterApi> extends AppCompatActivity {

    protected P mPresenter;
    /**
     * Kept so onDestroy can clear the bound fields.
     */
    private Unbinder mUnbinder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        mUnbinder = ButterKnife.bind(this);
        // Bound fields are ready here, so createPresenter can pass them on.
        mPresenter = createPresenter();
        initView(savedInstanceState);
        // start runs last, after initView, so the presenter finds the view fully set up.
        mPresenter.start();
    }

    @Override
    protected void onDestroy() {
        // Bound fields become null here, so code running after onDestroy must not use them.
        mUnbinder.unbind();
        super.onDestroy();
    }

    @NonNull
    protected abstract P createPresenter();

    protected abstract int getLayoutResId();

    protected abstract void initView(@Nullable Bundle savedInstanceState);
}
