package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StopDownloadListener implements ActionListener {
    private MainFrame owner=null;
    
    StopDownloadListener(MainFrame owner) {
        this.owner=owner;
    }
    
    public final void actionPerformed(ActionEvent e)
    {
        owner.stopDownload();
    }    
}
