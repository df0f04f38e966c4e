package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardToBrowserF implements ActionListener {
  private LinkTree linkTree;

  ForwardToBrowserF(LinkTree linkTree) {
    this.linkTree = linkTree;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    linkTree.addLink();
  }
}
