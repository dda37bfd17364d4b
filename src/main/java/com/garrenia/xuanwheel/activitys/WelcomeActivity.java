/*
 * Shows the launch screen for a fixed delay while background work starts, then opens either the
 * main screen or the login screen. onCreate initializes the cloud SDK with one of two key pairs,
 * chosen by a stored flag. It then starts the network steps (record upload, welcome image check,
 * upgrade check) when the network is reachable, and runs auto-login and the bundled-image copy in
 * every case. autoLogin and the upgrade callback set fields that the delayed runnable reads after
 * delayMillis. isNeedUpgrade decides whether a dialog appears, and hasSavedAccount, through
 * loadActivity, decides the next screen. Every path ends in loadActivity, which finishes this
 * activity.
 */
package com.garrenia.xuanwheel.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.SaveCallback;
import com.garrenia.xuanwheel.BaseActivity;
import com.garrenia.xuanwheel.R;
import com.garrenia.xuanwheel.account.AccountManager;
import com.garrenia.xuanwheel.common.Constant;
import com.garrenia.xuanwheel.db.MyDBManager;
import com.garrenia.xuanwheel.https.APIs;
import com.garrenia.xuanwheel.https.HTTPCallback;
import com.garrenia.xuanwheel.https.tasks.LoginTask;
import com.garrenia.xuanwheel.https.tasks.UpgradeTask;
import com.garrenia.xuanwheel.https.tasks.WelcomeImgTask;
import com.garrenia.xuanwheel.utils.AccountPreferenceUtils;
import com.garrenia.xuanwheel.utils.AppInfoUtils;
import com.garrenia.xuanwheel.utils.BlackPre;
import com.garrenia.xuanwheel.utils.DialogUtils;
import com.garrenia.xuanwheel.utils.FileUtils;
import com.garrenia.xuanwheel.utils.NetStatusUtils;
import com.garrenia.xuanwheel.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class WelcomeActivity extends BaseActivity {

    /**
     * Set by autoLogin when both the saved account and the password are non-blank, whether or not
     * the login request later succeeds. loadActivity reads it to pick HostActivity or
     * LoginActivity.
     */
    private boolean hasSavedAccount = false;
    /**
     * Set only by the upgrade callback when the server returns a non-blank result. It is read
     * once, when the delayed runnable runs, so a reply that arrives after delayMillis does not
     * show the dialog on this launch.
     */
    private boolean isNeedUpgrade = false;
    /**
     * Path fragment returned by the server; it is appended to the upgrade web address when the
     * user accepts.
     */
    private String upgradeUrl = "";

    /**
     * Splash duration in milliseconds before the routing decision runs.
     */
    private int delayMillis = 2000;
    private ImageView welcomeImg;
    private HTTPCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // The stored flag selects the key pair for the SDK. Initialization comes before
        // doInBackground because syncRecords saves objects through this SDK.
        if (BlackPre.getHaveBLEConnected(this)) {
            AVOSCloud.initialize(this, "YOUR_AVOS_APP_ID", "YOUR_AVOS_APP_KEY");
        } else {
            AVOSCloud.initialize(this, "YOUR_AVOS_APP_ID_NEW", "YOUR_AVOS_APP_KEY_NEW");
        }

        AVAnalytics.enableCrashReport(this, true);

        doInBackground();

        initWidget();

        // The Handler is created on the main thread, so run executes on the UI thread after
        // delayMillis and can show a dialog.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (isNeedUpgrade) {
                    DialogUtils.buildDialog(WelcomeActivity.this, R.string.check_grade,
                            R.string.new_grade, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The negative button skips the upgrade and continues to the
                                    // next screen.
                                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                                        dialog.dismiss();
                                        loadActivity();

                                    } else if (which == DialogInterface.BUTTON_POSITIVE) {
                                        // The positive button opens WEB_ADDRESS + upgrade API path
                                        // + upgradeUrl in an external viewer and still calls
                                        // loadActivity, so this activity finishes either way.
                                        Intent intent = new Intent();
                                        intent.setAction("android.intent.action.VIEW");
                                        Uri content_url = Uri.parse(Constant.WEB_ADDRESS + APIs.API_UPGRAGE.method + upgradeUrl);
                                        intent.setData(content_url);
                                        startActivity(intent);
                                        loadActivity();
                                    }
                                }
                            }).show();
                } else {
                    loadActivity();
                }
            }
        }, delayMillis);

    }

    /**
     * 设置启动图
     */
    private void initWidget() {
        welcomeImg = (ImageView) findViewById(R.id.welcome_img);

        // Uses a previously downloaded welcome image from the common directory if one exists. If
        // the file is missing or cannot be decoded, the layout's default image stays.
        if (FileUtils.isFileExist(Constant.FILE_COMMON_PATH + Constant.WELCOME_IMG_NAME)) {
            Bitmap welcomeBitmap = BitmapFactory.decodeFile(Constant.FILE_COMMON_PATH + Constant.WELCOME_IMG_NAME);
            if (welcomeBitmap != null) {
                welcomeImg.setImageBitmap(welcomeBitmap);
            }
        }
    }

    /**
     * 所有的与网络请求有关的做在子线程中，
     */
    private void doInBackground() {

        // Only the network-dependent steps depend on connectivity; autoLogin and checkFile run
        // even when offline.
        if (NetStatusUtils.checkNetStatus(this)) {
            syncRecords();
            //判断是否更换新的启动图
            checkWelcomeImg();
            //检测更新
            checkGrade();
        }
        // 判断是否自动登陆
        autoLogin();

        //检测是否需要从asset目录下面复制到sd卡下，
        checkFile();
    }

    /**
     * The login result is only logged: 0 means success, 1 failure, anything else unknown. Routing
     * does not wait for it, because hasSavedAccount is already true when the login task starts.
     */
    private HTTPCallback originLoginCallback = new HTTPCallback() {
        @Override
        public void onGetResult(int resultCode, String msg) {
            switch (resultCode) {
                case 0:
                    Log.v("WelcomeActivity#322", "Original Login success\ufffd\ufffd" + msg);
                    break;
                case 1:
                    Log.v("WelcomeActivity#326", "Original Login failed\ufffd\ufffd" + msg);
                    break;
                default:
                    Log.v("WelcomeActivity#330", "Original Login meet unknown_err\ufffd\ufffd" + getString(R.string.unkonw_error));
                    break;
            }
        }
    };

    /**
     * 获取用户上次登陆的用户名和密码，自动登陆
     */
    private void autoLogin() {
        // This is the same preferences file from which MyDBManager reads the account for
        // activation records.
        SharedPreferences preference = getSharedPreferences("accountPrference", MODE_PRIVATE);
        String account = AccountPreferenceUtils.getUserAccount(preference);
        String pwd = AccountPreferenceUtils.getUserPwd(preference);

        // Both values must be non-blank to count as a saved account. The account is handed to
        // AccountManager even when the network check stops the login request.
        if (StringUtils.isBlanck(account) || StringUtils.isBlanck(pwd)) {
            hasSavedAccount = false;
        } else {
            hasSavedAccount = true;
            AccountManager.getInstance().setUserAccount(account);
            if (NetStatusUtils.checkNetStatus(this, true)) {
                LoginTask loginTask = new LoginTask();
                loginTask.setCallback(originLoginCallback);
                loginTask.execute(new String[]{account, pwd});
            }
        }
    }

    private void checkWelcomeImg() {
        WelcomeImgTask welcomeImgTask = new WelcomeImgTask();
        welcomeImgTask.setCallback(new HTTPCallback() {
            @Override
            public void onGetResult(int resultCode, String msg) {

                // A success code with a non-blank message stores that message as the new
                // timestamp, which is sent as the argument on the next launch.
                if ((resultCode == 0) && !StringUtils.isBlanck(msg)) {
                    // 把获取到的时间戳写入到blackPref
                    BlackPre.setWelcomeTimeout(getSharedPreferences("blackbox", MODE_PRIVATE).edit(), msg);
                }
            }
        });

        SharedPreferences settings = getSharedPreferences("blackbox", MODE_PRIVATE);
        // The stored timestamp is passed to the task so it can compare against the server's value.
        welcomeImgTask.execute(new String[]{BlackPre.getWelcomeTimeout(settings)});
    }

    /**
     * 加载Activity
     */
    private void loadActivity() {
        // autoLogin runs synchronously before the delay starts, so hasSavedAccount is already
        // settled here.
        if (hasSavedAccount) {
            startActivity(new Intent(this, HostActivity.class));

        } else {
            startActivity(new Intent(this, LoginActivity.class));

        }
        // Finishing removes the splash screen from the back stack, so Back does not return to it.
        finish();
    }

    /**
     * 添加内置图片
     */
    private void checkFile() {
        // Copies only when external storage is mounted, isFileExist reports no image directory,
        // and checkFileExist returns true for both image directories.
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)
                //还未复制img
                && !FileUtils.isFileExist(Constant.IMG_PATH)
                && FileUtils.checkFileExist(Constant.IMG_PATH)
                && FileUtils.checkFileExist(Constant.IMG_PRO_PATH)
                ) {
            moveImages();
        }
    }

    /**
     * 把Asset 目录下面的图片复制到默认的sd卡目录下
     */
    private void moveImages() {
        AssetManager asset = getAssets();
        try {

            // Every asset under imgs is copied. Names ending in .gif keep their name; others have
            // .png replaced by .b, so a.png is saved as a.b.
            String[] imgNames = asset.list("imgs");
            for (String name : imgNames) {
                InputStream is = asset.open("imgs/" + name);

                if (name.endsWith(".gif")) {
                    FileUtils.saveFile(Constant.IMG_PATH, name, is);
                } else {
                    FileUtils.saveFile(Constant.IMG_PATH, name.replace(".png", ".b"), is);
                }

                // Each stream is closed after its save. An IOException ends the whole loop, so the
                // remaining images are not copied.
                is.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void checkGrade() {
        // The upgrade check runs only on Wi-Fi, so on mobile data isNeedUpgrade stays false.
        if (NetStatusUtils.isWifiWorking(this)) {
            HTTPCallback callback = new HTTPCallback() {
                @Override
                public void onGetResult(int resultCode, String msg) {
                    if ((resultCode == 0) && !StringUtils.isBlanck(msg)) {
                        isNeedUpgrade = true;
                        upgradeUrl = msg;
                    }
                }
            };
            UpgradeTask upgradeTask = new UpgradeTask();
            upgradeTask.setCallback(callback);
            // Sends the installed version name; the callback treats a non-blank reply as the
            // upgrade path.
            upgradeTask.execute(new String[]{AppInfoUtils.getVersionName(this)});
        }
    }

    private boolean isNeedLogin() {
        return (BlackPre.getLoginTimes(this) == 4);
    }

    /**
     * Uploads pending connection records in one batch and clears the local table only after the
     * save succeeds. If the save fails, the rows remain for the next launch.
     */
    private void syncRecords() {
        final MyDBManager mDbManager = new MyDBManager(WelcomeActivity.this);
        List<AVObject> records = mDbManager.queryRecords();
        if (!records.isEmpty()) {
            AVObject.saveAllInBackground(records, new SaveCallback() {
                @Override
                public void done(AVException e) {
                    if (e == null) {
                        mDbManager.deleteAllRecords();
                    } else {
                        System.out.println(e);
                    }
                }
            });
        }
    }
}
