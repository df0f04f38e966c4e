package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyActionListener implements ActionListener { // apply searching
    private FindDialog target=null;

    ApplyActionListener(FindDialog target) {
        this.target=target;
    }
    
    public final void actionPerformed(ActionEvent e)
    {
        FindDialog dlg=target;
        if (dlg.transferData(true)) {
            if (dlg.settings!=null) {
                dlg.settings.findNext(dlg.searchText,dlg.searchFlags,dlg.searchDown);
            }
        }
    }
}
