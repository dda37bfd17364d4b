/*
 * Defines the two roles of one download category page. The presenter refreshes the list, pages in
 * more pictures and downloads a single picture. The view receives the data, the toggles for the
 * refreshing and loading indicators, page counter changes and errors.
 */
package com.oblebex.xuanwheel.feature.download.buried;

import com.oblebex.xuanwheel.framework.BasePresenterApi;
import com.oblebex.xuanwheel.framework.BaseViewApi;
import com.oblebex.xuanwheel.model.download.bean.Pictures;

import java.util.List;

/**
 * Contract of the buried download module
 *
 */

public class BuriedContract {
    interface View extends BaseViewApi<Presenter> {

        void showLoadingMore();

        void hideLoadingMore();

        void increasePage();

        void loadData(List<Pictures> data);

        void showRefreshing();

        void hideRefreshing();

        void resetPage();

        void showError(String msg);

        void refreshData(List<Pictures> data);

        /**
         * Reports a finished download by picture id, together with the local path where the file
         * is expected.
         */
        void downloadSuccess(int id, String path);
    }

    interface Presenter extends BasePresenterApi {

        void getLoadData(String page, String typeName);

        void getRefreshData(String typeName);

        void download(Pictures item, int position);

    }
}
