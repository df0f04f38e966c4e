package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PauseButtonListener implements ActionListener
{
    private ProjectSettingsDialog view;

    PauseButtonListener (ProjectSettingsDialog v)
    {
	view = v;
    }

    public final void actionPerformed (ActionEvent e)
    {
	ProjectSettingsDialog.okButtonPressed (view, e);	
    }
}
