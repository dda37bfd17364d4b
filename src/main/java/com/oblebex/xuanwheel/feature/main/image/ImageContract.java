/*
 * Pairs the image list's view and presenter: the presenter's requestImages ends in loadImages with
 * the pictures and initPageIndicator with the page count.
 */
package com.oblebex.xuanwheel.feature.main.image;

import com.oblebex.xuanwheel.framework.BasePresenterApi;
import com.oblebex.xuanwheel.framework.BaseViewApi;
import com.oblebex.xuanwheel.model.bean.LocalPicture;

import java.util.List;

class ImageContract {
    interface View extends BaseViewApi<Presenter> {
        void loadImages(List<LocalPicture> pictureList);
        void initPageIndicator(int pageNum);
    }

    interface Presenter extends BasePresenterApi {
        void requestImages();
    }
}
