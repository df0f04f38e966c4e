/*
 * Chooses a tree icon for each link-tree row from the FileNode held by that row's TopicItem. The
 * constructor loads every icon once from the resource folder. getTreeCellRendererComponent then
 * lets the default renderer set text and colours, and replaces the icon based on the node's kind,
 * widthCode, getIndexLow() and extra. A row that is not a node wrapping a TopicItem with a
 * FileNode gets the empty icon. The same renderer instance is returned for every row.
 */
package velnobex;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

final class LinkTreeCellRenderer extends DefaultTreeCellRenderer
{
	
	/**
	 * Each icon family has a base icon plus D, E, F and S variants, all chosen by the same status
	 * test; folders also have four depth colours, each with an expanded form.
	 */
	private ImageIcon emptyIcon;
	private ImageIcon rootIcon;
	private ImageIcon folder1Icon;
	private ImageIcon folder2Icon;
	private ImageIcon folder3Icon;
	private ImageIcon folder4Icon;
	private ImageIcon folder1ExpIcon;
	private ImageIcon folder2ExpIcon;
	private ImageIcon folder3ExpIcon;
	private ImageIcon folder4ExpIcon;
	private ImageIcon folderDIcon;
	private ImageIcon folderEIcon;
	private ImageIcon folderFIcon;
	private ImageIcon folderSIcon;
	private ImageIcon linkIcon;
	private ImageIcon linkDIcon;
	private ImageIcon linkEIcon;
	private ImageIcon linkFIcon;
	private ImageIcon linkSIcon;
	private ImageIcon imageIcon;
	private ImageIcon imageDIcon;
	private ImageIcon imageEIcon;
	private ImageIcon imageFIcon;
	private ImageIcon imageSIcon;
	private ImageIcon audioIcon;
	private ImageIcon audioDIcon;
	private ImageIcon audioEIcon;
	private ImageIcon audioFIcon;
	private ImageIcon audioSIcon;
	private ImageIcon videoIcon;
	private ImageIcon videoDIcon;
	private ImageIcon videoEIcon;
	private ImageIcon videoFIcon;
	private ImageIcon videoSIcon;
	private ImageIcon javaIcon;
	private ImageIcon javaDIcon;
	private ImageIcon javaEIcon;
	private ImageIcon javaFIcon;
	private ImageIcon javaSIcon;
	private ImageIcon archiveIcon;
	private ImageIcon archiveDIcon;
	private ImageIcon archiveEIcon;
	private ImageIcon archiveFIcon;
	private ImageIcon archiveSIcon;
	
	
	/**
	 * Loads every icon through WCClass.getResourceUrl. Any exception ends loading at that point
	 * and is swallowed, so the icon fields that come after the failing one stay null.
	 */
	public LinkTreeCellRenderer(LinkTree tree)
	{
		super();
		try
		{		
			emptyIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_empty.gif"));
			rootIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_root.gif"));
			folder1Icon = new ImageIcon(WCClass.getResourceUrl("tree/node_folder1.gif"));
			folder1ExpIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_folder1_exp.gif"));
			folder2Icon = new ImageIcon(WCClass.getResourceUrl("tree/node_folder2.gif"));
			folder2ExpIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_folder2_exp.gif"));
			folder3Icon = new ImageIcon(WCClass.getResourceUrl("tree/node_folder3.gif"));
			folder3ExpIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_folder3_exp.gif"));
			folder4Icon = new ImageIcon(WCClass.getResourceUrl("tree/node_folder4.gif"));
			folder4ExpIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_folder4_exp.gif"));
			folderDIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_folder_d.gif"));
			folderEIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_folder_e.gif"));
			folderFIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_folder_f.gif"));
			folderSIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_folder_s.gif"));
			linkIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_link.gif"));
			linkDIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_link_d.gif"));
			linkEIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_link_e.gif"));
			linkFIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_link_f.gif"));
			linkSIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_link_s.gif"));
			imageIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_image.gif"));
			imageDIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_image_d.gif"));
			imageEIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_image_e.gif"));
			imageFIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_image_f.gif"));
			imageSIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_image_s.gif"));
			audioIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_audio.gif"));
			audioDIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_audio_d.gif"));
			audioEIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_audio_e.gif"));
			audioFIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_audio_f.gif"));
			audioSIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_audio_s.gif"));
			videoIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_video.gif"));
			videoDIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_video_d.gif"));
			videoEIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_video_e.gif"));
			videoFIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_video_f.gif"));
			videoSIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_video_s.gif"));
			javaIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_java.gif"));
			javaDIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_java_d.gif"));
			javaEIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_java_e.gif"));
			javaFIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_java_f.gif"));
			javaSIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_java_s.gif"));
			archiveIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_archive.gif"));
			archiveDIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_archive_d.gif"));
			archiveEIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_archive_e.gif"));
			archiveFIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_archive_f.gif"));
			archiveSIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_archive_s.gif"));			
		}
		catch (Exception e)
		{ }
	}
	

