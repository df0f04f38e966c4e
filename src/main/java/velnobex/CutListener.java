/*
 * Routes every action it receives to cutText on the MainFrame given at construction; the event
 * itself is not read.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CutListener implements ActionListener {
    private MainFrame owner=null;
    
    CutListener(MainFrame owner) {
        this.owner=owner;
    }
    
    public final void actionPerformed(ActionEvent e)
    {
        owner.cutText();
    }    
}
