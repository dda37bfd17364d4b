/*
 * Presents the DIY screen's save action: it passes the bitmap to DIYRepository and, when the
 * callback fires, tells the view of success or shows the error message.
 */
package com.oblebex.xuanwheel.feature.diy;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.oblebex.xuanwheel.api.OnResultCallback;
import com.oblebex.xuanwheel.framework.BasePresenter;
import com.oblebex.xuanwheel.model.diy.DIYRepository;

public class DIYPresenter extends BasePresenter<DIYContract.View, DIYRepository>
        implements DIYContract.Presenter {

    public DIYPresenter(@NonNull DIYRepository diyRepository,
                        @NonNull DIYContract.View view) {
        super(diyRepository, view);
    }


    @Override
    public void savePicture(Bitmap bitmap) {
        // The result comes back through a callback, so the view may already be gone by then.
        getRepository().savePicture(bitmap, new OnResultCallback<Object>() {
            @Override
            public void onSuccess(Object data, int code) {
                // Both outcomes first check for a null view, so a late callback after detach does
                // nothing.
                if (getView() == null) return;
                getView().onPictureSaved();
            }

            @Override
            public void onFail(String msg) {
                if (getView() == null) return;
                getView().showError(msg);
            }
        });
    }

    /**
     * There is nothing to load at start; the presenter acts only on savePicture.
     */
    @Override
    public void start() {

    }
}
