/*
 * Calls startDownload on the main frame captured at construction for every action event it
 * receives.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StartDownloadButtonListener implements ActionListener {
  private MainFrame mainFrame;

  StartDownloadButtonListener(MainFrame mainFrame) {
    this.mainFrame = mainFrame;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    mainFrame.startDownload();
  }
}
