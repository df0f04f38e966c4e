/*
 * Hands each action event to the captured main frame's closeProjectAction and ignores the event's
 * details.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseProjectListener implements ActionListener {
  private MainFrame mainFrame;

  CloseProjectListener(MainFrame mainFrame) {
    this.mainFrame = mainFrame;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    mainFrame.closeProjectAction();
  }
}
