/*
 * Assigns DownloadActivity's mToolbar and mViewDownload from the views with ids toolbar and
 * view_download, and sets both back to null on unbind. The one-argument constructor finds them
 * through the decor view, so it must run after the layout is set.
 */
package com.oblebex.xuanwheel.feature.download;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrenia.xuanwheel.R;

/**
 * Binds the toolbar and the download view found in the activity's decor view.
 */
public class DownloadActivity_ViewBinding implements Unbinder {
  private DownloadActivity target;

  @UiThread
  public DownloadActivity_ViewBinding(DownloadActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DownloadActivity_ViewBinding(DownloadActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent or the view has another type, so both fields are
    // non-null once the constructor returns.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mViewDownload = Utils.findRequiredViewAsType(source, R.id.view_download, "field 'mViewDownload'", DownloadView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadActivity target = this.target;
    // this.target is cleared first, so a second unbind() throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared in the order they were bound; the activity must not use either one after
    // unbind.
    target.mToolbar = null;
    target.mViewDownload = null;
  }
}
