/*
 * Pairs the DIY screen's view and presenter interfaces: the presenter requests images, and the
 * view receives the list and a page count.
 */
package com.oblebex.xuanwheel.feature.main.diy;

import com.oblebex.xuanwheel.framework.BasePresenterApi;
import com.oblebex.xuanwheel.framework.BaseViewApi;
import com.oblebex.xuanwheel.model.bean.LocalPicture;

import java.util.List;

public class DiyContract {
    interface View extends BaseViewApi<Presenter> {
        void loadDiyImages(List<LocalPicture> images);
        /**
         * count is the number of pages the indicator should show, possibly 0.
         */
        void initPageIndicator(int count);

    }

    interface Presenter extends BasePresenterApi {
        void requestDiyImages();
    }
}
