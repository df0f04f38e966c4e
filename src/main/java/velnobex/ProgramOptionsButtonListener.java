/*
 * Calls showProgramOptions on the main frame captured at construction for every action event it
 * receives.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProgramOptionsButtonListener implements ActionListener {
  private MainFrame mainFrame;

  ProgramOptionsButtonListener(MainFrame mainFrame) {
    this.mainFrame = mainFrame;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    mainFrame.showProgramOptions();
  }
}
