/*
 * Selects the root of the main frame's content tree through selectRoot whenever an action event
 * arrives.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TreeRootListener implements ActionListener {
  private MainFrame mainFrame;

  TreeRootListener(MainFrame mainFrame) {
    this.mainFrame = mainFrame;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    mainFrame.contentTreeView.selectRoot();
  }
}
