/*
 * Ties EventBus registration to window attachment, so a view receives events only while attached
 * and is unregistered when detached. Declaring onEvent abstract makes every subclass supply a
 * handler, because EventBus rejects registering a class that has no @Subscribe method.
 */
package com.oblebex.xuanwheel.framework;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.oblebex.xuanwheel.event.EmptyEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * A BaseView that receives EventBus events while it is attached to a window. Subclasses mark
 * their onEvent with @Subscribe.
 */
public abstract class BaseBusView<P extends BasePresenterApi> extends BaseView<P> {

    public BaseBusView(@NonNull Context context) {
        super(context);
    }

    public BaseBusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseBusView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view can be attached again, and EventBus throws if a subscriber is registered twice;
        // the check prevents that.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering before the superclass detaches means no event reaches a view that has
        // already left the window.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    public abstract void onEvent(EmptyEvent event);
}
