/*
 * Sets SplashActivity's mIvSplash to the ImageView with id iv_splash and nulls it on unbind. The
 * lookup runs in the constructor, so the activity's content view must already be set.
 */
package com.oblebex.xuanwheel.feature;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrenia.xuanwheel.R;

/**
 * Binds the splash picture found in the activity's decor view.
 */
public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    // With no root given, the decor view is searched; it contains the content set by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // If iv_splash is missing or is not an ImageView, this throws instead of leaving the field
    // null.
    target.mIvSplash = Utils.findRequiredViewAsType(source, R.id.iv_splash, "field 'mIvSplash'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // this.target is cleared first, so a second unbind() throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on, code reading mIvSplash sees null.
    target.mIvSplash = null;
  }
}
