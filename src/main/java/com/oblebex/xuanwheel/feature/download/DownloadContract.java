/*
 * Defines the two roles of the download screen: the presenter loads the downloaded local pictures
 * and the category list, and sends each result or error message back through the view callbacks.
 */
package com.oblebex.xuanwheel.feature.download;

import com.oblebex.xuanwheel.framework.BasePresenterApi;
import com.oblebex.xuanwheel.framework.BaseViewApi;
import com.oblebex.xuanwheel.model.bean.LocalPicture;
import com.oblebex.xuanwheel.model.download.bean.Data;

import java.util.List;

class DownloadContract {

    interface View extends BaseViewApi<Presenter> {
        void initDownloadedSuccess(List<LocalPicture> data);

        void initPager(List<Data> data);

        void showError(String msg);
    }

    interface Presenter extends BasePresenterApi {
        void initDownloaded();

        void getPagerData();
    }

}
