/*
 * Expands the main frame's content tree through expandTree whenever an action event arrives.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExpandTreeListener implements ActionListener {
  private MainFrame mainFrame;

  ExpandTreeListener(MainFrame mainFrame) {
    this.mainFrame = mainFrame;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    mainFrame.contentTreeView.expandTree();
  }
}
