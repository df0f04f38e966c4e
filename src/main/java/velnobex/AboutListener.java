/*
 * Shows a modal about dialog centred on the main frame whenever its action fires.
 */
package velnobex;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AboutListener implements ActionListener
{

  private MainFrame window;

  AboutListener(MainFrame frame)
  {
    this.window = frame;
  }

  public final void actionPerformed(ActionEvent e)
  {
    MainFrame mf = this.window;
    AboutDialog dlg = new AboutDialog(mf);
    Dimension dlgSize = dlg.getPreferredSize();
    Dimension frmSize = mf.getSize();
    Point loc = mf.getLocation();
    // Centres by half the size difference plus the frame origin: a 400x300 frame at (100,50) and a
    // 200x100 dialog give (200,150).
    dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
    dlg.setModal(true);
    dlg.show();
  }

}
