/*
 * Holds one filter rule, made of an on/off flag, a kind code and three strings, and can compare or
 * copy it field by field.
 */
package velnobex;

public final class FilterEntry {
    boolean enabled = true;
    int kind = 1;
    String source = "";
    String target = "";
    String extra = "";

    /**
     * The flag and the kind must match exactly, but the strings are compared ignoring case, so
     * "A.htm" and "a.HTM" count as equal.
     */
    public final boolean sameAs(FilterEntry other) {
        return this.enabled != other.enabled ? false : (this.kind != other.kind ? false :
            (this.source.compareToIgnoreCase(other.source) != 0 || this.target.compareToIgnoreCase(other.target) != 0 || this.extra.compareToIgnoreCase(other.extra) != 0 ? false : true));
    }

    /**
     * Copies all five fields from other and returns true on every call.
     */
    public final boolean assign(FilterEntry other) {
        this.enabled = other.enabled;
        this.kind = other.kind;
        this.source = other.source;
        this.target = other.target;
        this.extra = other.extra;
        return true;
    }
}
