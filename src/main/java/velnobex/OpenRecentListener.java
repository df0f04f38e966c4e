/*
 * Passes both the frame and the whole action event to MainFrame.openRecentItem, so that method
 * receives the event's source and command.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenRecentListener implements ActionListener {
  private MainFrame mainFrame;

  OpenRecentListener(MainFrame mainFrame) {
    this.mainFrame = mainFrame;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    MainFrame.openRecentItem(mainFrame, actionEvent);
  }
}
