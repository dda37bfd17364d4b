/*
 * Sets ScanView's list and toolbar fields and a click handler on the help button, then undoes all
 * three on unbind. The binding keeps the help view in a field of its own only so unbind can detach
 * its listener; ScanView holds no reference to it.
 */
package com.oblebex.xuanwheel.feature.main.scan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrenia.xuanwheel.R;

/**
 * Binds ScanView's list and toolbar, and routes clicks on the help button to
 * showHelpInScanActivity. unbind clears both.
 */
public class ScanView_ViewBinding implements Unbinder {
  private ScanView target;

  /**
   * Kept only so unbind can remove the click listener.
   */
  private View scanViewHelpView;

  @UiThread
  public ScanView_ViewBinding(ScanView target) {
    // ScanView is itself the root, so its own hierarchy is searched for the child views.
    this(target, target);
  }

  @UiThread
  public ScanView_ViewBinding(final ScanView target, View source) {
    this.target = target;

    View view;
    target.scannedListView = Utils.findRequiredViewAsType(source, R.id.scan_view_list_view, "field 'scannedListView'", ListView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.scan_view_tool_bar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.scan_view_help, "method 'showHelpInScanActivity'");
    scanViewHelpView = view;
    // DebouncingOnClickListener filters out rapid repeat clicks before doClick passes the tap on
    // to the target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Uses the captured constructor argument. Because unbind removes the listener, this cannot
        // fire after unbinding.
        target.showHelpInScanActivity();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanView target = this.target;
    // this.target is cleared first, so a second unbind() throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scannedListView = null;
    target.mToolbar = null;

    // Detaching the listener removes the handler, and with it the reference to ScanView, from the
    // help view.
    scanViewHelpView.setOnClickListener(null);
    scanViewHelpView = null;
  }
}
