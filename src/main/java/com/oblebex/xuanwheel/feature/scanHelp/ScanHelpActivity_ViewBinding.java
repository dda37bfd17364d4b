/*
 * Binds the activity's scanHelpView field to the view with id scan_help_view, and clears it again
 * on unbind. The one-argument constructor searches the whole window's decor view.
 */
package com.oblebex.xuanwheel.feature.scanHelp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrenia.xuanwheel.R;

public class ScanHelpActivity_ViewBinding implements Unbinder {
  private ScanHelpActivity target;

  @UiThread
  public ScanHelpActivity_ViewBinding(ScanHelpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanHelpActivity_ViewBinding(ScanHelpActivity target, View source) {
    this.target = target;

    // This throws when the layout lacks the id or the view found is not a ScanHelpView, so a
    // broken layout fails when the screen opens.
    target.scanHelpView = Utils.findRequiredViewAsType(source, R.id.scan_help_view, "field 'scanHelpView'", ScanHelpView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanHelpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind fail with the exception above instead of running
    // twice.
    this.target = null;

    target.scanHelpView = null;
  }
}
