package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardToMainCC implements ActionListener {
  private MainFrame mainFrame;

  ForwardToMainCC(MainFrame mainFrame) {
    this.mainFrame = mainFrame;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    mainFrame.contentTreeView.refreshTree();
  }
}
