/*
 * Renders project tree rows, choosing an icon from the DownloadNode stored in each node and
 * bolding the owner's current node. The constructor loads all icons once; each render call first
 * lets the default renderer set text and default icons, then overrides the icon by node type and
 * status, and resets the font. Folder-like nodes get a closed or open folder icon, while type 1
 * nodes map their count to one of seven status icons.
 */
package velnobex;

import java.awt.Component;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

final class ProjectTreeCellRenderer extends DefaultTreeCellRenderer
{
	private ImageIcon emptyIcon;
	private ImageIcon folderIcon;
	private ImageIcon folderSelectedIcon;
	private ImageIcon undefinedIcon;
	private ImageIcon downloadingIcon;
	private ImageIcon downloadedIcon;
	private ImageIcon stoppedIcon;
	private ImageIcon pausedIcon;
	private ImageIcon problemIcon;
	private ImageIcon scheduledIcon;

	private ProjectTree owner;

	public ProjectTreeCellRenderer(ProjectTree owner)
	{
		this.owner = owner;

		// A failing resource load stops the remaining loads, leaving that icon field and the ones
		// after it null.
		try
		{
			emptyIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_empty.gif"));

			folderIcon = new ImageIcon(WCClass.getResourceUrl("project_tree/node_folder.gif"));
			folderSelectedIcon = new ImageIcon(WCClass.getResourceUrl("project_tree/node_folder_sel.gif"));
			undefinedIcon = new ImageIcon(WCClass.getResourceUrl("project_tree/node_undefined.gif"));
			downloadingIcon = new ImageIcon(WCClass.getResourceUrl("project_tree/node_downloading.gif"));
			downloadedIcon = new ImageIcon(WCClass.getResourceUrl("project_tree/node_downloaded.gif"));
			stoppedIcon = new ImageIcon(WCClass.getResourceUrl("project_tree/node_stopped.gif"));
			pausedIcon = new ImageIcon(WCClass.getResourceUrl("project_tree/node_paused.gif"));
			problemIcon = new ImageIcon(WCClass.getResourceUrl("project_tree/node_problem.gif"));
			scheduledIcon = new ImageIcon(WCClass.getResourceUrl("project_tree/node_scheduled.gif"));
		}
		catch(Exception e) {}
	}

	@Override
	public final Component getTreeCellRendererComponent(JTree tree, Object treeValue, boolean selected, boolean expanded, boolean leaf, int row, boolean focused)
	{
		// The superclass sets the label text and default icons first; the code below only
		// overrides the icon and the font.
		super.getTreeCellRendererComponent(tree, treeValue, selected, expanded, leaf, row, focused);

		ImageIcon ico = null;

		DefaultMutableTreeNode node = null;
		DownloadNode value = null;
		// A null value, or one that is not a DefaultMutableTreeNode holding a DownloadNode, lands
		// in the catch and is drawn with the empty icon.
		try
		{ 
			node = (DefaultMutableTreeNode)treeValue;
			value = (DownloadNode)(node.getUserObject());
		}
		catch(Exception ex)
		{
			setIcon(emptyIcon);
			return this;
		}
		
		// A node with no user object, or of type 0 or 2, is drawn as a folder, open when expanded.
		if ((value == null) || (value.type == 2) || (value.type == 0))
		{
			ico = ((expanded == false) ? folderIcon : folderSelectedIcon);
		}
		else
		if (value.type == 1)
		{
			// Type 1 maps count 0 to 6 to status icons, with other counts falling back to the
			// undefined icon; any other type keeps the icon the superclass chose.
			switch(value.count)
			{
				case 0: { ico = undefinedIcon; break; }
				case 1: { ico = downloadingIcon; break; }
				case 2: { ico = downloadedIcon; break; }
				case 3: { ico = stoppedIcon; break; }
				case 4: { ico = pausedIcon; break; }
				case 5: { ico = problemIcon; break; }
				case 6: { ico = scheduledIcon; break; }

				default: { ico = undefinedIcon; break; }
			}
		}

		if (ico != null)
			setIcon(ico);
	
		
		Font font;
		// The renderer is one shared component, so the font is set on every call; without the
		// plain branch, bold from the current node would carry over to later rows.
		if (node == owner.currentNode)
		{
			font = new Font(getFont().getFamily(), Font.BOLD, getFont().getSize());
		}
		else
		{
			font = new Font(getFont().getFamily(), Font.PLAIN, getFont().getSize());
		}
		setFont(font);

		return this;
	}
}
