/*
 * On any action event, calls the static MainFrame.clearRecentMenu with the frame captured at
 * construction.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearRecentListener implements ActionListener {
  private MainFrame mainFrame;

  ClearRecentListener(MainFrame mainFrame) {
    this.mainFrame = mainFrame;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    MainFrame.clearRecentMenu(mainFrame);
  }
}
