/* Stand-in for the Realm Java library (not the real library; not served by any registry here). */
package io.realm;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The default Realm: one table of plain model objects per class, kept in memory and in
 * default.realm (JSON) under the app's files folder. An object is managed while a table holds it.
 * One global lock guards the tables, the file and every transaction.
 */
public class Realm {
    private static final String FILE_NAME = "default.realm";
    static final Object LOCK = new Object();
    private static final Realm DEFAULT = new Realm();

    private static File file;
    // Read from the file on first use after init.
    private static Map<Class<?>, List<RealmObject>> tables;

    /**
     * The work done by executeTransaction and executeTransactionAsync.
     */
    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm() {
    }

    /**
     * Points the default Realm at the files folder of the context; the file is read on first use.
     */
    public static void init(Context context) {
        synchronized (LOCK) {
            file = new File(context.getFilesDir(), FILE_NAME);
            tables = null;
        }
    }

    public static Realm getDefaultInstance() {
        // One shared instance for every thread, unlike the library, whose getDefaultInstance gives
        // a thread-bound, reference-counted instance that has to be closed.
        return DEFAULT;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    /**
     * Runs the transaction under the lock, then writes the file.
     */
    public void executeTransaction(Transaction transaction) {
        synchronized (LOCK) {
            // No write transaction is begun: if execute throws, its changes stay in the in-memory
            // tables unsaved, whereas the library cancels the transaction and rolls them back.
            transaction.execute(this);
            save();
        }
    }

    /**
     * Runs on the calling thread like executeTransaction: the write has committed when this returns.
     */
    public void executeTransactionAsync(Transaction transaction) {
        // The library runs the transaction on a background thread and returns at once.
        executeTransaction(transaction);
    }

    /**
     * Nothing to release: the tables live as long as the app, and each commit has written the file.
     */
    public void close() {
    }

    /**
     * Adds a new object with default field values to its table and returns it.
     */
    public <E extends RealmObject> E createObject(Class<E> clazz) {
        // No check for an open transaction, unlike the library, which throws IllegalStateException
        // when createObject, copyToRealm or deleteFromRealm run outside a write transaction.
        E object = newInstance(clazz);
        synchronized (LOCK) {
            table(clazz).add(object);
        }
        return object;
    }

    /**
     * Stores a copy of the object and returns the copy; the argument stays unmanaged. A stored
     * row with the same @PrimaryKey value is replaced by the copy.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealm(E object) {
        Class<E> clazz = (Class<E>) object.getClass();
        E copy = newInstance(clazz);
        try {
            for (Field field : fields(clazz)) {
                field.set(copy, field.get(object));
            }
            synchronized (LOCK) {
                List<RealmObject> table = table(clazz);
                Field key = primaryKey(clazz);
                if (key != null) {
                    Object value = key.get(copy);
                    for (int i = 0; i < table.size(); i++) {
                        if (value.equals(key.get(table.get(i)))) {
                            // The library's copyToRealm throws on a duplicate primary key;
                            // replacing the row is what its copyToRealmOrUpdate does.
                            table.set(i, copy);
                            return copy;
                        }
                    }
                }
                table.add(copy);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return copy;
    }

    /**
     * Takes the object out of its table. Fails if no table holds it (an unmanaged object).
     */
    static void delete(RealmObject object) {
        synchronized (LOCK) {
            Iterator<RealmObject> it = table(object.getClass()).iterator();
            while (it.hasNext()) {
                if (it.next() == object) {
                    it.remove();
                    return;
                }
            }
        }
        throw new IllegalStateException("Object is not managed by Realm: " + object);
    }

    /**
     * The stored objects of a class. Call under LOCK.
     */
    static List<RealmObject> table(Class<?> clazz) {
        if (tables == null) {
            if (file == null) {
                throw new IllegalStateException("Call Realm.init(Context) before using Realm");
            }
            tables = load();
        }
        List<RealmObject> table = tables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(clazz, table);
        }
        return table;
    }

    /**
     * The value of a named field of a model object; queries and sorting read fields this way.
     */
    static Object value(Object object, String fieldName) {
        for (Field field : fields(object.getClass())) {
            if (field.getName().equals(fieldName)) {
                try {
                    return field.get(object);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("Invalid field name: " + fieldName);
    }

    /**
     * The stored fields: declared instance fields of the class and its superclasses below RealmObject.
     */
    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + clazz.getName(), e);
        }
    }

    /**
     * Reads the file: an object of class name to an array of rows, one JSON object per row.
     */
    private static Map<Class<?>, List<RealmObject>> load() {
        Map<Class<?>, List<RealmObject>> result = new LinkedHashMap<>();
        if (!file.exists()) {
            return result;
        }
        try {
            JSONObject json = new JSONObject(read(file));
            Iterator<String> names = json.keys();
            while (names.hasNext()) {
                String name = names.next();
                Class<?> clazz = Class.forName(name);
                List<Field> fields = fields(clazz);
                JSONArray rows = json.getJSONArray(name);
                List<RealmObject> table = new ArrayList<>();
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    RealmObject object = (RealmObject) newInstance(clazz);
                    for (Field field : fields) {
                        if (row.has(field.getName())) {
                            field.set(object, fromJson(row.get(field.getName()), field.getType()));
                        }
                    }
                    table.add(object);
                }
                result.put(clazz, table);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
        return result;
    }

    /**
     * Writes every table to the file. Call under LOCK.
     */
    private static void save() {
        if (tables == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            for (Map.Entry<Class<?>, List<RealmObject>> entry : tables.entrySet()) {
                List<Field> fields = fields(entry.getKey());
                JSONArray rows = new JSONArray();
                for (RealmObject object : entry.getValue()) {
                    JSONObject row = new JSONObject();
                    for (Field field : fields) {
                        Object value = field.get(object);
                        row.put(field.getName(), value == null ? JSONObject.NULL : value);
                    }
                    rows.put(row);
                }
                json.put(entry.getKey().getName(), rows);
            }
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(json.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }

    /**
     * Converts a JSON value back to the field's type (JSON may hold 3.0 as 3, for example).
     */
    private static Object fromJson(Object value, Class<?> type) {
        if (value == JSONObject.NULL) {
            return null;
        }
        if (type == String.class) {
            return value.toString();
        }
        if (type == boolean.class || type == Boolean.class) {
            return value;
        }
        Number number = (Number) value;
        if (type == int.class || type == Integer.class) {
            return number.intValue();
        }
        if (type == long.class || type == Long.class) {
            return number.longValue();
        }
        if (type == float.class || type == Float.class) {
            return number.floatValue();
        }
        return number.doubleValue();
    }

    private static String read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
