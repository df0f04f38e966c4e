package velnobex;

import java.awt.Frame;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

abstract class OptionPanel2 extends JPanel implements ItemListener
{
    OptionPanel2(ProjectSettingsDialog projectsettingsdialog)
    {
    }

    protected abstract void refresh();

    protected abstract boolean applyChanges(boolean flag);

    Frame parentFrame;
}
