/*
 * Calls showProperties on the link tree it holds directly, unlike the button variant, which goes
 * through the frame.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NodePropertiesMenuListener implements ActionListener {
  private LinkTree linkTree;

  NodePropertiesMenuListener(LinkTree linkTree) {
    this.linkTree = linkTree;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    linkTree.showProperties();
  }
}
