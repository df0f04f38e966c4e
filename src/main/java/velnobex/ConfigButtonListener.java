package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfigButtonListener implements ActionListener
{
    private ProjectPanel owner;

    ConfigButtonListener (ProjectPanel p)
    {
	owner = p;
    }

    public final void actionPerformed (ActionEvent e)
    {
	owner.chooseDirectory (e);	
    }
}
