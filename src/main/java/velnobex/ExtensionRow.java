/*
 * Holds one flag and text pair, starting as FALSE with empty text.
 */
package velnobex;

final class ExtensionRow {
    Boolean flag;
    String text;

    public ExtensionRow(FilterSettingsPanel filterSettingspanel) {
        flag = Boolean.FALSE;
        text = "";
    }
}
