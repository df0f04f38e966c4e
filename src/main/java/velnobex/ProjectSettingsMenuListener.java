/*
 * Routes every action it receives to projectSettingsAction on the MainFrame given at construction;
 * the event itself is not read.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProjectSettingsMenuListener implements ActionListener {
    private MainFrame owner=null;
    
    ProjectSettingsMenuListener(MainFrame owner) {
        this.owner=owner;
    }
    
    public final void actionPerformed(ActionEvent e)
    {
        owner.projectSettingsAction();
    }    
}
