/*
 * Binds GifBuilderView's widget fields to views in its layout by id and wires the save and
 * adjust-colour buttons to their click methods; unbind reverses both steps. Each lookup goes
 * through ButterKnife's Utils, which fails with an exception naming the field or method when an id
 * is missing or the view has the wrong type. Clicks pass through DebouncingOnClickListener, which
 * drops repeat taps that arrive in quick succession. Setting target to null at the start of unbind
 * makes a second unbind throw.
 */
package com.oblebex.xuanwheel.feature.gifBuilder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrenia.xuanwheel.R;
import com.xw.repo.BubbleSeekBar;

public class GifBuilderView_ViewBinding implements Unbinder {
    private GifBuilderView target;

    /**
     * The clickable views are kept only so unbind can detach their listeners.
     */
    private View tvSaveView;
    private View adjustColorView;

    @UiThread
    public GifBuilderView_ViewBinding(GifBuilderView target) {
        // The view itself is the root searched for every id.
        this(target, target);
    }

    @UiThread
    public GifBuilderView_ViewBinding(final GifBuilderView target, View source) {
        this.target = target;

        View view;
        // tv_save is bound both as the mTvSave field and as the source of onSaveClick clicks.
        view = Utils.findRequiredView(source, R.id.tv_save, "field 'mTvSave' and method 'onSaveClick'");
        target.mTvSave = Utils.castView(view, R.id.tv_save, "field 'mTvSave'", TextView.class);
        tvSaveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSaveClick();
            }
        });
        target.mTvMinDuration = Utils.findRequiredViewAsType(source, R.id.tv_min_duration, "field 'mTvMinDuration'", TextView.class);
        target.mSbDuration = Utils.findRequiredViewAsType(source, R.id.sb_duration, "field 'mSbDuration'", BubbleSeekBar.class);
        target.mTvMaxDuration = Utils.findRequiredViewAsType(source, R.id.tv_max_duration, "field 'mTvMaxDuration'", TextView.class);
        target.mTvCurrentDuration = Utils.findRequiredViewAsType(source, R.id.tv_current_duration, "field 'mTvCurrentDuration'", TextView.class);
        target.mRvImage = Utils.findRequiredViewAsType(source, R.id.rv_image, "field 'mRvImage'", RecyclerView.class);
        target.mRvPreview = Utils.findRequiredViewAsType(source, R.id.preview_library, "field 'mRvPreview'", RecyclerView.class);
        target.mIvFrame = Utils.findRequiredViewAsType(source, R.id.iv_frame, "field 'mIvFrame'", ImageView.class);
        target.mIvCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'mIvCover'", ImageView.class);
        target.mIvGif = Utils.findRequiredViewAsType(source, R.id.iv_gif, "field 'mIvGif'", ImageView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);

        // adjust_color_button has no field in the view, so it is looked up only to attach its
        // click handler.
        view = Utils.findRequiredView(source, R.id.adjust_color_button, "method 'onChangeTheColor'");
        adjustColorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onChangeTheColor();
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        GifBuilderView target = this.target;
        // A second unbind fails here because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvSave = null;
        target.mTvMinDuration = null;
        target.mSbDuration = null;
        target.mTvMaxDuration = null;
        target.mTvCurrentDuration = null;
        target.mRvImage = null;
        target.mRvPreview = null;
        target.mIvFrame = null;
        target.mIvCover = null;
        target.mIvGif = null;
        target.mToolbar = null;

        // Listeners are removed so the buttons no longer hold the inner classes that refer to the
        // unbound view.
        tvSaveView.setOnClickListener(null);
        tvSaveView = null;

        adjustColorView.setOnClickListener(null);
        adjustColorView = null;
    }
}
