/*
 * Binds ImageVH's circular image view and ratio layout by id from the item view, and sets them
 * back to null on unbind.
 */
package com.oblebex.xuanwheel.feature.main.image;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblebex.xuanwheel.custom.view.CircleImageView;
import com.oblebex.xuanwheel.custom.view.RatioLayout;
import com.garrenia.xuanwheel.R;

public class ImageVH_ViewBinding implements Unbinder {
  private ImageVH target;

  @UiThread
  public ImageVH_ViewBinding(ImageVH target, View source) {
    this.target = target;

    // A missing id or a view of another type makes the lookup throw.
    target.mImageItemIv = Utils.findRequiredViewAsType(source, R.id.image_item_iv, "field 'mImageItemIv'", CircleImageView.class);
    target.mImageItemLayout = Utils.findRequiredViewAsType(source, R.id.image_item_layout, "field 'mImageItemLayout'", RatioLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageVH target = this.target;
    // Calling unbind twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageItemIv = null;
    target.mImageItemLayout = null;
  }
}
