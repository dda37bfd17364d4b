/*
 * Wires ScanHelpView to its own child views. It assigns the toolbar field and attaches a
 * debouncing click listener to each of the six help buttons, and every listener forwards the
 * clicked view to clickBtn. The buttons are kept in private fields so that unbind can detach their
 * listeners and drop them. A binding can be unbound only once, because a second call throws.
 */
package com.oblebex.xuanwheel.feature.scanHelp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrenia.xuanwheel.R;

public class ScanHelpView_ViewBinding implements Unbinder {
  private ScanHelpView target;

  /**
   * These are held only so unbind can reach each button, since ScanHelpView has no fields for
   * them.
   */
  private View btnHelpItem0;
  private View btnHelpItem1;
  private View btnHelpItem2;
  private View btnHelpItem3;
  private View btnHelpItem4;
  private View btnHelpItem5;

  @UiThread
  public ScanHelpView_ViewBinding(ScanHelpView target) {
    // The view itself is the search root, so every id must be inside this view's own hierarchy.
    this(target, target);
  }

  @UiThread
  public ScanHelpView_ViewBinding(final ScanHelpView target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws if its id is absent, so a layout missing the toolbar or any of
    // the six buttons fails at bind time rather than at click time.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.scan_view_tool_bar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.btn_help_item_0, "method 'clickBtn'");
    btnHelpItem0 = view;
    // The ButterKnife debouncing listener ignores further clicks until its posted re-enable has
    // run, so a quick double tap opens one dialog, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtn(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_help_item_1, "method 'clickBtn'");
    btnHelpItem1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtn(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_help_item_2, "method 'clickBtn'");
    btnHelpItem2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtn(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_help_item_3, "method 'clickBtn'");
    btnHelpItem3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtn(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_help_item_4, "method 'clickBtn'");
    btnHelpItem4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtn(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_help_item_5, "method 'clickBtn'");
    btnHelpItem5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtn(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanHelpView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind fail fast at the check above.
    this.target = null;

    target.mToolbar = null;

    // Removing the listeners stops the buttons from calling clickBtn on a view whose bindings have
    // been released.
    btnHelpItem0.setOnClickListener(null);
    btnHelpItem0 = null;
    btnHelpItem1.setOnClickListener(null);
    btnHelpItem1 = null;
    btnHelpItem2.setOnClickListener(null);
    btnHelpItem2 = null;
    btnHelpItem3.setOnClickListener(null);
    btnHelpItem3 = null;
    btnHelpItem4.setOnClickListener(null);
    btnHelpItem4 = null;
    btnHelpItem5.setOnClickListener(null);
    btnHelpItem5 = null;
  }
}
