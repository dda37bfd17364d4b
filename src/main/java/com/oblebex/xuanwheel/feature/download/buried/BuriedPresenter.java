/*
 * Drives one download category page. getRefreshData and getLoadData fetch picture lists by
 * category type name from DownloadRepository, and download fetches a single picture. Refresh and
 * load-more each show their indicator first, and every success or failure reply that finds a view
 * attached hides it again. Callbacks return early when no view is attached. start does nothing, so
 * nothing loads until getRefreshData or getLoadData is called.
 */
package com.oblebex.xuanwheel.feature.download.buried;

import android.support.annotation.NonNull;

import com.oblebex.xuanwheel.api.OnResultCallback;
import com.oblebex.xuanwheel.framework.BasePresenter;
import com.oblebex.xuanwheel.model.download.DownloadRepository;
import com.oblebex.xuanwheel.model.download.bean.Pictures;
import com.oblebex.xuanwheel.utils.Constants;
import com.oblebex.xuanwheel.utils.FileUtil;

import java.util.List;

import okhttp3.ResponseBody;

/**
 * Presenter of the download module
 *
 */

public class BuriedPresenter extends BasePresenter<BuriedContract.View, DownloadRepository>
        implements BuriedContract.Presenter {

    public BuriedPresenter(@NonNull DownloadRepository repository, @NonNull BuriedContract.View view) {
        super(repository, view);
    }

    @Override
    public void start() {

    }

    @Override
    public void getRefreshData(String typeName) {
        getView().showRefreshing();
        getRepository().refresh(typeName, new OnResultCallback<List<Pictures>>() {
            @Override
            public void onSuccess(List<Pictures> data, int code) {
                if (getView() == null) return;

                if (data == null || data.isEmpty()) {
                    getView().hideRefreshing();
                    getView().showError(Constants.ResponseError.DATA_EMPTY);
                    return;
                }
                // resetPage comes before refreshData so that the view's page counter restarts
                // along with the new first page; an empty reply keeps both the old list and the
                // old page.
                getView().resetPage();
                getView().refreshData(data);
                getView().hideRefreshing();
            }

            @Override
            public void onFail(String errorStr) {
                if (getView() == null) return;

                getView().hideRefreshing();
                getView().showError(errorStr);
            }
        });
    }

    @Override
    public void download(final Pictures pictures, final int position) {
        // The success callback never reads responseBody; it only works out the local path from the
        // picture name.
        getRepository().downloadPic(pictures, null, new OnResultCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody responseBody, int code) {
                if (getView() == null) return;
                String path;
                // Names ending in ".gif" go under FileUtil.PATH_GIF and all others under
                // PATH_IMAGE: "cat.gif" becomes PATH_GIF + "/cat.gif" and "cat.png" becomes
                // PATH_IMAGE + "/cat.png". The check is case-sensitive, so "CAT.GIF" goes to the
                // image folder.
                if (pictures.getName().endsWith(".gif"))
                    path = FileUtil.PATH_GIF.concat("/").concat(pictures.getName());
                else
                    path = FileUtil.PATH_IMAGE.concat("/").concat(pictures.getName());

                getView().downloadSuccess(pictures.getId(), path);
            }

            @Override
            public void onFail(String errorStr) {
                if (getView() == null) return;

                getView().showError(errorStr);
            }
        });
    }

    @Override
    public void getLoadData(String page, String typeName) {
        getView().showLoadingMore();
        // The repository takes the type name first and the page second, the reverse of this method's
        // parameters.
        getRepository().loadingMore(typeName, page, new OnResultCallback<List<Pictures>>() {
            @Override
            public void onSuccess(List<Pictures> data, int code) {
                if (getView() == null) return;

                if (data == null || data.isEmpty()) {
                    getView().hideLoadingMore();
                    getView().showError(Constants.ResponseError.DATA_EMPTY);
                    return;
                }
                // increasePage runs only after a non-empty reply, so an empty or failed load
                // leaves the page counter where it was.
                getView().increasePage();
                getView().loadData(data);
                getView().hideLoadingMore();
            }

            @Override
            public void onFail(String errorStr) {
                if (getView() == null) return;

                getView().hideLoadingMore();
                getView().showError(errorStr);
            }
        });
    }
}
