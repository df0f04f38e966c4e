package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StartDownloadListener implements ActionListener {
    private MainFrame owner=null;
    
    StartDownloadListener(MainFrame owner) {
        this.owner=owner;
    }
    
    public final void actionPerformed(ActionEvent e) 
    {
        owner.startDownload();
    }    
}
