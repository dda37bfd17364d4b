/*
 * Finds the DiyView in a DiyFragment's layout and assigns it to the fragment's field; unbind
 * clears it and works only once.
 */
package com.oblebex.xuanwheel.feature.main.diy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrenia.xuanwheel.R;

public class DiyFragment_ViewBinding implements Unbinder {
  private DiyFragment target;

  @UiThread
  public DiyFragment_ViewBinding(DiyFragment target, View source) {
    this.target = target;

    // Throws if the id is absent or the view found is not a DiyView.
    target.mMainViewDiy = Utils.findRequiredViewAsType(source, R.id.main_view_diy, "field 'mMainViewDiy'", DiyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiyFragment target = this.target;
    // The first unbind nulls target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainViewDiy = null;
  }
}
