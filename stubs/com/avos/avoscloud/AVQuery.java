/* Stand-in for the LeanCloud Android SDK (com.avos.avoscloud; not served by any registry here):
 * a query on the saved objects of one class. */
package com.avos.avoscloud;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVQuery<T extends AVObject> {
    private final String className;
    private final Map<String, Object> conditions = new HashMap<String, Object>();

    public AVQuery(String className) {
        this.className = className;
    }

    public AVQuery<T> whereEqualTo(String key, Object value) {
        conditions.put(key, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public void findInBackground(final FindCallback<T> callback) {
        AVObject.inBackground(new AVObject.Call() {
            List<AVObject> results;

            @Override
            void run() throws Exception {
                results = AVObject.find(className, conditions);
            }

            @Override
            void done(AVException e) {
                callback.done((List<T>) results, e);
            }
        });
    }
}
