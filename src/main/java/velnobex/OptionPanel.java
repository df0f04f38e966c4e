/*
 * Base for option pages: a panel that also receives item events, with subclasses supplying refresh
 * and apply.
 */
package velnobex;

import java.awt.event.ItemListener;

import javax.swing.JPanel;

abstract class OptionPanel extends JPanel implements ItemListener {
    OptionPanel(AppSettings settings) {
    }

    protected abstract void refresh();

    protected abstract boolean apply(boolean value);
}
