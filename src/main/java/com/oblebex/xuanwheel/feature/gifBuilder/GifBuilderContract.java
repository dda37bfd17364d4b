/*
 * Declares the two sides of the GIF builder screen. The presenter API feeds, picks, recolors,
 * removes and saves frames. The view API lets the presenter show progress, errors, save success
 * and list updates.
 */
package com.oblebex.xuanwheel.feature.gifBuilder;

import com.oblebex.xuanwheel.framework.BasePresenterApi;
import com.oblebex.xuanwheel.framework.BaseViewApi;

import java.util.List;

class GifBuilderContract {
    interface Presenter extends BasePresenterApi{
        void save(float spf);
        void save_single();

        void setColor(int r, int g, int b);

        void readFrame(GifFrameBean frameBean);
        void didReadNewGif();

        List<GifFrameBean> getCurrentList();
        List<GifFrameBean> getPreview();
        //触动第index帧
        boolean addFrameForIndex(int index);

        int previewSize();

        void removeImageAtIndexPath(int index);
    }

    interface View extends BaseViewApi<Presenter>{

        void showProgress();

        void hideProgress();

        void finishLoadExternalGif();

        void showError(String info);

        void saveSuccess();

        void initRecyclerView();
        void showAnim();
    }
}
