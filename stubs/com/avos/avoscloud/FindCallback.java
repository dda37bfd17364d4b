/* Stand-in for the LeanCloud Android SDK (com.avos.avoscloud; not served by any registry here):
 * the answer to a query, on the main thread; e is null on success. */
package com.avos.avoscloud;

import java.util.List;

public abstract class FindCallback<T extends AVObject> {

    public abstract void done(List<T> results, AVException e);
}
