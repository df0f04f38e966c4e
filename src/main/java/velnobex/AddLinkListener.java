/*
 * Forwards each action event, from a button or menu item, to addLink on the link tree given at
 * construction.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddLinkListener implements ActionListener {
  private LinkTree linkTree;

  AddLinkListener(LinkTree linkTree) {
    this.linkTree = linkTree;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    linkTree.addLink();
  }
}
