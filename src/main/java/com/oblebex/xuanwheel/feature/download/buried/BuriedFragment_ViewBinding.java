/*
 * Butter Knife binding for BuriedFragment: the constructor finds the BuriedView by id in the
 * fragment's root view and stores it in mViewBuried, and unbind clears that field. A second unbind
 * throws, because the target was already cleared.
 */
package com.oblebex.xuanwheel.feature.download.buried;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrenia.xuanwheel.R;

public class BuriedFragment_ViewBinding implements Unbinder {
  private BuriedFragment target;

  @UiThread
  public BuriedFragment_ViewBinding(BuriedFragment target, View source) {
    this.target = target;

    target.mViewBuried = Utils.findRequiredViewAsType(source, R.id.view_buried, "field 'mViewBuried'", BuriedView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BuriedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewBuried = null;
  }
}
