/*
 * Fills GiftActivity's three view fields from a view tree and clears them again on unbind. The
 * one-argument constructor searches the activity window's decor view. Each lookup by id must find
 * a view of the stated class, or binding fails with an exception naming the field.
 */
package com.oblebex.xuanwheel.feature.gift;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrenia.xuanwheel.R;

public class GiftActivity_ViewBinding implements Unbinder {

  private GiftActivity target;

  @UiThread
  public GiftActivity_ViewBinding(GiftActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GiftActivity_ViewBinding(GiftActivity target, View source) {
    this.target = target;

    target.webview = Utils
        .findRequiredViewAsType(source, R.id.web_view, "field 'webview'", WebView.class);
    target.title = Utils
        .findRequiredViewAsType(source, R.id.gift_title, "field 'title'", TextView.class);
    target.mToolbar = Utils
        .findRequiredViewAsType(source, R.id.gift_view_tool_bar, "field 'mToolbar'",
            Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GiftActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields so that a repeated unbind is detected by the check above.
    this.target = null;

    target.webview = null;
    target.title = null;
    target.mToolbar = null;
  }
}
