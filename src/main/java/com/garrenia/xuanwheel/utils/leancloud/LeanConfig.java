/*
 * App id and key constants for LeanCloud, as two pairs: one plain and one with the _NO suffix.
 */
package com.garrenia.xuanwheel.utils.leancloud;

public class LeanConfig {
    public final static String APP_ID = "YOUR_LEANCLOUD_APP_ID";
    public final static String APP_KEY = "YOUR_LEANCLOUD_APP_KEY";
    public final static String APP_ID_NO = "YOUR_LEANCLOUD_APP_ID_NO";
    public final static String APP_KEY_NO="YOUR_LEANCLOUD_APP_KEY_NO";
}
