/*
 * Builds one ConnRecord object per Bluetooth connection with its connect and disconnect times, the
 * device and host addresses and the connection type. It adds the signed-in account only when that
 * isn't blank, and saves in the background, so the call returns before the upload ends.
 */
package com.garrenia.xuanwheel.utils.leancloud;

import com.avos.avoscloud.AVObject;
import com.garrenia.xuanwheel.account.AccountManager;
import com.garrenia.xuanwheel.utils.StringUtils;

import java.util.Date;

@Deprecated
public class LeanClassUtils {
    private static final String ConnRecord = "ConnRecord";

    //记录连接记录
    public static void logConnRecord(Date connDate, Date disConnDate, String BLEAddress, int connectType, String phoneBLEAddress) {
        AVObject connRecord = new AVObject(ConnRecord);
        String phone = AccountManager.getInstance().getUserAccount();
        if (!StringUtils.isBlanck(phone))
            connRecord.put("phone", phone);
        connRecord.put("connectedTime", connDate);
        connRecord.put("disConnectedTime", disConnDate);
        connRecord.put("deviceAdd", BLEAddress);
        connRecord.put("connType", connectType);
        connRecord.put("hostAdd", phoneBLEAddress);
        connRecord.saveInBackground();
    }
}
