/*
 * Forwards each action event to deleteSelected on the link tree given at construction.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteLinkListener implements ActionListener {
  private LinkTree linkTree;

  DeleteLinkListener(LinkTree linkTree) {
    this.linkTree = linkTree;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    linkTree.deleteSelected();
  }
}
