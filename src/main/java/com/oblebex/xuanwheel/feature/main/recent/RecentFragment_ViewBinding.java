/*
 * ButterKnife binding that finds the RecentView with id main_view_recent in the source view and
 * stores it in the fragment; unbind() nulls that field and throws if called twice, since the
 * target is cleared on the first call.
 */
package com.oblebex.xuanwheel.feature.main.recent;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrenia.xuanwheel.R;

public class RecentFragment_ViewBinding implements Unbinder {
  private RecentFragment target;

  @UiThread
  public RecentFragment_ViewBinding(RecentFragment target, View source) {
    this.target = target;

    target.mMainViewRecent = Utils.findRequiredViewAsType(source, R.id.main_view_recent, "field 'mMainViewRecent'", RecentView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainViewRecent = null;
  }
}
