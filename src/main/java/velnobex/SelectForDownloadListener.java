/*
 * Action listener that passes each action event on to toggleProjectSelection on the main frame it
 * was given, without using the event.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectForDownloadListener implements ActionListener {
  private MainFrame mainFrame;

  SelectForDownloadListener(MainFrame mainFrame) {
    this.mainFrame = mainFrame;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    mainFrame.toggleProjectSelection();
  }
}
