/*
 * Holds a text value, an enabled flag and optional minimum and maximum bounds. Construction and
 * reset() set every field to empty, false or zero.
 */
package velnobex;

public final class DownloadOptions {
  String text;
  boolean enabled;
  boolean minEnabled;
  double minValue;
  boolean maxEnabled;
  double maxValue;

  public DownloadOptions(FilterSettings filterSettings) {
    reset();
  }

  public final void reset() {
    this.text = "";
    this.enabled = false;
    this.minEnabled = false;
    this.minValue = 0.0;
    this.maxEnabled = false;
    this.maxValue = 0.0;
  }
}
