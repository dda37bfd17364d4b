/*
 * Gives each custom view a presenter slot and a fixed setup order. Every constructor chains to the
 * three-argument one, which inflates the subclass's layout into this FrameLayout, binds views with
 * ButterKnife and then calls initView. The presenter arrives later through setPresenter, which the
 * BasePresenter constructor calls.
 */
package com.oblebex.xuanwheel.framework;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

/**
 * Base of the custom MVP views. The constructor inflates the layout into this view, binds it and
 * runs initView, so initView runs before the subclass's own field initialisers.
 */
public abstract class BaseView<P extends BasePresenterApi> extends FrameLayout implements BaseViewApi<P> {

    private P mPresenter;

    public BaseView(@NonNull Context context) {
        this(context, null);
    }

    public BaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getLayoutResId is called from the superclass constructor, so it must not read subclass
        // fields, which are still unset here.
        inflate(context, getLayoutResId(), this);
        // Binding must follow inflation so the bound children exist when initView uses them.
        ButterKnife.bind(this);
        initView(context, attrs, defStyleAttr);
    }

    @Override
    public void setPresenter(P presenter) {
        mPresenter = presenter;
    }

    /**
     * Null until a presenter has been created for this view.
     */
    public P getPresenter() {
        return mPresenter;
    }

    @Override
    public boolean isActive() {
        // False before the view is attached and again after it is detached.
        return isAttachedToWindow();
    }

    protected abstract int getLayoutResId();

    protected abstract void initView(Context context, AttributeSet attrs, int defStyleAttr);
}
