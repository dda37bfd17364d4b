/*
 * Binds LoopPreviewVH's image and item container by id and sends clicks on the container to
 * didSelectTheItem. Both lookups are required, so a missing id or a view of the wrong type fails
 * at bind time. unbind clears both fields and the click listener, and throws if called a second
 * time.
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

public class LoopPreviewVH_ViewBinding implements Unbinder {
  private LoopPreviewVH target;

  private View rvItemView;

  @UiThread
  public LoopPreviewVH_ViewBinding(final LoopPreviewVH target, View source) {
    this.target = target;

    View view;
    target.mIvImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'mIvImage'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.rv_item, "field 'mRvItem' and method 'didSelectTheItem'");
    target.mRvItem = Utils.castView(view, R.id.rv_item, "field 'mRvItem'", RelativeLayout.class);
    rvItemView = view;
    // The debouncing listener drops rapid repeated clicks, so one tap removes one frame.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.didSelectTheItem();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoopPreviewVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvImage = null;
    target.mRvItem = null;

    // Detaching the listener stops a recycled item view from calling a holder whose bindings are
    // cleared.
    rvItemView.setOnClickListener(null);
    rvItemView = null;
  }
}
