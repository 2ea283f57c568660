/*
 * The analytics part's store: the app's SharedPreferences file "fenralix_analytics", so values
 * last across restarts. save() applies at once in memory and writes to disk in the background;
 * flush() writes pending saves through. A missing key reads as the given default.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import pref.PrefEntry;
import pref.PrefKey;

public class PrefStore {

    public static final String PREF_NAME = "fenralix_analytics";

    private final SharedPreferences prefs;

    public PrefStore(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getString(PrefKey key, String defaultValue) {
        return prefs.getString(key.name(), defaultValue);
    }

    public int getInt(PrefKey key, int defaultValue) {
        return prefs.getInt(key.name(), defaultValue);
    }

    public long getLong(PrefKey key, long defaultValue) {
        return prefs.getLong(key.name(), defaultValue);
    }

    public boolean getBoolean(PrefKey key, boolean defaultValue) {
        return prefs.getBoolean(key.name(), defaultValue);
    }

    /** Saves the value by its type; a null value removes the key. */
    public void save(PrefEntry entry) {
        SharedPreferences.Editor editor = prefs.edit();
        String name = entry.key.name();
        Object value = entry.value;
        if (value instanceof Boolean) {
            editor.putBoolean(name, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(name, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(name, (Long) value);
        } else {
            editor.putString(name, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public void flush() {
        prefs.edit().commit();
    }
}
