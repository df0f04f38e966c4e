/*
 * Action listener that opens a fixed purchase web page through WCClass.openUrl whenever its action
 * fires, ignoring the event.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RegisterListener implements ActionListener {
  private MainFrame mainFrame;

  RegisterListener(MainFrame mainFrame) {
    this.mainFrame = mainFrame;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    WCClass.openUrl("http://www.vendor.example/buy/index.html");
  }
}
