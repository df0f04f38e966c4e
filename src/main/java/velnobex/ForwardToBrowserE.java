package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardToBrowserE implements ActionListener {
  private LinkTree linkTree;

  ForwardToBrowserE(LinkTree linkTree) {
    this.linkTree = linkTree;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    linkTree.showProperties();
  }
}
