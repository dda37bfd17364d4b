/*
 * Hosts the download screen: it binds a toolbar and a DownloadView from its layout, gives the view
 * the support FragmentManager it needs to build its pager, and creates a DownloadPresenter over
 * the shared download repository and that same view.
 */
package com.oblebex.xuanwheel.feature.download;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;

import com.oblebex.xuanwheel.framework.BaseActivity;
import com.oblebex.xuanwheel.utils.Injection;
import com.garrenia.xuanwheel.R;

public class DownloadActivity extends BaseActivity<DownloadPresenter> {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.view_download)
    DownloadView mViewDownload;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Set FragmentManager for ViewPager
        mViewDownload.setFragmentManager(getSupportFragmentManager());
        // Set navigation bar listener
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @NonNull
    @Override
    protected DownloadPresenter createPresenter() {
        // Passes the bound mViewDownload as the contract view, so this relies on view binding
        // having run before the presenter is created.
        return new DownloadPresenter(
                Injection.provideDownloadRepository(),
                mViewDownload
        );
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.download_act;
    }
}
