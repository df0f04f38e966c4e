package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshTreeListener implements ActionListener { // refresh tree
    private MainFrame owner=null;
    
    RefreshTreeListener(MainFrame owner) {
        this.owner=owner;
    }
    
    public final void actionPerformed(ActionEvent e)
    {
        owner.refreshTree();
    }    
}
