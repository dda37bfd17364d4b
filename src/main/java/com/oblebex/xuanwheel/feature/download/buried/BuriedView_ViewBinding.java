/*
 * Connects BuriedView's grid and refresh-layout fields to the child views with ids rv_buried and
 * srl_refresh, and clears them again on unbind.
 */
package com.oblebex.xuanwheel.feature.download.buried;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrenia.xuanwheel.R;

public class BuriedView_ViewBinding implements Unbinder {
    private BuriedView target;

    @UiThread
    public BuriedView_ViewBinding(BuriedView target) {
        // A BuriedView is itself the view tree searched for these children, so it is passed as
        // both target and source.
        this(target, target);
    }

    @UiThread
    public BuriedView_ViewBinding(BuriedView target, View source) {
        this.target = target;

        target.mRvBuried = Utils.findRequiredViewAsType(source, R.id.rv_buried, "field 'mRvBuried'", RecyclerView.class);
        target.mSrlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'mSrlRefresh'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BuriedView target = this.target;
        // A second unbind throws, since the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvBuried = null;
        target.mSrlRefresh = null;
    }
}
