/*
 * Collapses the content-tree branch under the last selected node. It builds the path from that
 * node's chain of ancestors, and does nothing when no node is selected.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class CollapseTreeAction implements ActionListener {
  private MainFrame mainFrame;

  CollapseTreeAction(MainFrame mainFrame) {
    this.mainFrame = mainFrame;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    LinkTree tree = mainFrame.contentTreeView;
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
    if (node != null) {
      tree.collapsePath(new TreePath(node.getPath()));
    }
  }
}
