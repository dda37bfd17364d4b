/*
 * Stores and reads a user's account name, password and nickname as plain strings under the keys
 * "userName", "password" and "nick". Most methods take the SharedPreferences or Editor from the
 * caller, while getUserAccount(Context) opens the FILE_NAME file itself.
 */
package com.garrenia.xuanwheel.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class AccountPreferenceUtils {

    //用户登录信息存储
    public static final String FILE_NAME = "accountPrference";

    /**
     * Writes nothing unless editor is non-null and both account and password are non-blank by
     * StringUtils.isBlanck; a blank nick is skipped, so an earlier nick stays in place.
     */
    public static void setAccountParam(Editor editor, String userAccount,
                                       String userPwd, String nick) {
        if (editor != null && !StringUtils.isBlanck(userAccount) && !StringUtils.isBlanck(userPwd)) {
            editor.putString("userName", userAccount)
                    .putString("password", userPwd);
            if (!StringUtils.isBlanck(nick)) {
                editor.putString("nick", nick);
            }
            editor.commit();
        }
    }

    public static void setUserPwd(SharedPreferences preference, String userPwd) {
        preference.edit().putString("password", userPwd).commit();
    }

    /**
     * These getters return null when the key was never written.
     */
    public static String getUserAccount(SharedPreferences preference) {
        return preference.getString("userName", null);
    }

    /**
     * Matches the other getters only if callers pass preferences for this same file.
     */
    public static String getUserAccount(Context mContext) {
        return mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString("userName", null);
    }

    public static String getUserPwd(SharedPreferences preference) {
        return preference.getString("password", null);
    }

    public static String getUserNick(SharedPreferences preference) {
        return preference.getString("nick", null);
    }

}
