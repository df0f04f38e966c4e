/*
 * Action listener that calls WCClass.openHelp each time its action fires; the event itself is
 * ignored.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HelpIndexListener implements ActionListener {
  private MainFrame mainFrame;

  HelpIndexListener(MainFrame mainFrame) {
    this.mainFrame = mainFrame;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    WCClass.openHelp();
  }
}
