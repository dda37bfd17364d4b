/*
 * Loads the download screen's two data sets from DownloadRepository and forwards them to the view.
 * start fires both requests: the downloaded-picture list goes to initDownloadedSuccess and the
 * category list goes to initPager. Each callback first checks that a view is still attached, so a
 * reply that arrives after the view is gone is dropped. Failures go to showError.
 */
package com.oblebex.xuanwheel.feature.download;

import android.support.annotation.NonNull;

import com.oblebex.xuanwheel.api.OnResultCallback;
import com.oblebex.xuanwheel.framework.BasePresenter;
import com.oblebex.xuanwheel.model.bean.LocalPicture;
import com.oblebex.xuanwheel.model.download.DownloadRepository;
import com.oblebex.xuanwheel.model.download.bean.TypeListResponse;
import com.oblebex.xuanwheel.utils.Constants;

import java.util.List;

/**
 * Presenter of the download module
 *
 */

class DownloadPresenter extends
        BasePresenter<DownloadContract.View, DownloadRepository>
        implements DownloadContract.Presenter {

    DownloadPresenter(@NonNull DownloadRepository repository, @NonNull DownloadContract.View view) {
        super(repository, view);
    }

    @Override
    public void start() {
        initDownloaded();
        getPagerData();
    }

    @Override
    public void initDownloaded() {
        getRepository().requestDownloadedPic(new OnResultCallback<List<LocalPicture>>() {
            @Override
            public void onSuccess(List<LocalPicture> localPictures, int responseCode) {
                if (getView() == null) return;
                // A null list is ignored without any message, unlike the category request, which
                // reports DATA_EMPTY; the view's existing downloaded map is then left as it was.
                if (localPictures == null) return;

                getView().initDownloadedSuccess(localPictures);
            }

            @Override
            public void onFail(String errorStr) {
                if (getView() == null) return;

                getView().showError(errorStr);
            }
        });
    }

    @Override
    public void getPagerData() {
        getRepository().requestPageList(new OnResultCallback<TypeListResponse>() {
            @Override
            public void onSuccess(TypeListResponse typeListResponse, int responseCode) {
                if (getView() == null) return;

                if (typeListResponse == null) {
                    getView().showError(Constants.ResponseError.DATA_EMPTY);
                    return;
                }
                // Only a null response counts as empty here; a null or empty data list is passed
                // on, and DownloadView.initPager reports DATA_EMPTY for it.
                getView().initPager(typeListResponse.getData());
            }

            @Override
            public void onFail(String errorStr) {
                if (getView() == null) return;

                getView().showError(errorStr);
            }
        });
    }
}
