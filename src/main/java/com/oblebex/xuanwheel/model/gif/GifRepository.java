/*
 * Single process-wide entry point for GIF data that forwards both operations to the local source
 * and relays its success or failure to the caller's callback unchanged. The instance is built once
 * under a static lock. Later getInstance calls return that same object and ignore the sources
 * passed to them.
 */
package com.oblebex.xuanwheel.model.gif;

import android.support.annotation.NonNull;

import com.oblebex.xuanwheel.api.OnResultCallback;
import com.oblebex.xuanwheel.framework.BaseRepository;
import com.oblebex.xuanwheel.model.gif.bean.ImageBean;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class GifRepository extends BaseRepository implements GifDataSource {

    /**
     * Guards the check-and-create in getInstance so two threads cannot each build their own
     * instance.
     */
    private static Lock sLock = new ReentrantLock();
    private static GifRepository INSTANCE;
    private final GifDataSource mLocalDS;
    private final GifDataSource mRemoteDS;
    private boolean mIsFirstLoad;

    private GifRepository(@NonNull GifDataSource localDS, @NonNull GifDataSource remoteDS) {
        mLocalDS = localDS;
        mRemoteDS = remoteDS;
    }

    public static GifRepository getInstance(@NonNull GifDataSource localDS, @NonNull GifDataSource remoteDS) {
        sLock.lock();
        if (INSTANCE == null) {
            INSTANCE = new GifRepository(localDS, remoteDS);
        }
        sLock.unlock();
        return INSTANCE;
    }

    @Override
    public void requestImages(final OnResultCallback<List<ImageBean>> callback) {
        // Wraps the caller's callback so results pass back through this repository; the callback
        // must be non-null, because both branches call it directly.
        mLocalDS.requestImages(new OnResultCallback<List<ImageBean>>() {
            @Override
            public void onSuccess(List<ImageBean> result, int dataType) {
                callback.onSuccess(result, dataType);
            }

            @Override
            public void onFail(String msg) {
                callback.onFail(msg);
            }
        });
    }

    @Override
    public void createGif(List<String> pathList, float duration, final OnResultCallback<String> callback) {
        // Same pass-through as requestImages: pathList and duration reach the local source
        // untouched, so that source's checks (null list, duration of zero or less) decide whether
        // the call fails.
        mLocalDS.createGif(pathList, duration, new OnResultCallback<String>() {
            @Override
            public void onSuccess(String result, int dataType) {
                callback.onSuccess(result, dataType);
            }

            @Override
            public void onFail(String msg) {
                callback.onFail(msg);
            }
        });
    }
}
