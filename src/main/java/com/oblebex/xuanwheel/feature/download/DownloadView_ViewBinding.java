/*
 * Butter Knife binding for DownloadView: the constructors find the tab layout and the view pager
 * by id and assign them to the target's fields, failing if either is missing or of the wrong type;
 * unbind clears both fields.
 */
package com.oblebex.xuanwheel.feature.download;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrenia.xuanwheel.R;

public class DownloadView_ViewBinding implements Unbinder {
  private DownloadView target;

  @UiThread
  public DownloadView_ViewBinding(DownloadView target) {
    // The one-argument form searches the target view itself for the child views.
    this(target, target);
  }

  @UiThread
  public DownloadView_ViewBinding(DownloadView target, View source) {
    this.target = target;

    target.mTlDownload = Utils.findRequiredViewAsType(source, R.id.tl_download, "field 'mTlDownload'", TabLayout.class);
    target.mVpDownload = Utils.findRequiredViewAsType(source, R.id.vp_download, "field 'mVpDownload'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadView target = this.target;
    // A second unbind throws, because the first call already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTlDownload = null;
    target.mVpDownload = null;
  }
}
