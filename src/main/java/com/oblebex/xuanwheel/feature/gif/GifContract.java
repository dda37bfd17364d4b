package com.oblebex.xuanwheel.feature.gif;

import com.oblebex.xuanwheel.framework.BasePresenterApi;
import com.oblebex.xuanwheel.framework.BaseViewApi;
import com.oblebex.xuanwheel.model.gif.bean.ImageBean;

import java.util.List;

/** Contract to define the view and presenter for Gif. */
class GifContract {
    /** An interface which defines the Presenter APIs */
    interface Presenter extends BasePresenterApi {
        void getImages();
        /**
         * Returns false when the index is out of range or the preview already holds 8 images.
         */
        boolean addImageForIndexPath(int indexPath);
        List<ImageBean> getPreviewBean();
        List<ImageBean> getLibraryList();
        int getPreviewSize();
        /**
         * Returns false for an out-of-range index.
         */
        boolean removeTheFrame(int index);
        /**
         * Builds a gif from the preview images, passing delay to the repository.
         */
        void save(float delay);
    }
    /** An interface which defines the View APIs */
    interface View extends BaseViewApi<Presenter> {
        void loadImages();
        void refreshPreview();
        void showProgress();
        void saveSuccess();
        void showError(String error);
        void hideProgress();
    }
}
