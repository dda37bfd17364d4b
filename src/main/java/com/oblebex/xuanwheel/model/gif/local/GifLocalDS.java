/*
 * Local file-based implementation that does its work on AsyncTask background threads and reports
 * on the main thread in onPostExecute. Loading scans two app directories and returns their files
 * as ImageBean entries, each tagged by the directory it came from. Creating a GIF decodes each
 * path to a bitmap, encodes the bitmaps into a new timestamp-named file and asks Realm to record
 * that file. Both tasks turn any exception into a null result, which onPostExecute reports as
 * onFail with a generic error. A null callback drops the outcome silently.
 */
package com.oblebex.xuanwheel.model.gif.local;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.oblebex.xuanwheel.api.OnResultCallback;
import com.oblebex.xuanwheel.model.bean.LocalPicture;
import com.oblebex.xuanwheel.model.gif.GifDataSource;
import com.oblebex.xuanwheel.model.gif.bean.ImageBean;
import com.oblebex.xuanwheel.utils.BaseUtil;
import com.oblebex.xuanwheel.utils.Constants;
import com.oblebex.xuanwheel.utils.FileUtil;
import com.oblebex.xuanwheel.utils.imgs_to_gif.AnimatedGifEncoder1;

import io.realm.Realm;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class GifLocalDS implements GifDataSource {
    private GifLocalDS() {
    }

    /**
     * The holder class creates the instance on the first getInstance call, and class
     * initialisation guarantees that threads all get the same instance.
     */
    public static GifLocalDS getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void requestImages(OnResultCallback<List<ImageBean>> callback) {
        // A new task is made for every request because an AsyncTask instance can execute only
        // once.
        LoadTask loadTask = new LoadTask(callback);
        loadTask.execute();
    }

    @Override
    public void createGif(List<String> pathList, float duration, OnResultCallback<String> callback) {
        SaveTask saveTask = new SaveTask(pathList, duration, callback);
        saveTask.execute();
    }

    private static class LoadTask extends AsyncTask<Void, Void, List<ImageBean>> {
        private final OnResultCallback<List<ImageBean>> mCallback;

        LoadTask(OnResultCallback<List<ImageBean>> callback) {
            mCallback = callback;
        }

        @Override
        protected List<ImageBean> doInBackground(Void... params) {
            List<ImageBean> result = new ArrayList<>();
            try {
                // Creating a missing directory means a first run yields an empty list rather than
                // a failure.
                File f_diy = new File(FileUtil.PATH_DIY);
                if (!f_diy.exists()) {
                    f_diy.mkdirs();
                }
                // listFiles returns null when the path cannot be listed; the NullPointerException
                // this causes in the loop is caught below and reported as a failure.
                File[] files = f_diy.listFiles();
                // Walks backwards, so entries come out in the reverse of listFiles order: files a,
                // b, c are added as c, b, a.
                for (int i = files.length - 1; i >= 0; i--) {
                    File diyFile = files[i];
                    ImageBean fileItem = new ImageBean();
                    fileItem.setPath(diyFile.getPath());
                    // Type 1 marks DIY-directory files and type 0 marks image-directory files; the
                    // DIY entries always come before the image entries in the result.
                    fileItem.setType(1);
                    result.add(fileItem);
                }
                File imageDir = new File(FileUtil.PATH_IMAGE);
                if (!imageDir.exists()) {
                    imageDir.mkdirs();
                }
                File[] imageFiles = imageDir.listFiles();
                for (int i = imageFiles.length - 1; i >= 0; i--) {
                    File imageFile = imageFiles[i];
                    ImageBean fileItem = new ImageBean();
                    fileItem.setPath(imageFile.getPath());
                    fileItem.setType(0);
                    result.add(fileItem);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Drops any partial list, so the caller never receives half a scan.
                return null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<ImageBean> result) {
            super.onPostExecute(result);
            // With a null callback the scan still runs, but its result goes nowhere.
            if (mCallback == null) {
                return;
            }
            if (result == null) {
                mCallback.onFail(Constants.ResponseError.UNKNOWN);
            } else {
                mCallback.onSuccess(result, Constants.ResultCode.LOCAL);
            }
        }
    }

    private static class SaveTask extends AsyncTask<Void, Void, String> {
        private final List<String> mPathList;
        private final float mPerDuration;
        private final OnResultCallback<String> mCallback;

        SaveTask(List<String> pathList, float perDuration, OnResultCallback<String> callback) {
            mPathList = pathList;
            mPerDuration = perDuration;
            mCallback = callback;
        }

        @Override
        protected String doInBackground(Void... params) {
            // A null list or a duration of zero or less ends with null, which onPostExecute
            // reports through onFail; an empty list is not rejected here.
            if (mPathList == null || mPerDuration <= 0) {
                return null;
            }
            try {
                AnimatedGifEncoder1 encoder = new AnimatedGifEncoder1();// 制作GIF
                encoder.setRepeat(0);
                // The file name is the current time in milliseconds, so two saves in the same
                // millisecond target the same file.
                final String newPath = FileUtil.PATH_GIF.concat("/")
                        .concat(String.valueOf(System.currentTimeMillis()))
                        .concat(".gif");
                File file = new File(newPath);
                // Parent directories are created first so that FileOutputStream can open the file
                // on a fresh install; if a file with the same name exists, FileOutputStream
                // truncates it.
                if (!file.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    file.getParentFile().mkdirs();
                    //noinspection ResultOfMethodCallIgnored
                    file.createNewFile();
                }
                encoder.start(new BufferedOutputStream(new FileOutputStream(file)));
                for (int j = 0; j < mPathList.size(); j++) {
                    // The duration is only cast before it becomes the encoder delay, so fractions
                    // are dropped: 120.9 becomes 120.
                    encoder.setDelay((int) mPerDuration);
                    // Each path is decoded here on the background thread, and its bitmap goes
                    // straight into the encoder.
                    Bitmap bmp = BaseUtil.getImgFromLocal(mPathList.get(j));
                    encoder.addFrame(bmp);
                }
                encoder.finish();
                // The database record is requested only after finish, so it refers to a fully
                // written file; the path is returned without waiting for the transaction.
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
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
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

    private static class SingletonHolder {
        private static final GifLocalDS INSTANCE = new GifLocalDS();
    }
}
