/*
 * Declares the DIY screen's view and presenter roles: the presenter saves a bitmap, and the view
 * shows the outcome.
 */
package com.oblebex.xuanwheel.feature.diy;

import android.graphics.Bitmap;

import com.oblebex.xuanwheel.framework.BasePresenterApi;
import com.oblebex.xuanwheel.framework.BaseViewApi;

public class DIYContract {

    interface View extends BaseViewApi<Presenter> {
        void showError(String msg);

        void onPictureSaved();
    }

    interface Presenter extends BasePresenterApi {
        void savePicture(Bitmap bitmap);
    }
}
