/*
 * Calls showProperties on the main frame's content tree, reaching the tree through the frame
 * rather than holding it.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NodePropertiesButtonListener implements ActionListener {
  private MainFrame mainFrame;

  NodePropertiesButtonListener(MainFrame mainFrame) {
    this.mainFrame = mainFrame;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    mainFrame.contentTreeView.showProperties();
  }
}
