/*
 * Keeps the picture catalogue and the downloaded-picture records in the default Realm, and writes
 * downloaded picture bytes to files. savePageList replaces every stored Pictures row with a
 * running index. requestPageList reads the rows back in that index order and regroups them by
 * type_name into Data entries. downloadPic hands the body to a SavePicTask: the task writes the
 * file on a background thread, then reports on the main thread and, on success, adds a
 * LocalPicture row through saveRecord. loadingMore and refresh are left empty in this source.
 */
package com.oblebex.xuanwheel.model.download.local;

import android.os.AsyncTask;

import com.oblebex.xuanwheel.api.OnResultCallback;
import com.oblebex.xuanwheel.model.bean.LocalPicture;
import com.oblebex.xuanwheel.model.download.DownloadDataSource;
import com.oblebex.xuanwheel.model.download.bean.Data;
import com.oblebex.xuanwheel.model.download.bean.Pictures;
import com.oblebex.xuanwheel.model.download.bean.TypeListResponse;
import com.oblebex.xuanwheel.utils.Constants;
import com.oblebex.xuanwheel.utils.FileUtil;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.ResponseBody;

public class DownloadLocalDS implements DownloadDataSource {

    private DownloadLocalDS() {

    }

    public static DownloadLocalDS getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void requestPageList(OnResultCallback<TypeListResponse> callback) {
        // Sorting on index gives back the order savePageList wrote, since Realm itself does not
        // promise an order.
        RealmResults<Pictures> results = Realm.getDefaultInstance().where(Pictures.class).findAll().sort("index");
        if (results != null && !results.isEmpty()) {
            TypeListResponse result = new TypeListResponse();
            Map<String, List<Pictures>> map = new LinkedHashMap<>(); //为了达到有序的效果，适用linkedhashmap,否则无序
            List<Data> dataList = new ArrayList<>();
            for (Pictures picture : results) {
                List<Pictures> pictureList;
                // Groups pictures by type_name in order of first appearance. For instance, rows
                // with types A, B, A in index order become A holding the first and third picture,
                // then B holding the second.
                if (map.containsKey(picture.getType_name())) {
                    pictureList = map.get(picture.getType_name());
                } else {
                    pictureList = new ArrayList<>();
                }
                // Copies the fields into a new Pictures that is not tied to the Realm result.
                // index is not among the copied fields.
                Pictures pic = new Pictures();
                pic.setDescription(picture.getDescription());
                pic.setType_name(picture.getType_name());
                pic.setMd5(picture.getMd5());
                pic.setDownload_times(picture.getDownload_times());
                pic.setId(picture.getId());
                pic.setName(picture.getName());
                pic.setThumb(picture.getThumb());
                pic.setTime(picture.getTime());
                pictureList.add(pic);
                map.put(picture.getType_name(), pictureList);
            }

            Set<String> keys = map.keySet();
            for (String key : keys) {
                Data data = new Data();
                data.setType_name(key);
                // The type name also fills description, as no separate description per type is
                // stored.
                data.setDescription(key);
                data.setPictures(map.get(key));
                dataList.add(data);
            }
            result.setData(dataList);
            callback.onSuccess(result, Constants.ResultCode.LOCAL);
        } else {
            // With nothing stored, the caller still gets onSuccess with LOCAL, but with a
            // TypeListResponse whose data was never set.
            callback.onSuccess(new TypeListResponse(), Constants.ResultCode.LOCAL);
        }
    }

    @Override
    public void loadingMore(String typeName, String page, OnResultCallback<List<Pictures>> callback) {

    }

    @Override
    public void refresh(String typeName, OnResultCallback<List<Pictures>> callback) {

    }

    @Override
    public void requestDownloadedPic(OnResultCallback<List<LocalPicture>> callback) {
        // No sort is applied, so records come back in whatever order Realm returns.
        RealmResults<LocalPicture> downloads = Realm.getDefaultInstance().where(LocalPicture.class).findAll();
        if (downloads != null && !downloads.isEmpty()) {
            List<LocalPicture> downloadList = new ArrayList<>();
            for (LocalPicture download : downloads) {
                // Each record is copied into a plain LocalPicture, so the list holds no live Realm
                // objects.
                LocalPicture localPicture = new LocalPicture();
                localPicture.setCreateType(download.getCreateType());
                localPicture.setId(download.getId());
                localPicture.setPath(download.getPath());
                localPicture.setLastVisitTime(download.getLastVisitTime());
                localPicture.setCreateTime(download.getCreateTime());
                downloadList.add(localPicture);
            }
            callback.onSuccess(downloadList, Constants.ResultCode.LOCAL);
        } else {
            callback.onSuccess(new ArrayList<LocalPicture>(), Constants.ResultCode.LOCAL);
        }
    }

