/*
 * Abstract base for project settings panels: subclasses supply refresh and applyChanges(boolean),
 * and receive item events as an ItemListener.
 */
package velnobex;

import java.awt.Frame;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

abstract class ProjectSettingsPanel extends JPanel implements ItemListener
{
    ProjectSettingsPanel(ProjectSettingsDialog projectsettingsdialog)
    {
    }

    protected abstract void refresh();

    protected abstract boolean applyChanges(boolean flag);

    Frame parentFrame;
}
