/*
 * Passes each action event to ProjectTree.newProjectAction along with the tree it was built for.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProjectTreeNewProjectListener
    implements ActionListener
{
    private ProjectTree page;
    
    ProjectTreeNewProjectListener(final ProjectTree page) {
        this.page = page;
    }
    
    public final void actionPerformed(final ActionEvent actionEvent) {
        ProjectTree.newProjectAction(this.page, actionEvent);
    }
}
