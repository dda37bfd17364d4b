/*
 * Holds app-wide constants: device model names, key names used in responses and preferences,
 * storage paths, server addresses, a timeout, a file suffix, rotation offsets and a color palette.
 * The storage paths are built from APP_PATH on external storage, so they are computed once when
 * the class loads. Each ends with a slash, so a file name can be appended directly, as
 * WelcomeActivity does with FILE_COMMON_PATH + WELCOME_IMG_NAME.
 */
package com.garrenia.xuanwheel.common;

import android.graphics.Color;
import android.os.Environment;

public class Constant {

    public static final String XuanWheelX1 = "X1";
    public static final String XuanWheelS1 = "S1";
    public final static String ERRMSG = "errMsg";
    public final static String ERRCODE = "errCode";
    //app 目录
    public static final String APP_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/HaloWheel/";
    //存放背景图片的地方
    public static final String IMG_PATH = APP_PATH + "img/";
    /**
     * Second image directory. WelcomeActivity checks it together with IMG_PATH before copying the
     * bundled images.
     */
    public static final String IMG_PRO_PATH = APP_PATH + "imged/";
    //存放gif格式的贴纸和反光图片路径
    public static final String Gif_DATA_PATH = APP_PATH + "data/";
    public static final String FILE_COMMON_PATH = APP_PATH + "common/";
    //相机下载到的图片路径
    public static final String FILE_CAMERA_IMG = APP_PATH + "camera/";
    /**
     * File under FILE_COMMON_PATH that WelcomeActivity decodes as the launch image.
     */
    public static final String WELCOME_IMG_NAME = "welcome.bb";
    public static final String WELCOME_IMG_TIMEOUT = "welcomeImgTimeout";
    /**
     * 后缀需要标注.flip 这个有和其他的数据区分出来，
     * 存放翻转的贴纸放置到diySticker 目录中
     */
    public static final String DIY_STICKER_PATH = "diySticker" + "/";
    public static final String OTA_PATH = APP_PATH + "ota/";
    public static final int ERR_TYPE_UNKNOWN = -1;
    // 音乐跑步运动里程
    public static final String DATA_TOTAL_DISTANCE = "datatotaldistance";
    // 音乐跑步运动时间
    public static final String DATA_TOTAL_TIME = "datatotaltime";
    public static final String TIME_STAMP = "timestamp";
    public static final String STATUS = "status";
    public static final String DATA = "data";
    public static final String URL = "url";
    /**
     * Base address to which WelcomeActivity appends the upgrade API path and the returned
     * fragment.
     */
    public static final String WEB_ADDRESS = "http://wheelapp.example";
    public static final String WEB_ADDRESS_PY = "http://pyversion.wheelapp.example";
    /**
     * 一些关键字，是通过blackbox 来传值的，这里统一一下，好查看
     **/
    // 用户登陆信息
    public static final String USER_NICK = "nick";
    public static final String USER_NAME = "userName";
    public static final String USER_VERIFY_CODE = "vCode";
    public static final String USER_PASSWORD = "password";
    /**
     * Timeout in milliseconds, so 3000 means 3 seconds.
     */
    public static final int CONNECT_TIMEOUT = 3000;
    public static final String SUFFIX_FLIP = ".flip";

    /**
     * 插件的皮肤偏移角度
     **/
    public static final int SETTING_ROTATE_FRONT = 340;
    public static final int SETTING_ROTATE_BACK = 40;
    /**
     * Eight-color palette: index 0 is white and index 7 is black.
     */
    public static final int[] COLORS = {Color.WHITE, Color.YELLOW, Color.MAGENTA, Color.RED,
            Color.CYAN, Color.GREEN, Color.BLUE, Color.BLACK};
}
