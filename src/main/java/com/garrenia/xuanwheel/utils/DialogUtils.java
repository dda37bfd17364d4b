/*
 * Builds a light Holo alert dialog with string-resource title and message and "cancel"/"ok"
 * buttons.
 */
package com.garrenia.xuanwheel.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {

    /**
     * Both buttons share one listener, which tells them apart by the which argument; the dialog is
     * only created, and the caller shows it.
     */
    public static AlertDialog buildDialog(Context mContext, int title, int msg,
                                          DialogInterface.OnClickListener listener) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext,
                AlertDialog.THEME_HOLO_LIGHT);
        mBuilder.setTitle(title).setMessage(msg)
                .setNegativeButton("cancel", listener)
                .setPositiveButton("ok", listener);
        return mBuilder.create();
    }
}