	@Override
	public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{

		// Called first so the label text, selection colours and default icon are set; the code
		// below changes only the icon.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);		

		TopicItem item = null;
		FileNode node = null;
		// A value that is not a DefaultMutableTreeNode, or whose user object is not a TopicItem or
		// is null, throws here and the row gets the empty icon.
		try
		{				
			DefaultMutableTreeNode tNode = (DefaultMutableTreeNode)value;
			item = (TopicItem)tNode.getUserObject();
			node = item.node;				
		}
		catch (Exception e)
		{
			setIcon(emptyIcon);
			return this;
		}
			
				
		// A TopicItem without a FileNode also gets the empty icon.
		if (node == null)
		{
			setIcon(emptyIcon);
			return this;
		}
			
				
		ImageIcon icon = null;
		// Kind 1 is the root, and kinds 2 and 3 each pick from their own widthCode table; any
		// other kind leaves icon null, so the default icon stays.
		switch (node.kind)
		{
			case 1:
				icon = rootIcon;
				break;
			
			case 2:

				// Within kind 2, widthCode 1 gives folder icons, 32 gives java icons and any other
				// value gives link icons.
				switch (node.widthCode)
				{
					case 1:
						// Every branch tests status in the same order: a getIndexLow() of 1 wins
						// first, then extra 2 or 4 gives the plain icon, 3 the E variant, 5 the F
						// variant and any other extra the D variant. For example, extra 3 with a
						// getIndexLow() of 0 yields the E icon.
						if (node.getIndexLow() == 1)
							icon = folderSIcon;
						else if (node.extra == 2 || node.extra == 4)
						{
							// Folder colour cycles with the nesting depth
							int depth = 0;
							// Counts the node's ancestors, and the decrement below makes a direct
							// child of the topmost node depth 0. For example, a folder whose
							// parent's parent is the topmost node has two ancestors, so it is
							// depth 1 and gets folder2; at depth 4 the colours start over at
							// folder1.
							FileNode temp = node.parent;
							while (temp != null)
							{
								depth++;
								temp = temp.parent;
							}
							// A node with no parent ends at depth -1, and because -1 % 4 is -1 in
							// Java no case matches, so icon stays null and the default icon is
							// kept.
							depth--;
							switch (depth % 4)
							{
								// The expanded flag picks the open form of the same colour.
								case 0: icon = expanded ? folder1ExpIcon : folder1Icon; break;
								case 1: icon = expanded ? folder2ExpIcon : folder2Icon; break;
								case 2: icon = expanded ? folder3ExpIcon : folder3Icon; break;
								case 3: icon = expanded ? folder4ExpIcon : folder4Icon; break;
							}							
						}
						else if (node.extra == 3)
							icon = folderEIcon;
						else if (node.extra == 5)
							icon = folderFIcon;
						else icon = folderDIcon;							
						break;
												
					case 32:				
						if (node.getIndexLow() == 1)
							icon = javaSIcon;
						else if (node.extra == 2 || node.extra == 4)
							icon = javaIcon;
						else if (node.extra == 3)
							icon = javaEIcon;
						else if (node.extra == 5)
							icon = javaFIcon;
						else icon = javaDIcon;
				
						break;
						
					default:													
						if (node.getIndexLow() == 1)
							icon = linkSIcon;
						else if (node.extra == 2 || node.extra == 4)
							icon = linkIcon;
						else if (node.extra == 3)
							icon = linkEIcon;										
						else if (node.extra == 5)
							icon = linkFIcon;
						else icon = linkDIcon;						
				}					
				break;				

			case 3:

				// Kind 3 maps widthCode 128 to folder, 32 to java, 256 to archive, 8 to audio, 16
				// to video, 2 to image and any other value to link. Its folder branch always uses
				// folder2 and does not follow depth.
				switch (node.widthCode)
				{
					case 128:
						if (node.getIndexLow() == 1)
							icon = folderSIcon;
						else if (node.extra == 2 || node.extra == 4)
							icon = folder2Icon;
						else if (node.extra == 3)
							icon = folderEIcon;
						else if (node.extra == 5)
							icon = folderFIcon;
						else icon = folderDIcon;							
						break;
												
					case 32:				
						if (node.getIndexLow() == 1)
							icon = javaSIcon;
						else if (node.extra == 2 || node.extra == 4)
							icon = javaIcon;
						else if (node.extra == 3)
							icon = javaEIcon;
						else if (node.extra == 5)
							icon = javaFIcon;
						else icon = javaDIcon;
				
						break;
						
					case 256:
						if (node.getIndexLow() == 1)
							icon = archiveSIcon;
						else if (node.extra == 2 || node.extra == 4)
							icon = archiveIcon;
						else if (node.extra == 3)
							icon = archiveEIcon;
						else if (node.extra == 5)
							icon = archiveFIcon;
						else icon = archiveDIcon;
						break;
						
					case 8:
						if (node.getIndexLow() == 1)
							icon = audioSIcon;
						else if (node.extra == 2 || node.extra == 4)
							icon = audioIcon;
						else if (node.extra == 3)
							icon = audioEIcon;
						else if (node.extra == 5)
							icon = audioFIcon;
						else icon = audioDIcon;							
						break;						
	
					case 16:
						if (node.getIndexLow() == 1)
							icon = videoSIcon;
						else if (node.extra == 2 || node.extra == 4)
							icon = videoIcon;
						else if (node.extra == 3)
							icon = videoEIcon;
						else if (node.extra == 5)
							icon = videoFIcon;
						else icon = videoDIcon;							
						break;					
											
					case 2:
						if (node.getIndexLow() == 1)
							icon = imageSIcon;
						else if (node.extra == 2 || node.extra == 4)
							icon = imageIcon;
						else if (node.extra == 3)
							icon = imageEIcon;
						else if (node.extra == 5)
							icon = imageFIcon;
						else icon = imageDIcon;							
						break;				
						
					default:													
						if (node.getIndexLow() == 1)
							icon = linkSIcon;
						else if (node.extra == 2 || node.extra == 4)
							icon = linkIcon;
						else if (node.extra == 3)
							icon = linkEIcon;										
						else if (node.extra == 5)
							icon = linkFIcon;
						else icon = linkDIcon;						
				}					
				break;				
		}

		// A null icon, from an unmatched kind or an icon field left unloaded, keeps the icon
		// already set by the default renderer.
		if (icon != null)
			setIcon(icon);		
		
		// Returns this renderer itself, which Swing then paints for the row.
		return this;

	}
	
}
