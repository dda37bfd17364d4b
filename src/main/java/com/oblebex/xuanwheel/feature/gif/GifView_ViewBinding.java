/*
 * Binds GifView's fields to the views of its layout by id and wires the save button and both mode
 * checkboxes to the view's click handlers. The constructor does all lookups at once, and unbind
 * reverses them. Every lookup is required, so a missing id or a view of the wrong type fails at
 * bind time instead of leaving a null field.
 */
package com.oblebex.xuanwheel.feature.gif;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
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

public class GifView_ViewBinding implements Unbinder {
  private GifView target;

  /**
   * The clickable views are kept so unbind can detach their listeners after the target fields are
   * cleared.
   */
  private View tvSaveView;

  private View cbGifView;

  private View cbPptView;

  @UiThread
  public GifView_ViewBinding(GifView target) {
    // GifView is itself the root view, so its own hierarchy is searched.
    this(target, target);
  }

  @UiThread
  public GifView_ViewBinding(final GifView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'mTvSave' and method 'onSaveClick'");
    target.mTvSave = Utils.castView(view, R.id.tv_save, "field 'mTvSave'", TextView.class);
    tvSaveView = view;
    // The debouncing listener drops rapid repeated clicks, so one tap starts one save.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_gif, "field 'mCbGif' and method 'onClick'");
    target.mCbGif = Utils.castView(view, R.id.cb_gif, "field 'mCbGif'", AppCompatCheckBox.class);
    cbGifView = view;
    // Both checkboxes go to the same onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_ppt, "field 'mCbPpt' and method 'onClick'");
    target.mCbPpt = Utils.castView(view, R.id.cb_ppt, "field 'mCbPpt'", AppCompatCheckBox.class);
    cbPptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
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
  }

  @Override
  @CallSuper
  public void unbind() {
    GifView target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvSave = null;
    target.mCbGif = null;
    target.mCbPpt = null;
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

    // Removing the listeners stops later clicks from reaching a view that is no longer bound.
    tvSaveView.setOnClickListener(null);
    tvSaveView = null;
    cbGifView.setOnClickListener(null);
    cbGifView = null;
    cbPptView.setOnClickListener(null);
    cbPptView = null;
  }
}
