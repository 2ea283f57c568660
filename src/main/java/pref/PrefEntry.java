/*
 * One value to save under a key, with what its caller passes beside it: a code, the saving
 * class's name and a flag (the generators pass 5 and true). PrefStore keeps the key and value.
 */
package pref;

public class PrefEntry {

    public final PrefKey key;
    public final Object value;
    public final int code;
    public final String ownerClassName;
    public final boolean flag;

    public PrefEntry(PrefKey key, Object value, int code, String ownerClassName, boolean flag) {
        this.key = key;
        this.value = value;
        this.code = code;
        this.ownerClassName = ownerClassName;
        this.flag = flag;
    }
}
