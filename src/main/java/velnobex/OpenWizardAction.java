package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenWizardAction implements ActionListener {
  private LinkTree linkTree;

  OpenWizardAction(LinkTree linkTree) {
    this.linkTree = linkTree;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    LinkTree tree = this.linkTree;
    WizardDialog dialog = new WizardDialog(tree.frame, true);
    dialog.linkTree = tree;
    dialog.init(false);
    dialog.show();
  }
}
