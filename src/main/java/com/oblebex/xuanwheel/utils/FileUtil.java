/*
 * Manages the app's picture files on disk and registers them in Realm as LocalPicture rows. A
 * static initializer picks the base directory once, and the image, gif, diy and temp paths derive
 * from it. Bitmaps are written as PNG on an AsyncTask and reported through SaveCallback. copy
 * installs the bundled assets named in assets.lst and migrate_from_old_xuanwheel moves pictures
 * out of legacy external-storage folders, both registering each file they place through
 * saveToRealm; deleteAllFilesOfDir removes a file or a whole tree.
 */
package com.oblebex.xuanwheel.utils;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.oblebex.xuanwheel.App;
import com.oblebex.xuanwheel.model.bean.LocalPicture;

import io.realm.Realm;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {


    private static final String TAG = "FileUtil";
    private static final String ASSET_LIST_FILENAME = "assets.lst";
    public static String TEMP_FILE_NAME = "TEMP.png";
    public static final String FLODER_SEPARATOR = File.separator;
    public static final String FILE_EXTENSION = ".png";

    /**
     * 存放文件的总目录
     */
    public static String PATH;

    /**
     * 普通图片文件目录
     */
    public static String PATH_IMAGE;

    /**
     * 动图目录
     */
    public static String PATH_GIF;

    /**
     * 自定义图片目录（来自相册和相机）
     */
    public static String PATH_DIY;

    /**
     * 临时文件目录 （用于crop）
     */
    public static String PATH_TEMP;

    static {
        // Chosen once per process, when FileUtil is first used: the external app files directory
        // when storage is mounted or built in, otherwise the internal one.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            //优先保存缓存文件到SD卡中
            PATH = App.getAppContext().getExternalFilesDir(null).getPath();
        } else {
            //如果SD卡不存在或无法使用，则无法把文件保存到SD卡上
            PATH = App.getAppContext().getFilesDir().getPath();
        }

        // Only path strings; the folders are created on demand by mkdirs in the save and copy
        // paths.
        PATH_IMAGE = PATH + "/image";
        PATH_GIF = PATH + "/gif";
        PATH_DIY = PATH + "/diy";
        PATH_TEMP = PATH + "/temp";
    }

    public interface SaveCallback {
        void onSaved(File file);
    }

    /**
     * 保存自定义图片（从相机或相册里）
     */
    public static void saveDIYBitmap(Bitmap bitmap, SaveCallback saveCallback) {
        // Two saves in the same millisecond share a name, and the later one deletes and replaces
        // the earlier file.
        String fileName = System.currentTimeMillis() + FILE_EXTENSION;
        saveBitmap(bitmap, PATH_DIY, fileName, saveCallback);
    }

    /**
     * 存放Bitmap文件
     */
    public static void saveBitmap(Bitmap bitmap, String parentDir, String fileName,
                                  SaveCallback saveCallback) {
        // doInBackground writes off the main thread, and onPostExecute delivers the result on the
        // main thread.
        AsyncSaveTask task = new AsyncSaveTask(saveCallback, bitmap, fileName, parentDir);
        task.execute();
    }

    /**
     * 异步保存文件Task
     */
    private static class AsyncSaveTask extends AsyncTask<Void, Void, File> {
        private SaveCallback mSaveCallback;
        private Bitmap mBitmap;
        private String mFileName;
        private String mPath;

        AsyncSaveTask(SaveCallback saveCallback, Bitmap bitmap, String fileName, String path) {
            mSaveCallback = saveCallback;
            mBitmap = bitmap;
            mFileName = fileName;
            mPath = path;
        }

        @Override
        protected File doInBackground(Void... voids) {
            if (mSaveCallback == null) {
                Log.e(TAG, "run: save callback is null");
                return null;
            }
            File file = new File(mPath, mFileName);
            // An existing file of the same name is replaced; if it cannot be deleted the save ends
            // with null rather than writing into it.
            if (file.exists()) {
                if (!file.delete()) {
                    Log.e(TAG, String.format("saveBitmap: file %s exists, delete failed", mPath + mFileName));
                    return null;
                } else {
                    Log.i(TAG, String.format("saveBitmap: file %s exists, deleted", mPath + mFileName));
                }
            }
            try {
                file.getParentFile().mkdirs();
                boolean isCreated = file.createNewFile();
                if (!isCreated) {
                    return null;
                }
                FileOutputStream out = new FileOutputStream(file);
                // PNG is lossless, so the quality argument 100 does not change the output.
                mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
                // A file that was not written whole is no save.
                return null;
            }
            return file;
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            // onSaved receives null for every failure, so callers must check it.
            if (mSaveCallback != null) {
                mSaveCallback.onSaved(file);
            }
        }
    }


    /**
     * Copies draw and download into PATH_IMAGE and gif into PATH_GIF, registering each file copied
     * with its create type, then deletes dir unless a copy failed. Same-named files in draw and
     * download overwrite each other in PATH_IMAGE.
     */
    private static void migate_dir(File dir, String parentDir) {
        String draw_fileParentDirPath = parentDir + "/draw/";
        String gif_fileParentDirPath = parentDir + "/gif/";
        String download_fileParentDirPath = parentDir + "/download/";
        File draw_fileParentDir = new File(draw_fileParentDirPath);
        File gif_fileParentDir = new File(gif_fileParentDirPath);
        File download_fileParentDir = new File(download_fileParentDirPath);
        // Cleared by any failed copy; it alone decides whether dir is deleted at the end.
        boolean copied = true;
        if (draw_fileParentDir.exists()) {
            File list[] = draw_fileParentDir.listFiles();
            if (list != null && list.length > 0) {
                for (File file : list) {
                    if (CopySdcardFile(file.getAbsolutePath(), PATH_IMAGE + "/" + file.getName()) != 0) {
                        copied = false;
                        continue;
                    }
                    // The row path joins with File.separator while the copy used "/"; both are "/"
                    // on Android, so the row points at the copied file.
                    saveToRealm(PATH_IMAGE.concat(FLODER_SEPARATOR).concat(file.getName()), Constants.PicCreateType.DIY);
                }
            }
        }
        if (gif_fileParentDir.exists()) {
            File list[] = gif_fileParentDir.listFiles();
            if (list != null && list.length > 0) {
                for (File file : list) {
                    if (CopySdcardFile(file.getAbsolutePath(), PATH_GIF + "/" + file.getName()) != 0) {
                        copied = false;
                        continue;
                    }
                    saveToRealm(PATH_GIF.concat(FLODER_SEPARATOR).concat(file.getName()), Constants.PicCreateType.GIF);
                }
            }
        }
        if (download_fileParentDir.exists()) {
            File list[] = download_fileParentDir.listFiles();
            if (list != null && list.length > 0) {
                for (File file : list) {
                    if (CopySdcardFile(file.getAbsolutePath(), PATH_IMAGE + "/" + file.getName()) != 0) {
                        copied = false;
                        continue;
                    }
                    saveToRealm(PATH_IMAGE.concat(FLODER_SEPARATOR).concat(file.getName()), Constants.PicCreateType.DOWNLOAD);
                }
            }
        }
        // Runs after every listed file is copied and registered. A file that failed to copy is
        // not registered, and dir is kept so that no picture is lost.
        if (copied) {
            deleteAllFilesOfDir(dir);
        }
    }

    /**
     * <p>
     * 方法描述：从之前旧版本导入数据
     */
    public static boolean migrate_from_old_xuanwheel() throws IOException {
        String old_fileParentDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WeiDengMalaixiya";
        final String new_fileParentDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/HaloWheel";
        final String buzzbeyond_fileParentDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BuzzBeyonds";

        File old_fileParentDir = new File(old_fileParentDirPath);
        File buzzbeyond_fileParentDir = new File(buzzbeyond_fileParentDirPath);
        File new_fileParentDir = new File(new_fileParentDirPath);

        // Returns false only when neither WeiDengMalaixiya nor BuzzBeyonds exists; a HaloWheel
        // folder alone is then left unmigrated.
        if (!old_fileParentDir.exists() && !buzzbeyond_fileParentDir.exists()) {
            return false;
        }

        // This folder is deleted without copying anything from it.
        if (old_fileParentDir.exists()) {
            deleteAllFilesOfDir(old_fileParentDir);
        }

        // BuzzBeyonds takes precedence: its pictures are migrated and any HaloWheel folder is
        // deleted unmigrated; HaloWheel is migrated only when BuzzBeyonds is absent.
        if (buzzbeyond_fileParentDir.exists()) {
            migate_dir(buzzbeyond_fileParentDir, buzzbeyond_fileParentDirPath);

            if (new_fileParentDir.exists()) {
                deleteAllFilesOfDir(new_fileParentDir);
            }

        } else if (new_fileParentDir.exists()) {
            migate_dir(new_fileParentDir, new_fileParentDirPath);
        }
        // True whenever a legacy folder existed, even if copies failed and migate_dir kept its
        // folder.
        return true;
    }

    /**
     * <p>
     * 方法描述：复制应用自带图片
     */
    public static boolean copy() throws IOException {
        AssetManager mg = App.getAppContext().getAssets();
        List<String> list_image = new ArrayList<>();
        List<String> list_gif = new ArrayList<>();

        // The .gif suffix decides the target folder, and a name is listed only when that folder
        // lacks a file of that name, so rerunning copy neither recopies nor adds a second row for
        // it.
        for (String name : getAssetsList(mg)) {
            if (!new File(PATH_IMAGE, name).exists() && !name.endsWith(".gif")) {
                list_image.add(name);
            }
            if (!new File(PATH_GIF, name).exists() && name.endsWith(".gif")) {
                list_gif.add(name);
            }
        }
        for (String name : list_image) {
            copy(name, PATH_IMAGE, mg);
            saveToRealm(PATH_IMAGE.concat(FLODER_SEPARATOR).concat(name), Constants.PicCreateType.DIY);
        }
        for (String name : list_gif) {
            copy(name, PATH_GIF, mg);
            saveToRealm(PATH_GIF.concat(FLODER_SEPARATOR).concat(name), Constants.PicCreateType.GIF);
        }
        return true;
    }

    /**
     * Opens and closes its own Realm instance, so each file is registered in its own transaction.
     */
    private static void saveToRealm(String path, String createType) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                LocalPicture localPicture = realm.createObject(LocalPicture.class);
                // lastVisitTime stays null, so requestRecentImages skips the row until
                // updatePicStamp stamps it.
                localPicture.setId(Constants.PicLocalId.DEFAULT);
                localPicture.setCreateTime(String.valueOf(System.currentTimeMillis()));
                localPicture.setLastVisitTime(null);
                localPicture.setPath(path);
                localPicture.setCreateType(createType);
            }
        });
        realm.close();
    }


    /**
     * The files in the asset list file.  One per line.
     */
    private static List<String> getAssetsList(AssetManager mg) throws IOException {
        List<String> asset_files = new ArrayList<>();
        // The name resolves against the assets root; a missing list throws IOException, which copy
        // passes on to its caller.
        InputStream in = mg.open(new File(ASSET_LIST_FILENAME).getPath());
        BufferedReader r = new BufferedReader(new InputStreamReader(in));
        String line;
        while ((line = r.readLine()) != null) {
            asset_files.add(line);
        }
        return asset_files;
    }

    /**
     * Copy an asset file into the target directory.
     */
    private static File copy(String filename, String targetDir, AssetManager mg
    ) throws IOException {
        // A name with subfolders lands in matching subfolders of targetDir, which mkdirs creates.
        InputStream in = mg.open(new File(filename).getPath());
        File outFile = new File(targetDir, filename);
        outFile.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(outFile);
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            if (read == 0) {
                // Nothing read: try a single byte to detect the end of the stream
                int b = in.read();
                if (b < 0) {
                    break;
                }
                out.write(b);
                continue;
            }
            out.write(buffer, 0, read);
        }
        in.close();
        out.close();
        return outFile;
    }

    /**
     * <p>
     * 方法描述：复制文件到当前sdcard的存放目录
     */
    private static int CopySdcardFile(String fromFile, String toFile) {
        try {
            InputStream fosfrom = new FileInputStream(fromFile);
            new File(toFile).getParentFile().mkdirs();
            // FileOutputStream truncates, so an existing toFile is overwritten.
            OutputStream fosto = new FileOutputStream(toFile);
            byte bt[] = new byte[1024];
            int c;
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c);
            }
            fosfrom.close();
            fosto.close();
            return 0;

        } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        }
    }

    /**
     * <p>
     * 方法描述：删除所有文件
     */
    public static void deleteAllFilesOfDir(File path) {
        // A missing path does nothing and a plain file is deleted directly; a directory's children
        // go first because File.delete fails on a non-empty directory.
        if (!path.exists())
            return;
        if (path.isFile()) {
            path.delete();
            return;
        }
        File[] files = path.listFiles();
        for (int i = 0; i < files.length; i++) {
            deleteAllFilesOfDir(files[i]);
        }
        path.delete();
    }


}
