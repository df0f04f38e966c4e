/*
 * Creates a FindDialog for the tree's owner window and links it to this tree. It calls
 * transferData(false) before show(), so the fill step runs before display.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FindListener implements ActionListener {
  private LinkTree linkTree;

  FindListener(LinkTree linkTree) {
    this.linkTree = linkTree;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    LinkTree tree = this.linkTree;
    FindDialog dialog = new FindDialog(tree.owner, true);
    dialog.linkTree = tree;
    dialog.transferData(false);
    dialog.show();
  }
}
