/* Stand-in for the LeanCloud Android SDK (com.avos.avoscloud; not served by any registry here):
 * the app's cloud store. Objects are kept in memory and in avoscloud-<app id>.json under the
 * app's files folder, one list per class. */
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {
    static Context context;
    static String applicationId;

    /**
     * Chooses the store of the app id; calls made before this fail with an AVException.
     */
    public static void initialize(Context context, String applicationId, String clientKey) {
        // The clientKey is ignored here, unlike in LeanCloud, which sends it with the app id to
        // its servers.
        AVOSCloud.context = context.getApplicationContext();
        AVOSCloud.applicationId = applicationId;
    }
}
