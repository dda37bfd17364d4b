/*
 * Gathers app-wide constants in nested interfaces, whose fields are implicitly public static
 * final: codes, localized error texts, picture creation types and ids, LocalPicture field names,
 * and request names for the picture service. The top-level string fields are static but not final.
 */
package com.oblebex.xuanwheel.utils;

import com.oblebex.xuanwheel.App;
import com.garrenia.xuanwheel.R;

public class Constants {

    public interface ResponseCode {
        int SUCCESS = 1;
    }

    /**
     * Resolved once through App.getAppContext() when this interface is first initialized, so the
     * context must exist by then and the texts stay in the locale active at that moment.
     */
    public interface ResponseError {
        String DATA_EMPTY = App.getAppContext().getString(R.string.Data_Null);
        String SERVER_ERROR = App.getAppContext().getString(R.string.Server_Error);
        String NO_MORE = App.getAppContext().getString(R.string.No_More_Data);
        String UNKNOWN = App.getAppContext().getString(R.string.UNKNOWN_ERROR);
    }

    public interface PicCode {
        int GALLERY = 0;
        int CAMERA = 1;
        int CROP_PIC = 2;
        int CHANGE_STAGE = 3;
    }

    /**
     * MainLocalDS passes LOCAL as the second argument of each onSuccess it calls.
     */
    public interface ResultCode {
        int LOCAL = 1024;
        int REMOTE = 1025;
    }

    public interface API {
        String GET_PAGE_LIST = "pictures/public/typelist";
        String LOAD_MORE_PIC = "/pictures/public/list";
        String DOWNLOAD = "/pictures/public/download";
    }

    public interface RequestPram {
        String LANGUAGE = "language";
        String ID = "id";
        String TYPE = "type";
        String PAGINATE = "paginate";
        String PAGE = "page";
        String V_CN_LANGUAGE = "zh-CN";
        String V_EN_LANGUAGE = "en-US";
        String V_PAGINATE = "15";
    }

    public interface AppSign {
        String K_CONTENT_TYPE = "Content-Type";
        String V_CONTENT_TYPE = "application/json";

    }

    /**
     * FileUtil.saveToRealm stores these in LocalPicture.createType and requestImages matches them
     * exactly, so rows saved under an old value stop matching if one changes.
     */
    public interface PicCreateType {
        String DIY = "diy";
        String GIF = "gif";
        String DOWNLOAD = "download";
    }

    public interface PicLocalId {
        int DIY = -1;
        /**
         * FileUtil.saveToRealm writes this value for every row it creates.
         */
        int DEFAULT = -2;
        int GIF = -3;
    }

    public interface WheelKind {
        int LEFT = 0;
        int RIGHT = 1;
    }

    /**
     * Realm queries take these as field names, so each must equal the corresponding LocalPicture
     * field; a mismatch surfaces only when a query runs.
     */
    public interface LocalPictureFieldName {
        String ID = "id";
        String CREATE_TIME = "createTime";
        String LAST_VISIT_TIME = "lastVisitTime";
        String PATH = "path";
        String CREATE_TYPE = "createType";
    }

    public interface ContentType {
        String JPEG = "image/jpeg";
        String PNG = "image/png";
        String JSON = "application/json";
        String FROM_DATA = "multipart/form-data";
    }

    /**
     * Not final, like the strings below, so any code can reassign them at runtime.
     */
    public static String BASE_URL = "https://API.picture-service.example/";

    public static String FRONT_ANGLE = "com.viking.front.angle";
    public static String REAR_ANGLE = "com.viking.rear.angle";
    public static String FAST_WHEEL_SPEED = "com.viking.fast_wheel.sending.speed";
    public static String FRONT_AUTO = "com.viking.front.auto";
    public static String REAR_AUTO = "com.viking.rear.auto";
    public static String CLICK_MODE_PREFERENCE = "com.viking.click.new.mode";
    public static String FIRST_SHOW_GIF_MODE_TIP = "com.viking.gif.help_tips";
    public static String SHOW_LOCATION_SERVICE_TIP = "com.viking.bluetooth.location_service.tips";

}
