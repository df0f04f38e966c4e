package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PauseDownloadListener implements ActionListener {
private MainFrame owner=null;

    PauseDownloadListener(MainFrame owner) {
    this.owner=owner;
}

public final void actionPerformed(ActionEvent e)
{
    owner.pauseDownload();
}    
}
