/*
 * Action listener that hands each action event to convertLinks on the main frame it holds, passing
 * none of the event's details.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConvertLinksListener implements ActionListener {
  private MainFrame mainFrame;

  ConvertLinksListener(MainFrame mainFrame) {
    this.mainFrame = mainFrame;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    mainFrame.convertLinks();
  }
}
