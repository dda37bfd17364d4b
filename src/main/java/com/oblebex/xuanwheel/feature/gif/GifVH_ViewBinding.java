/*
 * Binds GifVH's image and item-layout fields inside a row view and routes clicks on the item
 * layout to setItemSelectStatus; unbind clears both fields and removes that click listener.
 */
package com.oblebex.xuanwheel.feature.gif;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblebex.xuanwheel.custom.view.CircleImageView;
import com.garrenia.xuanwheel.R;

public class GifVH_ViewBinding implements Unbinder {
    private GifVH target;

    private View rvItemView;

    @UiThread
    public GifVH_ViewBinding(final GifVH target, View source) {
        this.target = target;

        target.mIvImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'mIvImage'", CircleImageView.class);
        // One lookup serves both the field and the click binding, so the rv_item view must exist
        // and be a RelativeLayout.
        View view = Utils.findRequiredView(source, R.id.rv_item, "field 'mRvItem' and method 'setItemSelectStatus'");
        target.mRvItem = Utils.castView(view, R.id.rv_item, "field 'mRvItem'", RelativeLayout.class);
        // Kept so unbind can detach the listener from the same view.
        rvItemView = view;
        // DebouncingOnClickListener ignores clicks that follow too quickly after an accepted one,
        // so a fast double tap calls setItemSelectStatus once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.setItemSelectStatus();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GifVH target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvImage = null;
        target.mRvItem = null;

        // Removing the listener stops clicks on a reused view from reaching this holder after
        // unbind.
        rvItemView.setOnClickListener(null);
        rvItemView = null;
    }
}
