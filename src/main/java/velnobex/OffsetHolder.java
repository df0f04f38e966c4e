/*
 * Holds one long offset in a package-visible mutable field, zero at creation.
 */
package velnobex;

public final class OffsetHolder extends Object {
    long offset = 0L;

    public OffsetHolder(DownloadEngine engine) {
    }
}
