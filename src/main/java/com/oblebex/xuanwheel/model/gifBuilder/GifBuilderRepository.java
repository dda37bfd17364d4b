/*
 * Builds output images from bitmaps already in memory. Several frames can be encoded into a
 * timestamp-named GIF on an AsyncTask, or a single bitmap can be saved to the DIY directory
 * through FileUtil. After a successful write, both paths ask Realm to add a LocalPicture row
 * holding the file path, the creation and last-visit times and a type constant. The GIF path
 * reports the file path from onPostExecute. The single-image path reports a fixed success string,
 * or a localized failure message when no file was written.
 */
package com.oblebex.xuanwheel.model.gifBuilder;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.oblebex.xuanwheel.api.OnResultCallback;
import com.oblebex.xuanwheel.framework.BaseRepository;
import com.oblebex.xuanwheel.model.bean.LocalPicture;
import com.oblebex.xuanwheel.utils.BaseUtil;
import com.oblebex.xuanwheel.utils.Constants;
import com.oblebex.xuanwheel.utils.FileUtil;
import com.oblebex.xuanwheel.utils.imgs_to_gif.AnimatedGifEncoder1;
import com.garrenia.xuanwheel.R;

import io.realm.Realm;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class GifBuilderRepository extends BaseRepository {

    /**
     * perDuration is in seconds per frame; the task converts it to milliseconds.
     */
    public void createGif(List<Bitmap> bitmapList, float perDuration, OnResultCallback<String> onResultCallback) {
        SaveTask saveTask = new SaveTask(bitmapList, perDuration, onResultCallback);
        saveTask.execute();
    }

    /**
     * The callback runs from inside FileUtil's SaveCallback, on whatever thread FileUtil calls
     * back on, and it must be non-null.
     */
    public void createSingle(Bitmap bitmap, final OnResultCallback<String> onResultCallback) {
        FileUtil.saveDIYBitmap(bitmap, new FileUtil.SaveCallback() {
            @Override
            public void onSaved(final File file) {
                // A null or missing file means the save failed; in that case the localized hint is
                // sent and no database row is written.
                if (file != null && file.exists()){
                    Realm.getDefaultInstance().executeTransactionAsync(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            LocalPicture picture = realm.createObject(LocalPicture.class);
                            picture.setId(Constants.PicLocalId.DIY);
                            picture.setPath(file.getPath());
                            picture.setCreateTime(String.valueOf(System.currentTimeMillis()));
                            picture.setCreateType(Constants.PicCreateType.DIY);
                            picture.setLastVisitTime(String.valueOf(System.currentTimeMillis()));
                        }
                    });
                    // Reports a fixed string rather than the saved path, and does not wait for the
                    // Realm transaction.
                    onResultCallback.onSuccess("Succeed", Constants.ResultCode.LOCAL);
                } else {
                    onResultCallback.onFail(BaseUtil.getString(R.string.diy_hint_save_file_failed));
                }
            }
        });
    }

    private static class SaveTask extends AsyncTask<Void, Void, String> {
        private final List<Bitmap> mBitmapList;
        private final float mPerDuration;
        private final OnResultCallback<String> mCallback;

        SaveTask(List<Bitmap> bitmapList, float perDuration, OnResultCallback<String> callback) {
            mBitmapList = bitmapList;
            mPerDuration = perDuration;
            mCallback = callback;
        }

        @Override
        protected String doInBackground(Void... params) {
            // A null list or a duration of zero or less gives a null result, which onPostExecute
            // turns into onFail.
            if (mBitmapList == null || mPerDuration <= 0) {
                return null;
            }
            try {
                AnimatedGifEncoder1 encoder = new AnimatedGifEncoder1();// 制作GIF
                encoder.setRepeat(0);
                final String newPath = FileUtil.PATH_GIF.concat("/")
                        .concat(String.valueOf(System.currentTimeMillis()))
                        .concat(".gif");
                File file = new File(newPath);
                if (!file.exists()) {
                    // Makes sure the GIF directory exists before FileOutputStream opens the file;
                    // an existing file with the same timestamp name is overwritten.
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                encoder.start(new BufferedOutputStream(new FileOutputStream(file)));
                for (int j = 0; j < mBitmapList.size(); j++) {
                    // For example, 0.25 s per frame becomes 250 ms; anything under 0.001 s
                    // truncates to a delay of 0.
                    encoder.setDelay((int) (mPerDuration * 1000));// seconds to milliseconds
                    // The caller's list is read on the background thread, so it should stay
                    // unchanged until onPostExecute runs.
                    Bitmap bmp = mBitmapList.get(j);
                    encoder.addFrame(bmp);
                }
                encoder.finish();
                // The row is requested only after finish returns, so it points at a completed
                // file.
                Realm.getDefaultInstance().executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        LocalPicture picture = realm.createObject(LocalPicture.class);
                        picture.setId(Constants.PicLocalId.GIF);
                        picture.setPath(newPath);
                        picture.setCreateTime(String.valueOf(System.currentTimeMillis()));
                        picture.setCreateType(Constants.PicCreateType.GIF);
                        picture.setLastVisitTime(String.valueOf(System.currentTimeMillis()));
                    }
                });
                return newPath;
            } catch (Exception e) {
                // Exceptions become a null result, which is reported as the generic UNKNOWN error.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            // With a null callback the GIF is still written and recorded, but the caller is not
            // told.
            if (mCallback == null) {
                return;
            }
            if (path == null) {
                mCallback.onFail(Constants.ResponseError.UNKNOWN);
            } else {
                mCallback.onSuccess(path, Constants.ResultCode.LOCAL);
            }
        }
    }
}
