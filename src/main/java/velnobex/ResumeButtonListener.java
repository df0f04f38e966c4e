package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResumeButtonListener implements ActionListener
{
    private ProjectSettingsDialog view;

    ResumeButtonListener (ProjectSettingsDialog v)
    {
	view = v;
    }

    public final void actionPerformed (ActionEvent e)
    {
	ProjectSettingsDialog.cancelButtonPressed (view, e);	
    }
}
