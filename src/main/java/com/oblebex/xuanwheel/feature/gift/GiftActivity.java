/*
 * Shows a fixed web page in the screen's WebView, with a toolbar whose navigation button closes
 * the activity. initView wires the toolbar, installs a WebViewClient and then starts the load. The
 * client keeps link navigation inside the WebView and, once a page finishes, replaces the loading
 * text in the title with the page's own title.
 */
package com.oblebex.xuanwheel.feature.gift;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;

import com.oblebex.xuanwheel.framework.BaseCustomActivity;
import com.oblebex.xuanwheel.utils.BaseUtil;
import com.garrenia.xuanwheel.R;

public class GiftActivity extends BaseCustomActivity {

  @BindView(R.id.web_view)
  WebView webview;
  @BindView(R.id.gift_title)
  TextView title;
  @BindView(R.id.gift_view_tool_bar)
  Toolbar mToolbar;

  @Override
  protected void initView(@Nullable Bundle savedInstanceState) {
    // Stays visible until onPageFinished swaps in the page title, so a slow or failed load keeps
    // showing the loading text.
    title.setText(R.string.loading_pages);
    mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        BaseUtil.finishActivity(GiftActivity.this);
      }
    });
    webview.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // 重写此方法表明点击网页里面的链接还是在当前的 webview里跳转，不跳到浏览器那边
        view.loadUrl(url);
        // Returning true tells the WebView the URL was already handled by the loadUrl call above.
        return true;

      }

      @Override
      public void onPageFinished(WebView view, String url) {
        // 设置当前页面的标题为网页的标题
        title.setText(view.getTitle());
        super.onPageFinished(view, url);
      }
    });

    // Runs after the client is set, so the first page already gets the in-view navigation and the
    // title update.
    webview.loadUrl("https://www.wheelmaker.example/egg");

  }

  @Override
  protected int getLayoutResId() {
    return R.layout.gift_view;
  }
}
