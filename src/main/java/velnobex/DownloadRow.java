/*
 * Holds three strings for one row; the constructor does not keep its table argument.
 */
package velnobex;

final class DownloadRow extends Object {
    String[] parts = new String[3];

    public DownloadRow(FileTable table) {
    }
}
