/*
 * Binds the DIY screen's view_diy view into the activity's mViewDIY field and clears it again on
 * unbind; unbind may run only once.
 */
package com.oblebex.xuanwheel.feature.diy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrenia.xuanwheel.R;

public class DIYActivity_ViewBinding implements Unbinder {
    private DIYActivity target;

    @UiThread
    public DIYActivity_ViewBinding(DIYActivity target) {
        // Without an explicit root, the lookup starts at the window's decor view, so the layout
        // must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DIYActivity_ViewBinding(DIYActivity target, View source) {
        this.target = target;

        target.mViewDIY = Utils.findRequiredViewAsType(source, R.id.view_diy, "field 'mViewDIY'", DIYView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DIYActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewDIY = null;
    }
}
