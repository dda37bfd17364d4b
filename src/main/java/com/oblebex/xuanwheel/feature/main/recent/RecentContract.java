/*
 * Pairs the recent screen's view and presenter: the presenter is asked for a number of pictures,
 * and the view receives the resulting list and page count.
 */
package com.oblebex.xuanwheel.feature.main.recent;

import com.oblebex.xuanwheel.framework.BasePresenterApi;
import com.oblebex.xuanwheel.framework.BaseViewApi;
import com.oblebex.xuanwheel.model.bean.LocalPicture;

import java.util.List;

class RecentContract {
    interface View extends BaseViewApi<Presenter> {
        void loadRecentImage(List<LocalPicture> localPictures);

        void initPageIndicator(int pageCount);
    }

    interface Presenter extends BasePresenterApi {
        void getRecentImages(int num);
    }
}
