/*
 * Action listener that opens a fixed web address through WCClass.openUrl each time its action
 * fires, ignoring the event.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WebListener implements ActionListener {
  private MainFrame mainFrame;

  WebListener(MainFrame mainFrame) {
    this.mainFrame = mainFrame;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    WCClass.openUrl("http://www.acmetools.example");
  }
}
