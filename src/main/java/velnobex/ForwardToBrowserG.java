package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardToBrowserG implements ActionListener {
  private LinkTree linkTree;

  ForwardToBrowserG(LinkTree linkTree) {
    this.linkTree = linkTree;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    linkTree.deleteSelected();
  }
}