    @Override
    public void savePageList(final TypeListResponse list) {
        // The transaction runs off the calling thread, so this returns before the write is done.
        // Delete and insert share one transaction, so readers see either the old set or the new
        // one.
        Realm.getDefaultInstance().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Clearing first makes the new list replace the old one instead of merging with
                // it.
                RealmResults<Pictures> results = realm.where(Pictures.class).findAll();
                if (results != null) {
                    results.deleteAllFromRealm();
                }
                // The index runs on across types, not per type. For instance, types of 3 and 2
                // pictures get 0–2 and 3–4, which is what requestPageList sorts on.
                int index=0;
                for (Data bean : list.getData()) {
                    for (Pictures pic : bean.getPictures()) {
                        pic.setIndex(index);
                        index++;
                        realm.copyToRealm(pic);
                    }
                }
            }
        });
    }

    private static void saveRecord(final int id, final String path) {
        // Only the path suffix decides the type: "a.gif" is recorded as GIF, and any other name as
        // DOWNLOAD.
        final String type = (path.endsWith(".gif")) ? Constants.PicCreateType.GIF : Constants.PicCreateType.DOWNLOAD;
        Realm.getDefaultInstance().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // A file already recorded (it was there before the download) keeps its one row.
                if (!realm.where(LocalPicture.class).equalTo(Constants.LocalPictureFieldName.PATH, path)
                        .findAll().isEmpty()) return;
                LocalPicture localPicture = realm.createObject(LocalPicture.class);
                localPicture.setId(id);
                localPicture.setPath(path);
                // Both times are set to the moment of writing, as milliseconds turned into
                // strings.
                localPicture.setCreateTime(String.valueOf(System.currentTimeMillis()));
                localPicture.setLastVisitTime(String.valueOf(System.currentTimeMillis()));
                localPicture.setCreateType(type);
            }
        });
    }

    @Override
    public void downloadPic(Pictures pictures, ResponseBody responseBody, OnResultCallback<ResponseBody> callback) {
        // AsyncTask runs doInBackground on a worker thread and onPostExecute on the main thread,
        // so the callback is called on the main thread.
        new SavePicTask(pictures, responseBody, callback).execute();
    }

    /**
     * The holder class is loaded only on the first getInstance call, and class loading makes the
     * single creation happen once across threads.
     */
    private static class SingletonHolder {
        private static final DownloadLocalDS INSTANCE = new DownloadLocalDS();
    }


    /**
     * mPath is set in doInBackground and read in onPostExecute; it stays null if the task stops
     * before the path is built.
     */
    private static class SavePicTask extends AsyncTask<Void, Void, Boolean> {
        private Pictures mPicture;
        private ResponseBody mResponseBody;
        private OnResultCallback<ResponseBody> mCallback;
        private String mPath;

        SavePicTask(Pictures picture, ResponseBody responseBody, OnResultCallback<ResponseBody> callback) {
            mPicture = picture;
            mResponseBody = responseBody;
            mCallback = callback;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            if (mPicture == null || mResponseBody == null) {
                return false;
            }
            // The name's suffix picks the folder, for instance "cat.gif" goes to PATH_GIF/cat.gif
            // and "cat.png" to PATH_IMAGE/cat.png.
            String baseDir = (mPicture.getName().endsWith(".gif"))
                    ? FileUtil.PATH_GIF
                    : FileUtil.PATH_IMAGE;
            String picPath = baseDir.concat("/").concat(mPicture.getName());
            mPath = picPath;
            File picFile = new File(picPath);
            // The name comes from the picture data, so one such as "../x.png" could point outside
            // the base folder. Such paths fail here before any file is made.
            if (!isInsideDir(new File(baseDir), picFile)) {
                mResponseBody.close();
                return false;
            }
            // An existing file counts as success without being rewritten; the body is closed
            // unread.
            if (!picFile.exists()) {
                // The result of mkdirs is not checked, so a folder that cannot be made shows up as
                // the IOException from createNewFile.
                picFile.getParentFile().mkdirs();
                try {
                    picFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    mResponseBody.close();
                    return false;
                }
                return saveFile(picFile);
            } else {
                mResponseBody.close();
                return true;
            }

        }

        /**
         * Canonical paths resolve ".." and symbolic links before comparing. The added separator
         * stops "/a/img2/x" from matching "/a/img", and the length check rejects the folder
         * itself.
         */
        private static boolean isInsideDir(File dir, File file) {
            try {
                String dirPath = dir.getCanonicalPath();
                String filePath = file.getCanonicalPath();
                String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
                return filePath.startsWith(prefix) && filePath.length() > prefix.length();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Copies the body in 4096-byte chunks until read returns -1. The output stream is closed
         * by try-with-resources whether or not the copy works.
         */
        private boolean saveFile(File picFile) {
            boolean success = false;
            byte[] buffer = new byte[4096];
            InputStream is = mResponseBody.byteStream();
            try (OutputStream os = new FileOutputStream(picFile)) {
                //Save the bytes read to file
                while (true) {
                    int read = is.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    os.write(buffer, 0, read);
                }
                os.flush();
                success = true;
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
                mResponseBody.close();
                // A file cut short is no picture: it goes, so the next download writes it whole.
                picFile.delete();
            }
            return success;
        }


        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // With no callback, nothing is reported and saveRecord is not called either, so no
            // LocalPicture row is added.
            if (mCallback == null) {
                return;
            }
            if (success) {
                mCallback.onSuccess(mResponseBody, Constants.ResultCode.LOCAL);
                // saveRecord also runs when the file already existed; its path check keeps that
                // file to one row.
                saveRecord(mPicture.getId(), mPath);
            } else {
                mCallback.onFail(Constants.ResponseError.UNKNOWN);
            }
        }
    }
}
