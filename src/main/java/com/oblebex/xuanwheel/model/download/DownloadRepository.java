/*
 * Singleton repository for the download screen that combines a local and a remote
 * DownloadDataSource. The page list is served cache-first: the local copy is delivered, then the
 * remote copy is fetched, delivered again and written back through savePageList. Paging and
 * refresh go only to the remote source, and the already-downloaded list only to the local source.
 * A picture download is a two-step chain: the remote source fetches the body, then the local
 * source is handed that body to store, and the caller hears only the final outcome.
 */
package com.oblebex.xuanwheel.model.download;

import android.support.annotation.NonNull;

import com.oblebex.xuanwheel.api.OnResultCallback;
import com.oblebex.xuanwheel.framework.BaseRepository;
import com.oblebex.xuanwheel.model.bean.LocalPicture;
import com.oblebex.xuanwheel.model.download.bean.Pictures;
import com.oblebex.xuanwheel.model.download.bean.TypeListResponse;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.ResponseBody;

/**
 * 下载页面的数据仓库 也就是一个转换类
 */
public class DownloadRepository extends BaseRepository implements DownloadDataSource {

    private static DownloadRepository INSTANCE = null;

    private static Lock sLock = new ReentrantLock();

    private final DownloadDataSource mLocalDS;
    private final DownloadDataSource mRemoteDS;

    private boolean mIsFirstLoad;

    private DownloadRepository(@NonNull DownloadDataSource localSource,
                               @NonNull DownloadDataSource remoteSource) {
        mLocalDS = localSource;
        mRemoteDS = remoteSource;
    }

    /**
     * The first call fixes both sources; later calls return the same instance whatever they pass.
     * The lock keeps concurrent first calls from building two instances.
     */
    public static DownloadRepository getInstance(@NonNull DownloadDataSource localSource,
                                                 @NonNull DownloadDataSource remoteSource) {
        sLock.lock();
        if(INSTANCE == null) {
            INSTANCE = new DownloadRepository(localSource, remoteSource);
        }
        sLock.unlock();
        return INSTANCE;
    }

    @Override
    public void requestDownloadedPic(OnResultCallback<List<LocalPicture>> onResultCallback) {
        mLocalDS.requestDownloadedPic(onResultCallback);
    }

    @Override
    public void requestPageList(OnResultCallback<TypeListResponse> onResultCallback) {
        // On a local hit the caller's callback fires twice: first with the cached list, then with
        // the remote list or the remote failure. Callers must therefore accept a success followed
        // by a second success or by onFail.
        mLocalDS.requestPageList(new OnResultCallback<TypeListResponse>() {
            @Override
            public void onSuccess(TypeListResponse typeListResponse, int code) {
                onResultCallback.onSuccess(typeListResponse, code);

                //加载本地之后尝试从远程重新加载
                requestPageListFromRemote(onResultCallback);
            }

            @Override
            public void onFail(String msg) {
                // Nothing cached: the remote source answers alone.
                requestPageListFromRemote(onResultCallback);
            }
        });
    }


    @Override
    public void loadingMore(String typeName, String index, OnResultCallback<List<Pictures>> onResultCallback) {

        // Results are forwarded unchanged and never go through the local source, so loaded pages
        // are not cached.
        mRemoteDS.loadingMore(typeName, index, new OnResultCallback<List<Pictures>>() {
            @Override
            public void onSuccess(List<Pictures> t, int code) {
                onResultCallback.onSuccess(t, code);
            }

            @Override
            public void onFail(String msg) {
                onResultCallback.onFail(msg);
            }
        });
    }

    @Override
    public void refresh(final String typeName, final OnResultCallback<List<Pictures>> onResultCallback) {

        // Like loadingMore, this is remote only, and the refreshed list is not saved locally.
        mRemoteDS.refresh(typeName, new OnResultCallback<List<Pictures>>() {
            @Override
            public void onSuccess(List<Pictures> t, int code) {

                onResultCallback.onSuccess(t, code);
            }

            @Override
            public void onFail(String msg) {
                onResultCallback.onFail(msg);
            }
        });

    }

    /**
     * Shared remote leg of requestPageList. The fresh list is delivered first and saved only
     * afterwards, so the caller sees it before savePageList runs. On a remote failure the error is
     * passed on and nothing is saved.
     */
    private void requestPageListFromRemote(OnResultCallback<TypeListResponse> onResultCallback) {
        mRemoteDS.requestPageList(new OnResultCallback<TypeListResponse>() {
            @Override
            public void onSuccess(TypeListResponse typeListResponse, int code) {
                onResultCallback.onSuccess(typeListResponse, code);
                savePageList(typeListResponse);
            }

            @Override
            public void onFail(String msg) {
                onResultCallback.onFail(msg);
            }
        });
    }

    /**
     * Besides outside callers, requestPageListFromRemote calls this after every successful remote
     * fetch.
     */
    @Override
    public void savePageList(TypeListResponse response) {
        mLocalDS.savePageList(response);
    }

    @Override
    public void downloadPic(final Pictures pictures, ResponseBody response, final OnResultCallback<ResponseBody> onResultCallback) {

        // The remote source is called with a null body and supplies the body in its callback. That
        // body goes to saveLocal together with the same pictures object.
        mRemoteDS.downloadPic(pictures, null, new OnResultCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody responseBody, int code) {
                saveLocal(pictures, responseBody, onResultCallback);
            }

            @Override
            public void onFail(String msg) {
                // A remote failure ends the chain here, and the local source is never called.
                onResultCallback.onFail(msg);
            }
        });
    }

    /**
     * Second leg of downloadPic. The local source's own outcome and code become the caller's
     * result, so a failed local save reports onFail even though the fetch succeeded.
     */
    private void saveLocal(Pictures pictures, ResponseBody response, final OnResultCallback<ResponseBody> onResultCallback) {
        mLocalDS.downloadPic(pictures, response, new OnResultCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody responseBody, int code) {
                onResultCallback.onSuccess(responseBody, code);
            }

            @Override
            public void onFail(String msg) {
                onResultCallback.onFail(msg);
            }
        });
    }
}
