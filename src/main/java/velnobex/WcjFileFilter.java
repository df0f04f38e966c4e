/*
 * Accepts a name only if it ends in ".wcj", matched case-sensitively, so "A.WCJ" is rejected.
 */
package velnobex;

import java.io.File;
import java.io.FilenameFilter;

final class WcjFileFilter implements FilenameFilter {
  WcjFileFilter(MainFrame mainFrame) {
  }

  public final boolean accept(File file, String s) {
    return s.endsWith(".wcj");
  }
}
