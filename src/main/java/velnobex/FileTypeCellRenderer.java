/*
 * Shows an icon in table cells that hold file names, picked by the file type that the classifier
 * table reports for each name. The constructor loads the icons once. Each render call lets the
 * default renderer set the text and colours first, then sets only the icon.
 */
package velnobex;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public final class FileTypeCellRenderer extends DefaultTableCellRenderer
{
    FileTypeCellRenderer(FileTable filetable, FileTable filetable1)
    {
        // The second table is kept as the classifier that every render call asks for file types.
        classifier = filetable1;
        // An exception on any load leaves that icon and the ones after it null, so cells of those
        // types render without an icon.
        try
        {
            folderIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_folder1.gif"));
            linkIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_link.gif"));
            imageIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_image.gif"));
            audioIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_audio.gif"));
            videoIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_video.gif"));
            new ImageIcon(WCClass.getResourceUrl("tree/node_java.gif"));
            archiveIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_archive.gif"));
        }
        catch(Exception _ex) { }
    }

    @Override
    public final Component getTableCellRendererComponent(JTable jtable, Object obj, boolean flag, boolean flag1, int i, int j)
    {
        super.getTableCellRendererComponent(jtable, obj, flag, flag1, i, j);
        String s;
        // The value is cast to String, so the column must hold strings. An empty name clears the
        // icon instead of being classified.
        if((s = (String)obj).length() > 0)
            switch(classifier.getFileType(s))
            {
            // Code 64 and any unlisted code fall back to the link icon; an unlisted code such as 4
            // also shows linkIcon.
            case 64:
            default:
                setIcon(linkIcon);
                break;

            case 1:
            case 128:
            case 32:
                setIcon(folderIcon);
                break;

            case 2:
                setIcon(imageIcon);
                break;

            case 8:
                setIcon(audioIcon);
                break;

            case 16:
                setIcon(videoIcon);
                break;

            case 256: 
                setIcon(archiveIcon);
                break;
            }
        else
            setIcon(null);
        return this;
    }

    ImageIcon folderIcon;
    private FileTable classifier;
    private ImageIcon linkIcon;
    private ImageIcon imageIcon;
    private ImageIcon audioIcon;
    private ImageIcon videoIcon;
    private ImageIcon archiveIcon;
}
