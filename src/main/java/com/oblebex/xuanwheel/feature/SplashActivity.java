/*
 * Launch screen that shows a full-screen image, asks for storage permission when needed, then on a
 * Timer thread reconciles stored pictures with files on disk before opening MainActivity. The
 * timer task lists three folders. If all are empty it seeds them through FileUtil; otherwise it
 * removes LocalPicture records whose files are gone. In every outcome the task posts GO_MAIN to a
 * Handler, which starts MainActivity from the context it still holds.
 */
package com.oblebex.xuanwheel.feature;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.widget.ImageView;

import butterknife.BindView;

import com.oblebex.xuanwheel.App;
import com.oblebex.xuanwheel.feature.main.MainActivity;
import com.oblebex.xuanwheel.framework.BaseCustomActivity;
import com.oblebex.xuanwheel.model.bean.LocalPicture;
import com.oblebex.xuanwheel.utils.FileUtil;
import com.garrenia.xuanwheel.R;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.PermissionUtils;

public class SplashActivity extends BaseCustomActivity{
    /**
     * what code of the only message MyHandler acts on.
     */
    private static final int GO_MAIN = 1024;

    @BindView(R.id.iv_splash)
    ImageView mIvSplash;

    @Override
    protected int getLayoutResId() {
        return R.layout.splash_act;
    }

    @Override
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    protected void initView(@Nullable Bundle savedInstanceState) {

        mIvSplash.setScaleType(ImageView.ScaleType.FIT_XY);
        mIvSplash.setImageResource(R.drawable.guide);

        // With both storage permissions, the task runs after 1500 ms. Otherwise the system prompt
        // is shown and onRequestPermissionsResult schedules the task instead.
        if (PermissionUtils.hasSelfPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Timer timer = new Timer();
            final Handler aHandler = new MyHandler(this);

            timer.schedule(new MyTimerTask(aHandler, timer), 1500);
        }
        else {
            ActivityCompat.requestPermissions(SplashActivity.this, merge_permission, 34);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Schedules the task after 2000 ms for any request code and any grant result, denial
        // included, so the app still moves on.
        Timer timer = new Timer();
        final Handler aHandler = new MyHandler(this);
        timer.schedule(new MyTimerTask(aHandler, timer), 2000);
    }

    public static String[] merge_permission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static class MyHandler extends Handler {

        /**
         * Soft reference: if the context has been reclaimed, the message is dropped and
         * MainActivity is not started.
         */
        private SoftReference<Context> mContext = null;

        MyHandler (Context context) {
            mContext = new SoftReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //处理组件消息
            switch(msg.what){
                case GO_MAIN:
                    Context ctx = mContext.get();

                    if (ctx == null) {
                        return;
                    }

                    Intent intent = new Intent(ctx, MainActivity.class);
                    ctx.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }
    private static class MyTimerTask extends TimerTask {

        private Handler mHandler = null;
        private Timer mTimer;
        MyTimerTask (Handler handler, Timer timer) {
            mHandler = handler;
            mTimer = timer;
        }

        @Override
        public void run() {
            // Collects the full path of every entry in the three folders; each call returns false
            // if its folder could not be listed.
            List<String> files = new ArrayList<>();
            boolean diyListed = addLocalFile(files, FileUtil.PATH_DIY);
            boolean imageListed = addLocalFile(files, FileUtil.PATH_IMAGE);
            boolean gifListed = addLocalFile(files, FileUtil.PATH_GIF);

            // Stored data is touched only when all three folders were listed; any listing failure
            // goes straight to GO_MAIN.
            if (diyListed && imageListed && gifListed) {
                // No files anywhere: with both permissions, FileUtil.migrate_from_old_xuanwheel is
                // tried first and copy runs only when it returns false. Without them, copy runs
                // directly. An IOException from either is printed, and the app still proceeds.
                if (files.isEmpty()) {
                    try {
                        if (PermissionUtils.hasSelfPermissions(App.getAppContext(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            if (!FileUtil.migrate_from_old_xuanwheel()) {
                                FileUtil.copy();
                            }
                        }
                        else {
                            FileUtil.copy();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    sendMessage();
                } else {
                    // Deletes each LocalPicture whose path is no longer on disk, with one
                    // transaction per stale record. The timer thread's Realm is closed after.
                    Realm realm = Realm.getDefaultInstance();
                    RealmResults<LocalPicture> list = realm.where(LocalPicture.class).findAll();
                    for (final LocalPicture localPicture : list) {
                        // Compares exact path strings, so a record is kept only if its stored path
                        // matches what File.getPath returns here, the folder path plus the file
                        // name.
                        if (!files.contains(localPicture.getPath())) {
                            realm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    localPicture.deleteFromRealm();
                                }
                            });
                        }
                    }
                    realm.close();
                    sendMessage();
                }
            }
            else {
                sendMessage();
            }
            // its one task is done, so the timer's thread ends
            mTimer.cancel();
        }

        /**
         * Creates the folder if it is missing, then appends each child's path. Returns false if
         * anything throws, including when listFiles returns null because the path is not a
         * directory or an I/O error occurred.
         */
        private boolean addLocalFile(List<String> list, String path) {
            try {
                File folder = new File(path);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                File files[] = folder.listFiles();

                for (File file : files) {
                    list.add(file.getPath());
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        private void sendMessage(){
            // obtainMessage ties the message to mHandler, so it is handled on that handler's
            // thread rather than on the timer thread.
            Message msg = mHandler.obtainMessage();
            msg.what = GO_MAIN;
            mHandler.sendMessage(msg);
        }
    }
}
