/*
 * Hosts the scan help screen: the base activity inflates the scan_help_act layout, and
 * createPresenter pairs a ScanHelpPresenter with the bound ScanHelpView and a repository from
 * Injection.
 */
package com.oblebex.xuanwheel.feature.scanHelp;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import butterknife.BindView;

import com.oblebex.xuanwheel.framework.BaseActivity;
import com.oblebex.xuanwheel.utils.Injection;
import com.garrenia.xuanwheel.R;

public class ScanHelpActivity extends BaseActivity<ScanHelpPresenter> {

    @BindView(R.id.scan_help_view)
    ScanHelpView scanHelpView;

    @NonNull
    @Override
    protected ScanHelpPresenter createPresenter() {
        // This reads the scanHelpView field, so the presenter gets a real view only if binding has
        // already run.
        return new ScanHelpPresenter(Injection.provideScanHelpRepository(),
                scanHelpView);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.scan_help_act;
    }

    /**
     * Nothing to set up here, because the toolbar and the help buttons are configured in
     * ScanHelpView.initView.
     */
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {

    }
}
