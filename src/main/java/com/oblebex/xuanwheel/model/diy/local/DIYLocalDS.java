/*
 * Local DIY source: it writes the bitmap to a file through FileUtil, then records that file in
 * Realm as a LocalPicture tagged as a DIY creation. A null or missing file is reported as a
 * failure with a localized message. Otherwise a row is queued in an asynchronous Realm
 * transaction, and success is reported with the LOCAL result code.
 */
package com.oblebex.xuanwheel.model.diy.local;

import android.graphics.Bitmap;

import com.oblebex.xuanwheel.api.OnResultCallback;
import com.oblebex.xuanwheel.model.bean.LocalPicture;
import com.oblebex.xuanwheel.model.diy.DIYDataSource;
import com.oblebex.xuanwheel.utils.BaseUtil;
import com.oblebex.xuanwheel.utils.Constants;
import com.oblebex.xuanwheel.utils.FileUtil;
import com.garrenia.xuanwheel.R;

import io.realm.Realm;

import java.io.File;

public class DIYLocalDS implements DIYDataSource {

    private DIYLocalDS() {

    }

    /**
     * Holder idiom: the JVM initialises SingletonHolder, and so builds INSTANCE, only on the first
     * getInstance call, and class initialisation is serialised by the JVM.
     */
    private static class SingletonHolder {
        private static final DIYLocalDS INSTANCE = new DIYLocalDS();
    }

    public static DIYLocalDS getInstance() {
        return DIYLocalDS.SingletonHolder.INSTANCE;
    }

    @Override
    public void savePicture(Bitmap bitmap, OnResultCallback<Object> onResultCallback) {
        FileUtil.saveDIYBitmap(bitmap, new FileUtil.SaveCallback() {
            @Override
            public void onSaved(File file) {
                // A null file, or one not present on disk, means no usable file was produced. The
                // caller gets the failure text and nothing is written to Realm.
                if(file == null || !file.exists()) {
                    onResultCallback.onFail(BaseUtil.getString(R.string.diy_hint_save_file_failed));
                    return;
                }

                Realm realm = Realm.getDefaultInstance();
                realm.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // LocalPicture has no primary key, so createObject adds a new row on each
                        // save rather than updating an earlier one.
                        LocalPicture localPicture = realm.createObject(LocalPicture.class);
                        // The id is the fixed DIY constant, so every DIY row saved here carries
                        // the same id value.
                        localPicture.setId(Constants.PicLocalId.DIY);
                        localPicture.setPath(file.getPath());
                        // System.currentTimeMillis() is read separately for the creation and
                        // last-visit times, so the two strings can differ by a millisecond or so.
                        localPicture.setCreateTime(String.valueOf(System.currentTimeMillis()));
                        localPicture.setCreateType(Constants.PicCreateType.DIY);
                        localPicture.setLastVisitTime(String.valueOf(System.currentTimeMillis()));
                    }
                });
                realm.close();

                onResultCallback.onSuccess(new Object(), Constants.ResultCode.LOCAL);
            }
        });
    }
}
