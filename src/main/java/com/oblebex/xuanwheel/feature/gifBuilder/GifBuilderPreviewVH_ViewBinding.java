/*
 * Finds the preview row's image and root layout in the inflated item view and stores them in the
 * holder. Clicks on the root layout go to didTapPreviewItem through DebouncingOnClickListener,
 * which drops rapid repeat taps. unbind clears the fields and removes the click listener. It may
 * run only once; a second call throws IllegalStateException.
 */
package com.oblebex.xuanwheel.feature.gifBuilder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblebex.xuanwheel.custom.view.CircleImageView;
import com.garrenia.xuanwheel.R;

public class GifBuilderPreviewVH_ViewBinding implements Unbinder {
  private GifBuilderPreviewVH target;

  private View rvItemView;

  @UiThread
  public GifBuilderPreviewVH_ViewBinding(final GifBuilderPreviewVH target, View source) {
    this.target = target;

    View view;
    target.mIvImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'mIvImage'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.rv_item, "field 'mRvItem' and method 'didTapPreviewItem'");
    target.mRvItem = Utils.castView(view, R.id.rv_item, "field 'mRvItem'", RelativeLayout.class);
    // Keeps the clicked view so unbind can detach its listener after the holder fields are nulled.
    rvItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.didTapPreviewItem();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GifBuilderPreviewVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvImage = null;
    target.mRvItem = null;

    // Removing the listener stops a late click from calling into an unbound holder.
    rvItemView.setOnClickListener(null);
    rvItemView = null;
  }
}
