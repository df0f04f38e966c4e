/*
 * Shows or hides the contents pane by moving the split divider. It moves to the stored
 * settings.splitPosition while the toggle is selected, and otherwise to position 0.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ContentsToggleListener implements ActionListener {
  private MainFrame mainFrame;

  ContentsToggleListener(MainFrame mainFrame) {
    this.mainFrame = mainFrame;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    MainFrame frame = this.mainFrame;
    int limit;
    if (frame.contentsToggle.isSelected()) {
      limit = frame.settings.splitPosition;
    } else {
      limit = 0;
    }
    frame.setSplitDividerLocation(limit);
  }
}
