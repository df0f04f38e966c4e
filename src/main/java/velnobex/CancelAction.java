package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelAction implements ActionListener
{

  private MainFrame window;

  CancelAction(MainFrame frame)
  {
    this.window = frame;
  }

  public final void actionPerformed(ActionEvent e)
  {
    this.window.printWebsite();
  }

}
