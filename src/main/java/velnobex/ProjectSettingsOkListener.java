/*
 * Forwards the button event, together with its dialog, to the static okButtonPressed handler on
 * ProjectSettingsDialog.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProjectSettingsOkListener implements ActionListener
{
    private ProjectSettingsDialog view;

    ProjectSettingsOkListener (ProjectSettingsDialog v)
    {
	view = v;
    }

    public final void actionPerformed (ActionEvent e)
    {
	ProjectSettingsDialog.okButtonPressed (view, e);	
    }
}
