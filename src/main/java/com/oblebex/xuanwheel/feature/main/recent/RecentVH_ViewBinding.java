/*
 * ButterKnife binding for RecentVH: the constructor finds the image view and the RatioLayout cell
 * by id in the item's root view and assigns them to the holder. It fails at once if either is
 * absent or of another type.
 */
package com.oblebex.xuanwheel.feature.main.recent;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblebex.xuanwheel.custom.view.RatioLayout;
import com.garrenia.xuanwheel.R;

public class RecentVH_ViewBinding implements Unbinder {
  private RecentVH target;

  @UiThread
  public RecentVH_ViewBinding(RecentVH target, View source) {
    this.target = target;

    target.mRecentItemIv = Utils.findRequiredViewAsType(source, R.id.recent_item_iv, "field 'mRecentItemIv'", ImageView.class);
    target.mRecentItemLayout = Utils.findRequiredViewAsType(source, R.id.recent_item_layout, "field 'mRecentItemLayout'", RatioLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecentVH target = this.target;
    // A second unbind throws, because the holder reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecentItemIv = null;
    target.mRecentItemLayout = null;
  }
}
