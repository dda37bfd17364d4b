/*
 * Connects DIYHandlePicActivity to its layout: it looks up the toolbar, the picture, the three
 * color seek bars and the cancel and done icons, and routes both icons' clicks to onViewClicked.
 * unbind nulls every field and removes both click listeners.
 */
package com.oblebex.xuanwheel.feature.diy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblebex.xuanwheel.custom.view.CircleImageView;
import com.garrenia.xuanwheel.R;

public class DIYHandlePicActivity_ViewBinding implements Unbinder {
    private DIYHandlePicActivity target;

    private View ivCancelView;
    private View ivDoneView;

    @UiThread
    public DIYHandlePicActivity_ViewBinding(DIYHandlePicActivity target) {
        // The decor view is the lookup root, so this constructor works only after the activity's
        // content view is set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DIYHandlePicActivity_ViewBinding(final DIYHandlePicActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mIvPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'mIvPic'", CircleImageView.class);
        target.mSbRed = Utils.findRequiredViewAsType(source, R.id.sb_red, "field 'mSbRed'", AppCompatSeekBar.class);
        target.mSbBlue = Utils.findRequiredViewAsType(source, R.id.sb_blue, "field 'mSbBlue'", AppCompatSeekBar.class);
        target.mSbGreen = Utils.findRequiredViewAsType(source, R.id.sb_green, "field 'mSbGreen'", AppCompatSeekBar.class);
        // The cancel and done views are kept in fields so unbind can later remove their listeners;
        // the activity's own fields are nulled first.
        View view;
        view = Utils.findRequiredView(source, R.id.iv_cancel, "field 'mIvCancel' and method 'onViewClicked'");
        target.mIvCancel = Utils.castView(view, R.id.iv_cancel, "field 'mIvCancel'", ImageView.class);
        ivCancelView = view;
        // ButterKnife's debouncing listener drops a second click that comes before the next frame,
        // so a fast double tap on Done does not save twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_done, "field 'mIvDone' and method 'onViewClicked'");
        target.mIvDone = Utils.castView(view, R.id.iv_done, "field 'mIvDone'", ImageView.class);
        ivDoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DIYHandlePicActivity target = this.target;
        // Unbinding twice throws, and the target is cleared before the listeners are detached.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mIvPic = null;
        target.mSbRed = null;
        target.mSbBlue = null;
        target.mSbGreen = null;
        target.mIvCancel = null;
        target.mIvDone = null;

        // Removing the listeners drops the anonymous classes' hold on the activity.
        ivCancelView.setOnClickListener(null);
        ivCancelView = null;
        ivDoneView.setOnClickListener(null);
        ivDoneView = null;
    }
}
