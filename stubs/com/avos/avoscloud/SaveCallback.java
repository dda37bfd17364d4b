/* Stand-in for the LeanCloud Android SDK (com.avos.avoscloud; not served by any registry here):
 * the answer to a save, on the main thread; e is null on success. */
package com.avos.avoscloud;

public abstract class SaveCallback {

    public abstract void done(AVException e);
}
