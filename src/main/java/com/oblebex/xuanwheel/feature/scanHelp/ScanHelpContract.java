/*
 * Declares the empty presenter and view interfaces that tie the scan help presenter to its view.
 */
package com.oblebex.xuanwheel.feature.scanHelp;

import com.oblebex.xuanwheel.framework.BasePresenterApi;
import com.oblebex.xuanwheel.framework.BaseViewApi;

public class ScanHelpContract {

    interface Presenter extends BasePresenterApi {

    }

    interface View extends BaseViewApi<ScanHelpContract.Presenter> {

    }
}
