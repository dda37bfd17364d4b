/*
 * Remote implementation of the GIF data contract in which both operations return at once without
 * touching the callback, so a caller waiting on it never receives a result. The one instance comes
 * from a static holder class on the first getInstance call.
 */
package com.oblebex.xuanwheel.model.gif.remote;

import com.oblebex.xuanwheel.api.OnResultCallback;
import com.oblebex.xuanwheel.model.gif.GifDataSource;
import com.oblebex.xuanwheel.model.gif.bean.ImageBean;

import java.util.List;

public class GifRemoteDS implements GifDataSource {
    private GifRemoteDS() {
    }

    public static GifRemoteDS getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void requestImages(OnResultCallback<List<ImageBean>> callback) {
        // No remote source; intentionally empty
    }

    @Override
    public void createGif(List<String> pathList, float duration, OnResultCallback<String> callback) {
        // No remote source; intentionally empty
    }

    private static class SingletonHolder {
        private static final GifRemoteDS INSTANCE = new GifRemoteDS();
    }
}
