/*
 * Splits MVP fragment setup across the view callbacks. onCreateView inflates and binds;
 * onViewCreated creates the presenter, runs initView and starts the presenter; onDestroyView
 * unbinds. Because the presenter is created in onViewCreated, each time the view is recreated the
 * fragment gets a new presenter.
 */
package com.oblebex.xuanwheel.framework;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the MVP fragments. The layout is inflated and bound in onCreateView; the presenter is
 * created, initView run and the presenter started in onViewCreated.
 */
public abstract class BaseFragment<P extends BasePresenterApi> extends Fragment {

    protected P mPresenter;
    private Unbinder mUnbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutResId(), container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created here rather than in onCreateView, so the bound fields and the returned view are
        // in place before createPresenter reads them.
        mPresenter = createPresenter();
        initView(savedInstanceState);
        mPresenter.start();
    }

    @Override
    public void onDestroyView() {
        // Unbinding follows the view, not the fragment, so bound fields are null from
        // onDestroyView until the next onCreateView.
        mUnbinder.unbind();
        super.onDestroyView();
    }

    @NonNull
    protected abstract P createPresenter();

    protected abstract int getLayoutResId();

    protected abstract void initView(@Nullable Bundle savedInstanceState);
}
