/*
 * Keeps values as serialized strings in two private SharedPreferences files, a primary one and a
 * backup named by adding "_backup", which defaults to "main" and "main_backup". put writes the
 * same string to both files. load reads the primary. When the key is missing there or fails to
 * deserialize, load reads the backup and copies any value it finds back into the primary. load and
 * put are synchronized on the instance, so their calls do not interleave within one object.
 */
package jp.dorravel.smartnovel.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SafeStorage {

    private Context context;
    private String name;
    private String backupName;

    public SafeStorage(Context context) {
        this(context, "main");
    }

    public SafeStorage(Context context, String name) {
        this.context = context;
        this.name = name;
        this.backupName = getBackupName(name);
    }

    /**
     * Each call asks the context for the named file; MODE_PRIVATE limits it to this app.
     */
    protected SharedPreferences getPreferences(String name) {
        SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);

        return preferences;
    }

    /**
     * Returns null when neither file holds the key. A SerializerException from the backup is not
     * caught and reaches the caller.
     */
    public synchronized <T> T load(StringSerializer<T> serializableObject, String key) throws SerializerException {
        T result = null;

        if (serializableObject == null) {
            throw new IllegalArgumentException("serializableObject must not be null");
        }

        try {
            result = readFromPreferences(serializableObject, this.name, key);

            if (result == null) {
                result = loadBackup(serializableObject, key);
            }
        } catch (SerializerException e) {
            e.printStackTrace();
            result = loadBackup(serializableObject, key);
        }

        return result;
    }

    protected <T> T readFromPreferences(StringSerializer<T> serializableObject, String name, String key) throws SerializerException {
        T result = null;

        SharedPreferences preferences = getPreferences(name);
        String rawData = preferences.getString(key, null);

        if (rawData != null) {
            result = serializableObject.deserialize(rawData);
        }

        return result;
    }

    public synchronized <T> void put(StringSerializer<T> serializableObject, String key, T val) {
        if (serializableObject == null) {
            throw new IllegalArgumentException("serializableObject must not be null");
        }

        // Primary first, then backup. Both use apply, so the writes reach disk asynchronously
        // while later reads in the process already see the new values.
        writeTo(serializableObject, this.name, key, val);
        writeTo(serializableObject, this.backupName, key, val);
    }

    protected <T> void writeTo(StringSerializer<T> serializableObject, String name, String key, T val) {
        String rawData = serializableObject.serialize(val);
        SharedPreferences preferences = getPreferences(name);
        preferences.edit().putString(key, rawData).apply();
    }

    protected <T> T loadBackup(StringSerializer<T> serializableObject, String key) throws SerializerException {
        T result = readFromPreferences(serializableObject, this.backupName, key);
        if (result != null) {
            // Restores the primary entry so the next load reads it directly.
            writeTo(serializableObject, this.name, key, result);
        }
        return result;
    }

    protected String getBackupName(String storeName) {
        // For example "main" gives "main_backup".
        return storeName + "_backup";
    }
}
