/*
 * Remote DIY source obtained through a lazily built holder-class singleton. Its savePicture has an
 * empty body, so a callback passed to it is not called.
 */
package com.oblebex.xuanwheel.model.diy.remote;

import android.graphics.Bitmap;

import com.oblebex.xuanwheel.api.OnResultCallback;
import com.oblebex.xuanwheel.model.diy.DIYDataSource;

public class DIYRemoteDS implements DIYDataSource {

    private DIYRemoteDS() {

    }

    private static class SingletonHolder {
        private static final DIYRemoteDS INSTANCE = new DIYRemoteDS();
    }

    public static DIYRemoteDS getInstance() {
        return DIYRemoteDS.SingletonHolder.INSTANCE;
    }

    @Override
    public void savePicture(Bitmap bitmap, OnResultCallback<Object> onResultCallback) {

    }
}
