/*
 * Analytics events, each an event name plus an optional tag. The four ADD_IMG constants share the
 * name addImage and differ only by tag; constants built with one argument leave tag null.
 */
package com.garrenia.xuanwheel.utils.leancloud;

public enum LeanLog {
    CONNECT_TO_BLE("connect2BLE"),
    SEND_IMG("sendImage2BLE"),
    SEND_IMG_LOOP("sendImageLoop2BLE"),
    ADD_IMG_WEB("addImage", "web"),
    ADD_IMG_DIY("addImage", "diy"),
    ADD_IMG_TEXT("addImage", "text"),
    ADD_IMG_MEDIA("addImage", "media"),
    SHARE_DATA("share"),
    SETTING_UNBIND("unbind"),
    SETTING_BLE_NAME("setBLEname"),;

    public String eventName;
    public String tag;

    LeanLog(String eventName) {
        this.eventName = eventName;
    }

    LeanLog(String eventName, String tag) {
        this.tag = tag;
        this.eventName = eventName;
    }
}
