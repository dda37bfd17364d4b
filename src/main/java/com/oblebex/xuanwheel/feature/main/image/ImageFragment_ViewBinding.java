/*
 * Binds ImageFragment's mMainViewImage from the fragment's inflated root and clears it on unbind.
 * Only the two-argument constructor exists, because a fragment has no window of its own;
 * BaseFragment passes in the view it inflated.
 */
package com.oblebex.xuanwheel.feature.main.image;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrenia.xuanwheel.R;

/**
 * ButterKnife binder for the single ImageView field of ImageFragment.
 */
public class ImageFragment_ViewBinding implements Unbinder {
  private ImageFragment target;

  @UiThread
  public ImageFragment_ViewBinding(ImageFragment target, View source) {
    this.target = target;

    // Throws if main_view_image is missing from the fragment's layout or has another type.
    target.mMainViewImage = Utils.findRequiredViewAsType(source, R.id.main_view_image, "field 'mMainViewImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageFragment target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Called from BaseFragment.onDestroyView, so the field stays null for as long as the fragment
    // outlives its view.
    target.mMainViewImage = null;
  }
}
