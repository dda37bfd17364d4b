/*
 * Connects the scan help view to its repository through BasePresenter's constructor and adds no
 * behaviour of its own.
 */
package com.oblebex.xuanwheel.feature.scanHelp;

import android.support.annotation.NonNull;

import com.oblebex.xuanwheel.framework.BasePresenter;
import com.oblebex.xuanwheel.model.scanHelper.ScanHelpRepository;

public class ScanHelpPresenter extends BasePresenter<ScanHelpContract.View, ScanHelpRepository> implements ScanHelpContract.Presenter {
    public ScanHelpPresenter(@NonNull ScanHelpRepository scanHelpRepository, @NonNull ScanHelpContract.View view) {
        super(scanHelpRepository, view);
    }

    /**
     * Left empty, so starting this presenter loads or pushes nothing to the view.
     */
    @Override
    public void start() {

    }
}
