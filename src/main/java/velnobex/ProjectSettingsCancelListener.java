/*
 * Forwards the button event, together with its dialog, to the static cancelButtonPressed handler
 * on ProjectSettingsDialog.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProjectSettingsCancelListener implements ActionListener
{
    private ProjectSettingsDialog view;

    ProjectSettingsCancelListener (ProjectSettingsDialog v)
    {
	view = v;
    }

    public final void actionPerformed (ActionEvent e)
    {
	ProjectSettingsDialog.cancelButtonPressed (view, e);	
    }
}
