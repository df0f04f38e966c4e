/*
 * Runs a find-next search each time it fires, using the search text, flags and direction held on
 * the FindDialog it was built with.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FindNextListener implements ActionListener {
    private FindDialog target=null;

    FindNextListener(FindDialog target) {
        this.target=target;
    }
    
    public final void actionPerformed(ActionEvent e)
    {
        FindDialog dlg=target;
        // The search runs only if transferData(true) reports success, and is skipped when the
        // dialog has no linkTree.
        if (dlg.transferData(true)) {
            if (dlg.linkTree!=null) {
                dlg.linkTree.findNext(dlg.searchText,dlg.searchFlags,dlg.searchDown);
            }
        }
    }
}
