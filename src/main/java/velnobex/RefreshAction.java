package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshAction implements ActionListener
{

  private MainFrame window;

  RefreshAction(MainFrame frame)
  {
    this.window = frame;
  }

  public final void actionPerformed(ActionEvent e)
  {
    this.window.exitApplication();
  }

}
