/*
 * Holds one URL string; both constructors take an engine but do not keep it.
 */
package velnobex;

public final class LinkTarget {
    String url;

    public LinkTarget(DownloadEngine engine) {
        url = "";
    }

    public LinkTarget(DownloadEngine engine, String url) {
        this.url = url;
    }
}
