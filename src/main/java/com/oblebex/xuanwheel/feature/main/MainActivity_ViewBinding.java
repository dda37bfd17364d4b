/*
 * Points MainActivity's mainView at the MainView with id view_main and nulls it on unbind.
 * BaseActivity creates this binding right after setContentView and unbinds it in onDestroy.
 */
package com.oblebex.xuanwheel.feature.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrenia.xuanwheel.R;

/**
 * Binds the main view found in the activity's decor view.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Throws instead of returning null when view_main is missing or is not a MainView, so
    // createPresenter can rely on the field.
    target.mainView = Utils.findRequiredViewAsType(source, R.id.view_main, "field 'mainView'", MainView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // this.target is cleared first, so a second unbind() throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainView = null;
  }
}
