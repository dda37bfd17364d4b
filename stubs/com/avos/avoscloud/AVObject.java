/* Stand-in for the LeanCloud Android SDK (com.avos.avoscloud; not served by any registry here):
 * an object of the cloud store. A saved object is kept, with the others of its class, in memory
 * and in avoscloud-<app id>.json under the app's files folder, so a later query, in this run or
 * the next, finds it. The store is worked on one call at a time off the main thread, and the
 * callbacks run on the main thread. */
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AVObject {
    /** A date is kept in the file as {"__date": milliseconds}. */
    private static final String DATE = "__date";
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "avoscloud");
            thread.setDaemon(true);
            return thread;
        }
    });
    /** Class name to its saved objects, for the app id in storeId. */
    private static Map<String, List<AVObject>> store;
    private static String storeId;

    private final String className;
    private final Map<String, Object> values = new HashMap<String, Object>();

    public AVObject(String className) {
        this.className = className;
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public boolean getBoolean(String key) {
        return Boolean.TRUE.equals(values.get(key));
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? null : value.toString();
    }

    public Date getDate(String key) {
        return (Date) values.get(key);
    }

    public void saveInBackground() {
        saveInBackground(null);
    }

    public void saveInBackground(SaveCallback callback) {
        saveAllInBackground(Collections.singletonList(this), callback);
    }

    public static void saveAllInBackground(final List<AVObject> objects, final SaveCallback callback) {
        inBackground(new Call() {
            @Override
            void run() throws Exception {
                for (AVObject object : objects) {
                    List<AVObject> table = table(object.className);
                    // Saved objects are matched by identity, since this stub gives them no
                    // objectId; a LeanCloud save assigns an objectId and later saves update that
                    // same record.
                    if (!table.contains(object)) {
                        table.add(object);
                    }
                }
                write();
            }

            @Override
            void done(AVException e) {
                if (callback != null) {
                    callback.done(e);
                }
            }
        });
    }

    /**
     * Work on the store: run on the store's thread, done on the main thread with its error.
     */
    abstract static class Call {
        abstract void run() throws Exception;

        abstract void done(AVException e);
    }

    static void inBackground(final Call call) {
        final Handler main = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                AVException error = null;
                try {
                    if (AVOSCloud.context == null) {
                        throw new IllegalStateException("AVOSCloud.initialize was not called");
                    }
                    load();
                    call.run();
                } catch (Exception e) {
                    error = new AVException(e.getMessage(), e);
                }
                final AVException result = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        call.done(result);
                    }
                });
            }
        });
    }

    /**
     * The saved objects of the class whose values equal all the conditions.
     */
    static List<AVObject> find(String className, Map<String, Object> conditions) {
        List<AVObject> results = new ArrayList<AVObject>();
        for (AVObject object : table(className)) {
            boolean match = true;
            for (Map.Entry<String, Object> condition : conditions.entrySet()) {
                match &= condition.getValue().equals(object.values.get(condition.getKey()));
            }
            if (match) {
                // The same instances that were saved are returned. A put on one of them therefore
                // shows in later queries of this run even before it is saved again, whereas
                // LeanCloud builds new objects from the server's answer.
                results.add(object);
            }
        }
        return results;
    }

    private static List<AVObject> table(String className) {
        List<AVObject> table = store.get(className);
        if (table == null) {
            table = new ArrayList<AVObject>();
            store.put(className, table);
        }
        return table;
    }

    private static File file() {
        return new File(AVOSCloud.context.getFilesDir(), "avoscloud-" + AVOSCloud.applicationId + ".json");
    }

    /**
     * Reads the file of the current app id, unless its objects are in memory already.
     */
    private static void load() throws IOException, JSONException {
        if (AVOSCloud.applicationId.equals(storeId)) {
            return;
        }
        store = new HashMap<String, List<AVObject>>();
        storeId = AVOSCloud.applicationId;
        File file = file();
        if (!file.exists()) {
            return;
        }
        byte[] data = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        in.readFully(data);
        in.close();
        JSONObject json = new JSONObject(new String(data, "UTF-8"));
        for (Iterator<String> classNames = json.keys(); classNames.hasNext(); ) {
            String className = classNames.next();
            JSONArray array = json.getJSONArray(className);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                AVObject object = new AVObject(className);
                for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    Object value = item.get(key);
                    if (value instanceof JSONObject) {
                        value = new Date(((JSONObject) value).getLong(DATE));
                    }
                    object.values.put(key, value);
                }
                table(className).add(object);
            }
        }
    }

    private static void write() throws IOException, JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, List<AVObject>> table : store.entrySet()) {
            JSONArray array = new JSONArray();
            for (AVObject object : table.getValue()) {
                JSONObject item = new JSONObject();
                for (Map.Entry<String, Object> value : object.values.entrySet()) {
                    Object v = value.getValue();
                    item.put(value.getKey(), v instanceof Date ? new JSONObject().put(DATE, ((Date) v).getTime()) : v);
                }
                array.put(item);
            }
            json.put(table.getKey(), array);
        }
        FileOutputStream out = new FileOutputStream(file());
        out.write(json.toString().getBytes("UTF-8"));
        out.close();
    }
}
