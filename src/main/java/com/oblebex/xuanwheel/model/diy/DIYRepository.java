/*
 * Singleton repository in front of a local and a remote DIYDataSource. Saving a picture is routed
 * to the local source only, and its success or failure is passed straight through to the caller's
 * callback.
 */
package com.oblebex.xuanwheel.model.diy;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.oblebex.xuanwheel.api.OnResultCallback;
import com.oblebex.xuanwheel.framework.BaseRepository;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 自定义的数据仓库 也就是一个转换类
 */
public class DIYRepository extends BaseRepository implements DIYDataSource {

    private static DIYRepository INSTANCE = null;

    private static Lock sLock = new ReentrantLock();

    private final DIYDataSource mLocalDS;
    private final DIYDataSource mRemoteDS;

    private boolean mIsFirstLoad;

    private DIYRepository(@NonNull DIYDataSource localSource,
                             @NonNull DIYDataSource remoteSource) {
        mLocalDS = localSource;
        mRemoteDS = remoteSource;
    }

    /**
     * The first call fixes both sources for the life of the process; later calls return the same
     * instance and their arguments have no effect.
     */
    public static DIYRepository getInstance(@NonNull DIYDataSource localSource,
                                              @NonNull DIYDataSource remoteSource) {
        // Holding sLock across the null check and the construction keeps two concurrent first
        // calls from each building an instance.
        sLock.lock();
        if(INSTANCE == null) {
            INSTANCE = new DIYRepository(localSource, remoteSource);
        }
        sLock.unlock();
        return INSTANCE;
    }

    @Override
    public void savePicture(Bitmap bitmap, OnResultCallback<Object> onResultCallback) {
        // mRemoteDS is not consulted when saving; the wrapping callback forwards the local result
        // object and code unchanged.
        mLocalDS.savePicture(bitmap, new OnResultCallback<Object>() {
            @Override
            public void onSuccess(Object result, int code) {

                onResultCallback.onSuccess(result, code);
            }

            @Override
            public void onFail(String msg) {
                onResultCallback.onFail(msg);
            }
        });
    }
}
