/*
 * ButterKnife binding for ImageView: the constructor looks up the page indicator, the RecyclerView
 * and the delete bar by id inside a source view and stores them in the target's fields, and
 * unbind() clears those fields again. Each lookup fails at once if the id is absent or the view
 * has another type.
 */
package com.oblebex.xuanwheel.feature.main.image;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblebex.xuanwheel.custom.view.MyPageIndicator;
import com.garrenia.xuanwheel.R;

public class ImageView_ViewBinding implements Unbinder {
  private ImageView target;

  /**
   * Searches the target itself as the root, so its child views must already be inflated.
   */
  @UiThread
  public ImageView_ViewBinding(ImageView target) {
    this(target, target);
  }

  @UiThread
  public ImageView_ViewBinding(ImageView target, View source) {
    this.target = target;

    target.mPageIndicator = Utils.findRequiredViewAsType(source, R.id.page_indicator, "field 'mPageIndicator'", MyPageIndicator.class);
    target.mImageViewRv = Utils.findRequiredViewAsType(source, R.id.image_view_rv, "field 'mImageViewRv'", RecyclerView.class);
    target.mImageDeleteBar = Utils.findRequiredViewAsType(source, R.id.image_delete_bar, "field 'mImageDeleteBar'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageView target = this.target;
    // A second unbind throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPageIndicator = null;
    target.mImageViewRv = null;
    target.mImageDeleteBar = null;
  }
}
