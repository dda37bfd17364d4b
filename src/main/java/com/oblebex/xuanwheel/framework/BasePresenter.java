/*
 * Ties a presenter to one repository and one view. The constructor stores both and registers
 * itself with the view, so the view can reach its presenter as soon as the presenter exists.
 */
package com.oblebex.xuanwheel.framework;

import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * Base of every presenter. It hands itself to its view on creation, and holds the view weakly,
 * so getView() returns null once the view is gone.
 */
public abstract class BasePresenter<V extends BaseViewApi, R> implements BasePresenterApi {

    private final R mRepository;
    private final WeakReference<V> mView;

    /**
     * V is bounded by the raw BaseViewApi, so passing this to setPresenter is an unchecked call.
     */
    @SuppressWarnings("unchecked")
    public BasePresenter(@NonNull R repository, @NonNull V view) {
        mRepository = repository;
        mView = new WeakReference<>(view);
        view.setPresenter(this);
    }

    public V getView() {
        return mView.get();
    }

    public R getRepository() {
        return mRepository;
    }
}
