/*
 * Shows the download projects as a Swing tree of folders and project entries under one root,
 * stores that tree in a line-based tag file in the data directory, and sends the tree's popup
 * menu, mouse and key actions on to the main frame. Each row carries a DownloadNode: its type
 * picks folder, project or root, its label is the shown name, and its comment holds a project's
 * file path. saveTree writes one tag per line in a pre-order walk, and loadTree rebuilds the
 * nesting by following the FOLDER open and close tags. currentNode marks the project the frame has
 * open, and previousNode lets both the old and the new row be redrawn when that changes. The
 * static methods take the tree as a parameter and read its currentProject flags to decide what the
 * menu allows.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/***************************************************************************/

// node types kept in DownloadNode.type: 0 = folder, 1 = project, 2 = root of all projects
public final class ProjectTree extends JTree
{
	/**
	 * Main frame that carries out project opening, closing, downloads and the yes/no questions
	 * asked by the tree's actions.
	 */
	MainFrame   workspace; // main frame owning this tree
	/**
	 * Starts as null and is set from outside; showPopupMenu, the click and key handlers and
	 * removeProject read its running, paused, stopRequested and hasProject flags or call into it.
	 */
	ProjectManager	currentProject;
	
	/**
	 * Joined with fileName by both loadTree and saveTree, so the two always use the same file.
	 */
	private String  dataDirectory;
	private String  fileName;
	/**
	 * Root label used when resetTree builds the root and when writeNode finds no user object;
	 * loadTree overwrites it with the name read from the file.
	 */
	private String  rootName;
	
	DefaultMutableTreeNode currentNode; // holds the selected node (current project)
	/**
	 * Set only by setCurrentNode and read by refreshChangedNodes, so the row that stops being
	 * current is redrawn as well.
	 */
	private DefaultMutableTreeNode previousNode; // holds previously selected node

	// items of the tree's popup menu
	JPopupMenu popupMenu;
	JMenuItem newProjectItem;
	private JMenuItem newFolderItem;
	JMenuItem deleteProjectFromTreeItem;
	JMenuItem deleteProjectFileItem;
	JMenuItem deleteFolderItem;
	JMenuItem browseDownloadsItem;
	JMenuItem startDownloadItem;
	JMenuItem pauseDownloadItem;
	JMenuItem stopDownloadItem;
	JMenuItem projectSettingsItem;
	JMenuItem propertiesItem;

	/***************************************************************************/
	public ProjectTree( MainFrame parentFrame ) {

		workspace                   = parentFrame;
		this.currentProject			= null;
		this.currentNode            = null;
		this.previousNode           = null;

	    // Platform 1 gets a different file name here and no menu icons below.
	    dataDirectory = WCClass.getDataDirectory();
		if( WCClass.getPlatform() != 1 )
				this.fileName = "jwc.wcpl";
		else	this.fileName = "VelnoBex.wcpl";
			
	    this.rootName = "All Projects";

		// Labels can't be edited in place and change only through propertiesAction; single
		// selection means getSelectedNodes holds at most one node, which the helpers below rely on
		// when they read element 0.
		setEditable      ( false );
	    getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
	    setShowsRootHandles( true );
	    setCellRenderer  ( new ProjectTreeCellRenderer(this) );

		// A JTree built without a model holds sample nodes; resetTree replaces them with a single
		// root of type 2 before loadTree adds anything.
		this.resetTree();

		// create the popup menu for the tree
		try {
			// The catch below swallows any failure, such as an icon resource that can't be loaded,
			// and the items after the failing one are then left unbuilt.
			popupMenu = new JPopupMenu();
			popupMenu.setLightWeightPopupEnabled( false );

		    newProjectItem = new JMenuItem( "New Project...");
		 	if( WCClass.getPlatform() != 1 )
				newProjectItem.setIcon(new ImageIcon(WCClass.getResourceUrl("menu/new.png")));
            // Each item gets its own listener object built with this tree; the static action
            // methods at the end of the class take the tree the same way.
            newProjectItem.addActionListener(new ProjectTreeNewProjectListener(this));
	        popupMenu.add( newProjectItem );

		    newFolderItem = new JMenuItem( "New Folder");
		 	if( WCClass.getPlatform() != 1 )
		 		newFolderItem.setIcon(new ImageIcon(WCClass.getResourceUrl("toolbar/empty.gif")));
            newFolderItem.addActionListener(new ProjectTreeNewFolderListener(this));
	        popupMenu.add( newFolderItem );
			
			popupMenu.addSeparator();

		    deleteProjectFromTreeItem = new JMenuItem( "Delete Project From the Tree" );
		 	if( WCClass.getPlatform() != 1 )
		 		deleteProjectFromTreeItem.setIcon(new ImageIcon(WCClass.getResourceUrl("toolbar/empty.gif")));
            deleteProjectFromTreeItem.addActionListener(new ProjectTreeRemoveProjectListener(this));
	        popupMenu.add( deleteProjectFromTreeItem );

		    deleteProjectFileItem = new JMenuItem( "Delete Project File" );
		 	if( WCClass.getPlatform() != 1 )
		 		deleteProjectFileItem.setIcon(new ImageIcon(WCClass.getResourceUrl("toolbar/empty.gif")));
            deleteProjectFileItem.addActionListener(new ProjectTreeDeleteFileListener(this));
	        popupMenu.add( deleteProjectFileItem );

		    deleteFolderItem = new JMenuItem( "Delete Folder" );
		 	if( WCClass.getPlatform() != 1 )
		 		deleteFolderItem.setIcon(new ImageIcon(WCClass.getResourceUrl("toolbar/tree/delete.gif")));
            deleteFolderItem.addActionListener(new ProjectTreeDeleteFolderListener(this));
	        popupMenu.add( deleteFolderItem );

			popupMenu.addSeparator();

		    browseDownloadsItem = new JMenuItem( "Browse Downloaded Files" );
            if( WCClass.getPlatform() != 1 )
		    	browseDownloadsItem.setIcon(new ImageIcon(WCClass.getResourceUrl("menu/browse.png")));
            browseDownloadsItem.addActionListener(new ProjectTreeBrowseFilesListener(this));
	        popupMenu.add( browseDownloadsItem );

			popupMenu.addSeparator();
			
            startDownloadItem = new JMenuItem( "Start Download" );
            if( WCClass.getPlatform() != 1 )
		        startDownloadItem.setIcon(new ImageIcon(WCClass.getResourceUrl("menu/start.png")));
            startDownloadItem.addActionListener(new ProjectTreeStartDownloadListener(this));
	        popupMenu.add( startDownloadItem );

            pauseDownloadItem = new JMenuItem( "Pause Download" );
            if( WCClass.getPlatform() != 1 )
		        pauseDownloadItem.setIcon(new ImageIcon(WCClass.getResourceUrl("menu/pause.png")));
            pauseDownloadItem.addActionListener(new ProjectTreePauseDownloadListener(this));
	        popupMenu.add( pauseDownloadItem );

            stopDownloadItem = new JMenuItem( "Stop Download" );
            if( WCClass.getPlatform() != 1 )
		        stopDownloadItem.setIcon(new ImageIcon(WCClass.getResourceUrl("menu/stop.png")));
            stopDownloadItem.addActionListener(new ProjectTreeStopDownloadListener(this));
	        popupMenu.add( stopDownloadItem );

			popupMenu.addSeparator();

			projectSettingsItem = new JMenuItem( "Project Settings..." );
			if( WCClass.getPlatform() != 1 )
		        projectSettingsItem.setIcon(new ImageIcon(WCClass.getResourceUrl("menu/project_settings.png")));
            projectSettingsItem.addActionListener(new ProjectTreeSettingsListener(this));
	        popupMenu.add( projectSettingsItem );

		    propertiesItem = new JMenuItem( "Properties...");
		 	if( WCClass.getPlatform() != 1 )
		 		propertiesItem.setIcon(new ImageIcon(WCClass.getResourceUrl("toolbar/tree/properties.gif")));
            propertiesItem.addActionListener(new ProjectTreePropertiesListener(this));
	        popupMenu.add( propertiesItem );
       }
		catch( Exception epx ) 
		{
		}

		this.addMouseListener( new ProjectTreeMouseListener(this) );
		this.addKeyListener  ( new ProjectTreeKeyListener(this) );
	}

	/***************************************************************************/
	private DefaultMutableTreeNode getRootNode() {
	
		DefaultMutableTreeNode root;
	    // The casts assume the model is a DefaultTreeModel whose root is a DefaultMutableTreeNode,
	    // which is what resetTree installs.
	    DefaultTreeModel model = (DefaultTreeModel)this.getModel();
	
	    root = (DefaultMutableTreeNode) model.getRoot();
	
		return root;
	}

	/***************************************************************************/
	private void resetTree() {

	    DefaultTreeModel model = (DefaultTreeModel)this.getModel();
	    DefaultMutableTreeNode root;

		root = (DefaultMutableTreeNode)model.getRoot();
		// The old children are dropped before the root is replaced, and model.reload then tells
		// the view the whole structure changed.
		root.removeAllChildren();

	    model.setRoot((DefaultMutableTreeNode)new DefaultMutableTreeNode
	    										( new DownloadNode
	    										( this, 2
	    										, this.rootName)));
	    this.setShowsRootHandles( true );
	    model.reload();
	}
	
	/***************************************************************************/
	private DefaultMutableTreeNode addChildNode( DownloadNode 			  newNode 
											   , DefaultMutableTreeNode parent  )	
	{
		// Adds through the node rather than the model, so no model event fires; callers that
		// change a visible tree reload the parent afterwards. Returns null when parent is null,
		// otherwise the new node.
		DefaultMutableTreeNode newChild = null;

	    if( parent == null )
	    	return null;
	
			this.setShowsRootHandles( true );

		newChild = new DefaultMutableTreeNode( newNode );
		parent.add( newChild );
			
		return newChild;
	}

	/***************************************************************************/
	public final void addProject( String projectName,
								  String projectFile  ) {

		DownloadNode 			 projectNode 	= null;
		DownloadNode 			 projectUserObj = null;
		DefaultMutableTreeNode parentNode  	= null;
		DefaultMutableTreeNode newNode     	= null;

		// Projects are keyed by file path, compared ignoring case: an entry with the same file
		// keeps its place and only takes the new name, while a new entry goes under
		// getInsertionParent. Example: with a project inside folder Docs selected, a new project
		// lands in Docs next to it.
		if( ( newNode = this.findProjectNode( this.getRootNode(), projectFile ) ) == null ) {
			projectNode = new DownloadNode( this );
			projectNode.type    = 1;
			projectNode.label   = projectName;
			projectNode.comment = projectFile;
			projectNode.count   = 0;
			
			parentNode = this.getInsertionParent();
			newNode = this.addChildNode( projectNode, parentNode );
		}
		else {

			// Existing entry: only the label changes, and its parent is reloaded so the new name
			// shows.
			projectUserObj = (DownloadNode) ((DefaultMutableTreeNode)newNode).getUserObject();
			if( projectUserObj != null )
				projectUserObj.label = projectName;
			
			parentNode = (DefaultMutableTreeNode) newNode.getParent();
		}

		// After the reload the node becomes selected and current, and refreshChangedNodes redraws
		// both the previous and the new current rows.
		if( parentNode != null )
			this.reloadNode( parentNode );
		if( newNode != null )
			this.selectNode( newNode );
		this.setCurrentNode( newNode );
		this.refreshChangedNodes();
	}

	/***************************************************************************/
	private void reloadNode( DefaultMutableTreeNode node ) {

		DefaultTreeModel model = (DefaultTreeModel)this.getModel();
		model.reload( node );
	}
	
	/***************************************************************************/
	private DefaultMutableTreeNode findProjectNode( DefaultMutableTreeNode parent,
												 	String 				   key )	
	{
		// Depth-first pre-order search: a node is checked before its children, and children are
		// visited in index order, so the first match on that walk is returned. Only project nodes
		// with a non-empty file path are compared with key, ignoring case; null comes back when
		// none matches.
		DownloadNode 			 nodeUserObj = null;
		DefaultMutableTreeNode childNode = null;
		DefaultMutableTreeNode newNode   = null;

		nodeUserObj = (DownloadNode) parent.getUserObject();
		if (  nodeUserObj == null
		   || nodeUserObj.type == 1
		   )
		{
			// Because an empty path is skipped, an empty key never matches any node.
			if(    nodeUserObj.comment.length()          > 0
				&& nodeUserObj.comment.compareToIgnoreCase( key ) == 0 )
			{
				return parent;
			}
		}
	
		for( int index = 0; index < parent.getChildCount(); index++ ) {
	
			if( (childNode = (DefaultMutableTreeNode) parent.getChildAt( index )) != null ) {
					
				if( ( newNode = this.findProjectNode( childNode, key ) ) != null )
					return newNode;
			}
		}
			
		return null;
	}

	/***************************************************************************/
	final void selectNode( DefaultMutableTreeNode node ) 
	{
		TreePath treePath;

		// scrollPathToVisible also expands the node's ancestors, so the selected row can be seen
		// even inside a collapsed folder.
		treePath = new TreePath( node.getPath() );
		this.setSelectionPath( treePath );
		this.scrollPathToVisible( treePath );
	}

	/***************************************************************************/
	final DefaultMutableTreeNode getInsertionParent() 
	{
		DefaultMutableTreeNode rootNode;
		DefaultMutableTreeNode selectedNode;
		DefaultMutableTreeNode parentNode;
		Vector                 selectedNodes = null;
		DownloadNode         nodeUserObj;

		// With nothing selected the root takes the new node.
		rootNode = this.getRootNode();

		if ((selectedNodes = this.getSelectedNodes()).size() == 0)
			return rootNode;

		selectedNode = (DefaultMutableTreeNode)selectedNodes.get(0);
		if( selectedNode == null )
			return rootNode;

		// a selected project inserts next to itself, folders and the root take new children
		parentNode = selectedNode;
		nodeUserObj = (DownloadNode) selectedNode.getUserObject();
		if( nodeUserObj != null && nodeUserObj.type == 1 )
			parentNode = (DefaultMutableTreeNode) selectedNode.getParent();

		return parentNode;
	}

	/***************************************************************************/
	public final boolean loadTree() {

		// Lines before the ALL_PROJECTS tag are skipped; only after it are folder and project tags
		// read.
		final int EXPECTING_TAG     = 0;
		final int READING_ALL_NODES = 1;

		boolean ok = true;
		File file;
		RandomAccessFile inStream = null;
  
  		int        action;
		DownloadEngine start = new DownloadEngine();
		DownloadEngine end   = new DownloadEngine();
		String token = "";
		String    	 line;
		String       strType  = "";

		DownloadNode 			 treeNode = null;
		DefaultMutableTreeNode parentNode = null;

		try {
			action = EXPECTING_TAG;
			// Opened read-only; a missing file throws, which the catch turns into a false result
			// with the tree left as it was.
			file     = new File( this.dataDirectory, this.fileName );
			inStream = new RandomAccessFile( file, "r" );

			// Nodes are appended to the current root without clearing it first. parentNode tracks
			// the folder being filled: a FOLDER tag moves it down to the new folder and the
			// matching closing tag moves it back up.
			parentNode = this.getRootNode();
			
			while( true ) {
				// RandomAccessFile.readLine turns each byte into one char from 0 to 255 and strips
				// the line terminator, so getBytes with ISO-8859-1 gives back the exact bytes for
				// the UTF-8 decode.
				line = inStream.readLine();
				if( line == null )
				 	break;
				// the file is written in UTF-8; a line that is not (an older file) stays as read
				String decoded = new String( line.getBytes( "ISO-8859-1" ), "UTF-8" );
				// Bytes that are not valid UTF-8 decode to U+FFFD, which is how such a line is
				// recognised.
				if( decoded.indexOf( '\uFFFD' ) == -1 )
					line = decoded;

				// drop a line terminator left at the end of the line
				if( line.endsWith( WCClass.getLineSeparator() ) )
				 	line = line.substring( 0, line.length() - WCClass.getLineSeparator().length() );

				line = line.trim();

				// Token scanning restarts at 0 on each line; after nextToken, end.session.value is
				// the index just past the tag name, where the attribute searches begin.
				start.session.value = 0;
				end.session.value   = 0;
			
				token = ProjectTree.nextToken( line, start.session, end.session );
			
				// Example: for the line <ALL_PROJECTS name="All Projects"/> the token is
				// <ALL_PROJECTS, ending at index 13, and the name is searched from there.
				if( token.compareToIgnoreCase( "<ALL_PROJECTS" ) == 0 ) {
					this.rootName = ProjectTree.extractAttribute( line, end.session.value, "name=" );
					action = READING_ALL_NODES;
					continue;
				}

				// The closing root tag ends reading; anything after it in the file is ignored.
				if( token.compareToIgnoreCase( "</ALL_PROJECTS>" ) == 0 )
					break;
			
				if( action == READING_ALL_NODES ) {

					if( token.compareToIgnoreCase( "<FOLDER" ) == 0 ) {
						
						treeNode = new DownloadNode( this );
						treeNode.type    = 0;
						treeNode.label   = ProjectTree.extractAttribute( line, end.session.value, "name=" );
						treeNode.comment = "";
  					    treeNode.count   = 0;
						
						// The new folder becomes the parent for the lines that follow until its
						// closing tag.
						parentNode = this.addChildNode( treeNode, parentNode );
						continue;
					}

					if( token.compareToIgnoreCase( "</FOLDER>" ) == 0 ) {
						parentNode = (DefaultMutableTreeNode) parentNode.getParent();
						continue;
					}

				 	// Example: <PROJECT name="a" file="b" status="3"/> gives label a, comment b
				 	// and count 3; a missing status leaves count 0, and a non-numeric one throws,
				 	// ending the load with false.
				 	if( token.compareToIgnoreCase( "<PROJECT" ) == 0 ) {
						treeNode = new DownloadNode( this );
						treeNode.type    = 1;
						treeNode.label   = ProjectTree.extractAttribute( line, end.session.value, "name=" );
						treeNode.comment = ProjectTree.extractAttribute( line, end.session.value, "file=" );
						strType  = ProjectTree.extractAttribute( line, end.session.value, "status=" );
						if( strType == "" )
							treeNode.count = 0;
						else treeNode.count = Integer.parseInt( strType );

						// Projects are leaves, so parentNode stays where it is.
						this.addChildNode( treeNode, parentNode );
				 	}
				}
			}

			// All folders are opened once loading ends; the nodes above were added without model
			// events.
			if (this.getRootNode() != null)
				this.expandAll( this.getRootNode() );
			
			inStream.close();
		}
		catch( Exception epx ) {
		 	 // Any exception, parsing ones included, gives false; nodes added before it stay in
		 	 // the tree, and the stream goes to WCClass.close.
		 	 ok = false;
		 	 WCClass.close( inStream );
		}
		return ok;
	}

	/***************************************************************************/
	private static String nextToken( String line,
							  		 State  start,
							  		 State  end   )
	{
		char  ch;
		// Skips spaces, tabs, CR and LF from start.value, then takes characters up to the next
		// such character or the end of the line. start and end receive the token's bounds only
		// when it is non-empty; an out-of-range start, as on an empty line, returns "" and leaves
		// them unchanged. Example: "  <FOLDER name" from 0 yields "<FOLDER" with start 2 and end
		// 9.
		int start2 = start.value;
		int   length = 0;
	
		if( start2 < 0 || start2 > line.length() - 1 )
			return "";

		length = line.length();

		while( true ) {
			ch = line.charAt( start2 );
			if( ch != ' ' && ch != '\t' && ch != '\n' && ch != '\r' )
				break;
			
			start2++;
			if( start2 > length - 1 )
				break;
		}

		int start3 = start2;
		
		while( true ) {
			ch = line.charAt( start2 );
			if( ch == ' ' || ch == '\t' || ch == '\n' || ch == '\r' ) 
			 	break;
		
			start2++;
			// At the last character the loop stops with start2 equal to the length, so a token
			// that runs to the end of the line is taken whole.
			if( start2 > length - 1 )
				break;
		}

		int end2 = start2;

		String token = "";

		if( end2 > start3 ) {
			token = line.substring( start3, end2 );

			start.value = start3;
			end.value   = end2;
		}
		return token;
	}

	/***************************************************************************/
	private static String extractAttribute( String line        ,
							  				int    start       ,
							  				String attribute   )
	{
		// Finds the attribute name at or after start, then takes the text between the next two
		// double quotes. Example: in <FOLDER name="Docs"> from 7, "name=" is at 8, the opening
		// quote at 13 and the closing one at 18, giving Docs. An out-of-range start, a missing
		// name or quote, or an empty value returns "". A value can't hold a double quote, since
		// the first one after the opening quote ends it.
		int index1 = 0,
		    index2 = 0,
		    index3 = 0;
	
		if( start < 0 || start > line.length() - 1 )
			return "";
	
		if( ( index1 = line.indexOf( attribute, start ) ) == -1 )
			return "";
	
		if( ( index2 = line.indexOf( "\"", index1 + attribute.length() ) ) == -1 )
			return "";
	
		// Steps past the opening quote so the value starts at its first character.
		index2 += 1;
			
		if( ( index3 = line.indexOf( "\"", index2 ) ) == -1 )
			return "";
	
		String attributeValue = "";
	
		if( index3 > index2 )
			attributeValue = line.substring( index2, index3 );
	
		return attributeValue;
	}
	
	/***************************************************************************/
	public final boolean saveTree() {

		// Writes the whole tree starting at the root; false if the file can't be opened or any
		// line fails.
		boolean ok = true;
		RandomAccessFile fOut;
		File file;

		try {
			file = new File( this.dataDirectory, this.fileName );
			// RandomAccessFile in rw mode does not truncate an existing file, so the old file is
			// deleted first; otherwise a shorter tree would leave old lines at the end.
			if( file.exists() )
				file.delete();
				
			fOut = new RandomAccessFile( file, "rw" );
			ok = this.writeNode( fOut, this.getRootNode() );
			fOut.close();
		}
		catch( Exception ex ) {
			ok = false;
		}
		return ok;
	}
	
	/***************************************************************************/
	private boolean writeNode ( RandomAccessFile    fOut,
								DefaultMutableTreeNode node )
	{
		// Writes the node's tag, then its children in index order, then a closing line for the
		// root and folders; projects are self-closing leaves, and a null user object is written as
		// the root. Failures are gathered with &= so later lines are still written. Example for a
		// root holding folder Docs with one project: <ALL_PROJECTS name="All Projects"/>, <FOLDER
		// name="Docs">, <PROJECT name="a" file="b" status="0"/>, </FOLDER>, </ALL_PROJECTS>.
		boolean ok = true;
		String  tempStr;
		int     i;
		DefaultMutableTreeNode treeNode;
		
		if( fOut == null || node == null )
			return false;
	
		try {
			DownloadNode userObj  = (DownloadNode) node.getUserObject();
			StringBuffer tokenBuf = new StringBuffer( "" );

			if( userObj == null || userObj.type == 2 ) {
				tokenBuf.append("<ALL_PROJECTS");
				tokenBuf.append(" ");
				tokenBuf.append("name=");
				tokenBuf.append("\"");
				// Root name comes from the node's label, or from rootName when there is no user
				// object.
				tokenBuf.append( (userObj == null ? this.rootName : userObj.label) );
				tokenBuf.append("\"");
				tokenBuf.append("/>");
			}
			else if( userObj.type == 0 ) {
				tokenBuf.append("<FOLDER");
				tokenBuf.append(" ");
				tokenBuf.append("name=");
				tokenBuf.append("\"");
				tokenBuf.append(userObj.label);
				tokenBuf.append("\"");
				tokenBuf.append(">");
			}
			else if( userObj.type == 1 ) {
				tokenBuf.append("<PROJECT");
				tokenBuf.append(" ");
				tokenBuf.append("name=");
				tokenBuf.append("\"");
				tokenBuf.append(userObj.label);
				tokenBuf.append("\"");
				tokenBuf.append(" ");
				tokenBuf.append("file=");
				tokenBuf.append("\"");
				tokenBuf.append(userObj.comment);
				tokenBuf.append("\"");
				tokenBuf.append(" ");
				tokenBuf.append("status=");
				tokenBuf.append("\"");
				// count holds the value set by setProjectStatus and is read back into count by
				// loadTree.
				tokenBuf.append(userObj.count);
				tokenBuf.append("\"");
				tokenBuf.append("/>");
			}
			tempStr = tokenBuf.toString();
		
			ok = ProjectTree.writeLine( fOut, tempStr );

			for( i = 0; i < node.getChildCount(); i++ ) {

				if( (treeNode = (DefaultMutableTreeNode)node.getChildAt( i )) != null ) {
					ok &= this.writeNode( fOut, treeNode );
				}
			}
			
			// loadTree stops at this closing root line, so it must be written after all children.
			if ( userObj == null || userObj.type == 2 )
				ok &= ProjectTree.writeLine( fOut, "</ALL_PROJECTS>" );
			else if ( userObj.type == 0 )
					 ok &= ProjectTree.writeLine( fOut, "</FOLDER>" );
		}
		catch( Exception ex ) {
			ok = false;
		}

		return ok;
	}

	/***************************************************************************/
	private static boolean writeLine( RandomAccessFile fOut,
							   		  String           line ) {

		// The text goes out as UTF-8 bytes, matching the decode in loadTree; the separator goes
		// through writeBytes, which keeps only the low byte of each char.
		boolean ok = true;

		try {
			fOut.write( line.getBytes( "UTF-8" ) );
			fOut.writeBytes( WCClass.getLineSeparator() );
		}
		catch( Exception ex ) {
			ok = false;
		}
		return ok;
	}

	/***************************************************************************/
	private void expandAll( DefaultMutableTreeNode aNode ) {

		// Walks the tree by first child and then next sibling rather than by a loop.
		// getSiblingCount counts the node itself, so the sibling call runs for every node, and the
		// null check at the top ends it when getNextSibling returns null. Recursion depth grows
		// with both the levels and the number of siblings.
		if( aNode == null )
			return;

		this.expandPath( new TreePath( aNode.getPath() ) );
		
		if( aNode.getChildCount() != 0 )
			this.expandAll((DefaultMutableTreeNode)aNode.getChildAt(0));
		
		if( aNode.getSiblingCount() != 0 )
			this.expandAll((DefaultMutableTreeNode)aNode.getNextSibling());
	}

	/***************************************************************************/
	final void setCurrentNode( DefaultMutableTreeNode node ) {

		// The old current node is kept so refreshChangedNodes can redraw it; null clears the
		// current project while still recording the old one.
		this.previousNode = this.currentNode;
		this.currentNode  = node;
	}

	/***************************************************************************/
	final void refreshChangedNodes( ) {
			
		// nodeChanged makes the view redraw that single row; the previous row is redrawn even when
		// the current one is null, and any exception is ignored.
		try {
	    	DefaultTreeModel model = (DefaultTreeModel)this.getModel();
	
			if( this.previousNode != null )
				model.nodeChanged( this.previousNode );

			if( this.currentNode == null )
				return;
	
			model.nodeChanged( this.currentNode );
		}
		catch( Exception ex ) {
		}
	}

	/***************************************************************************/
	// shows the download status of the current project (icon codes of ProjectTreeCellRenderer)
	final void setProjectStatus( int status ) {

		// Does nothing without a current node; the value lands in count, which saveTree writes as
		// status.
		if( this.currentNode == null )
			return;
		((DownloadNode) this.currentNode.getUserObject()).count = status;
		this.refreshChangedNodes();
	}

	/***************************************************************************/
	final boolean openProject( ) {

		DownloadNode         node 		  = null;
		DefaultMutableTreeNode selectedNode = null;
		Vector                 selectedNodes= null;
		String                projectPath = "";

		// The file path comes from the selected project, or, when the selection is a folder or the
		// root, from the current node if that is a project. Returns false when there is no path or
		// switchToProject fails; on success the contents tab is brought to the front if the tab
		// pane exists.
		if ((selectedNodes = this.getSelectedNodes()).size() == 0)
			return false;
		
		selectedNode = (DefaultMutableTreeNode)selectedNodes.get(0);
		if( selectedNode == null )
			return false;

		projectPath = "";

		node = (DownloadNode) selectedNode.getUserObject();
		if( node != null && node.type == 1 )
			projectPath = node.comment;

		if( projectPath == "" && this.currentNode != null ) {
			node = (DownloadNode) this.currentNode.getUserObject();
			if( node != null && node.type == 1 )
				projectPath = node.comment;
		}

		if( projectPath == "" )
			return false;

		if( this.workspace.switchToProject( projectPath, false ) == false )
			return false;

		if( this.workspace.contentTabs != null )
			this.workspace.contentTabs.setSelectedComponent(
				this.workspace.contentsPanel );

		return true;
	}

	/***************************************************************************/
	public final boolean selectProject( String projectPath ) 
	{
		// A null or empty path clears the current node and returns true. Otherwise the project
		// with that file is selected, scrolled to and made current; an unknown path returns false
		// and leaves selection and current node unchanged.
		DefaultMutableTreeNode selectedNode = null;
		
		if (projectPath == null || projectPath == "")
		{
			this.setCurrentNode( null );
		}
		else
		{
			if( ( selectedNode = this.findProjectNode( this.getRootNode(), projectPath ) ) == null )
				return false;
	
			this.selectNode( selectedNode );
			this.setCurrentNode( selectedNode );
		}
		
		this.refreshChangedNodes( );
		return true;
	}
	
	/***************************************************************************/
	final Vector getSelectedNodes()
	{
		// Always returns a new Vector, empty when nothing is selected.
		Vector		     selectedNodes = new Vector();
		DefaultMutableTreeNode selectedNode  = null;
		TreePath[]             selectionPaths = null;

		if( ( selectionPaths = this.getSelectionPaths() ) != null )
		{
			for( int index = 0; index < selectionPaths.length; index++ )
			{
				selectedNode = (DefaultMutableTreeNode)selectionPaths[index].getLastPathComponent();
				if( selectedNode != null )
					selectedNodes.add( selectedNode );
			}
		}		
		return selectedNodes;
	}
	
	/***************************************************************************/
	final boolean isProjectSelected()
	{
		// True only when the first selected node is a project (type 1); false with no selection or
		// no user object.
		DefaultMutableTreeNode selectedNode = null;
		Vector                 selectedNodes= null;
		boolean                flag   	    = false;
		DownloadNode 		       nodeUserObj  = null;
		
		if ((selectedNodes = this.getSelectedNodes()).size() == 0)
			return false;

		selectedNode = (DefaultMutableTreeNode)selectedNodes.get(0);
		if( selectedNode == null )
			return false;
				
		nodeUserObj = (DownloadNode) selectedNode.getUserObject();
		if( nodeUserObj == null )
			return false;
		
		if( nodeUserObj.type == 1 )
			flag = true;
		
		return flag;
	}
	
	/***************************************************************************/
	final boolean isFolderSelected()
	{
		// Same test for a folder (type 0); the root, type 2, counts as neither here.
		DefaultMutableTreeNode selectedNode = null;
		Vector                 selectedNodes= null;
		boolean                flag   	    = false;
		DownloadNode         nodeUserObj  = null;

		if ((selectedNodes = this.getSelectedNodes()).size() == 0)
			return false;

		selectedNode = (DefaultMutableTreeNode)selectedNodes.get(0);
		if( selectedNode == null )
			return false;
				
		nodeUserObj  = (DownloadNode) selectedNode.getUserObject();
		if( nodeUserObj == null )
			return false;
		
		if( nodeUserObj.type == 0 )
			flag = true;
		
		return flag;
	}

	/***************************************************************************/
	final boolean deleteFolder() 
	{
		// Only a selected folder is removed, and only after the frame's question is answered yes.
		// The whole subtree, nested folders and project entries included, leaves the tree; no
		// project file is deleted here. Returns false when declined, when the selection is not a
		// folder, or on an exception.
		boolean                flag = true;
		DefaultMutableTreeNode prevNode, selectedNode = null;
		DefaultTreeModel       model = null;
		Vector                 selectedNodes= null;
		DownloadNode 		   nodeUserObj = null;
		
		try {
			if ((selectedNodes = this.getSelectedNodes()).size() == 0)
				return false;

			selectedNode = (DefaultMutableTreeNode)selectedNodes.get(0);
			if( selectedNode == null )
				return false;

			nodeUserObj  = (DownloadNode) selectedNode.getUserObject();
			if( nodeUserObj == null )
				return false;
			if( nodeUserObj.type != 0 )
				return false;

			if( this.workspace.confirmOverwrite( "Do you want to delete this folder?\n\n" +
			                                     "Only project links in this folder, if any, will be removed.\n" +
			                                     "The projects themselve won't be deleted.\n"  ) == false )
				return false;
			
			// The next selection is chosen before removal, while sibling and parent links still
			// exist: the previous sibling, or the parent when the folder comes first.
			prevNode = selectedNode.getPreviousSibling();
			if( prevNode == null )
				prevNode = (DefaultMutableTreeNode) selectedNode.getParent();
			
			model = (DefaultTreeModel)this.getModel();
			// removeNodeFromParent fires the model's removal event, so no reload is needed, unlike
			// nodes added through addChildNode.
			model.removeNodeFromParent( selectedNode );

			if( prevNode != null )
			{
				this.selectNode( prevNode );
			}
		}
		catch( Exception ex ) {
			flag = false;
		}
		return flag;
	}

	/***************************************************************************/
	private boolean removeProject ( boolean deleteFile )
	{
		// Removes the selected project entry and, when deleteFile is true, also its project file
		// through ProjectManager.deleteFile, once the first question is answered yes. With
		// deleteFile a second question decides whether downloaded files go too. Returns false when
		// the selection is not a project, the first question is declined, or an exception stops it
		// part way.
		boolean                mainForm;
		boolean                removeItems = false;
		boolean                flag = true;
		String                question;
		DownloadNode         nodeUserObj = null;
		DefaultMutableTreeNode prevNode, selectedNode = null;
		DefaultTreeModel       model = null;
		Vector                 selectedNodes= null;

		try {
			if ((selectedNodes = this.getSelectedNodes()).size() == 0)
				return false;

			selectedNode = (DefaultMutableTreeNode)selectedNodes.get(0);
			if( selectedNode == null )
				return false;

			nodeUserObj = (DownloadNode) selectedNode.getUserObject();
			if( nodeUserObj == null )
				return false;
			if( nodeUserObj.type != 1 )
				return false;

			question  = "";
			if( deleteFile == false )
			{
				question = "Do you want to remove this project from the tree?\n\n" +
			      	       "The project files won't be deleted.\n";
			}
			else question = "Do you want to delete this project file and remove it from the tree?\n";

			if( this.workspace.confirmOverwrite( question ) == false )
				return false;
				
			// As in deleteFolder, the next selection is taken before the node loses its links.
			prevNode = selectedNode.getPreviousSibling();
			if( prevNode == null )
				prevNode = (DefaultMutableTreeNode) selectedNode.getParent();

			removeItems = false;
			if( deleteFile ) 
			{
				question    = "Do you also want to delete downloaded files?";
				removeItems = this.workspace.confirmOverwrite( question );
			}

			// mainForm is true when the entry is the project the frame has open.
			mainForm = (selectedNode == this.currentNode);

			if( deleteFile )
			{
				String fileName = nodeUserObj.comment;
				if( removeItems )
				{
					// When another project is open, its path is saved, the target file is opened
					// before removeNode on currentProject's root, and the saved path is reopened
					// afterwards; when the target is the open project, removeNode runs without
					// switching.
					String projectPath = "";
					if( mainForm == false )
					{
						projectPath = this.currentProject.projectPath;
						this.workspace.openProjectFile( fileName );
					}

					this.currentProject.removeNode( this.currentProject.getRootNode(), removeItems );
					
					if( mainForm == false )
						this.workspace.openProjectFile( projectPath );
				}
				ProjectManager.deleteFile( fileName );	
			}

			// The open project is closed before its entry leaves the tree, and the current node is
			// cleared after removal so the removed node does not stay current.
			if( mainForm )
				this.workspace.closeProjectAction( );
 
 			model = (DefaultTreeModel)this.getModel();
			model.removeNodeFromParent( selectedNode );

			if( prevNode != null )
				this.selectNode( prevNode );
				
			if( mainForm )
				this.setCurrentNode( null ); 
		}
		catch( Exception ex ) {
			flag = false;
		}
		return flag;
	}

	/***************************************************************************/
	public final void activateProject() 
	{
		// Opens the selected project through the frame unless it is already current or the
		// selection is not a project; any exception is ignored.
		DefaultMutableTreeNode selectedNode = null;
		Vector                 selectedNodes= null;
		DownloadNode         nodeUserObj  = null;
		
		try {
			nodeUserObj  = null;

			if ((selectedNodes = this.getSelectedNodes()).size() == 0)
				return;

			selectedNode = (DefaultMutableTreeNode)selectedNodes.get(0); 
			if( selectedNode == null )
				return;

			if( selectedNode == this.currentNode )
				return;

			nodeUserObj = (DownloadNode) selectedNode.getUserObject();
			if( nodeUserObj == null )
				return;
			if( nodeUserObj.type != 1 )
				return;
				
			this.workspace.openProjectFile( nodeUserObj.comment );
		}
		catch( Exception ex ) {
		}
	}

	/***************************************************************************/
	static boolean isPopupTrigger( ProjectTree tree, MouseEvent event )
	{
		// The tree argument is not used; the event's own popup-trigger test decides.
		return event.isPopupTrigger();
	}

	/***************************************************************************/
	static void showPopupMenu( ProjectTree tree, MouseEvent event )
	{
		// Needs currentProject set, since its flags are read without a null check. Example: with a
		// project loaded, running and paused and no stop requested, Start and Stop are enabled and
		// Pause is disabled.
		tree.newProjectItem.setEnabled( !tree.currentProject.running );
		tree.newProjectItem.setEnabled( !tree.currentProject.running );

		tree.startDownloadItem.setEnabled(  tree.currentProject.hasProject
		                                 && ( !tree.currentProject.running || tree.currentProject.paused )
		                                 && !tree.currentProject.stopRequested );
		tree.pauseDownloadItem.setEnabled(  tree.currentProject.hasProject
		                                 && tree.currentProject.running
		                                 && !tree.currentProject.paused
		                                 && !tree.currentProject.stopRequested );
		tree.stopDownloadItem.setEnabled(   tree.currentProject.hasProject
		                                 && ( tree.currentProject.running || tree.currentProject.stopRequested ) );

		// Entry items follow the current selection, while Browse follows whether a project is
		// loaded.
		tree.deleteProjectFromTreeItem.setEnabled( tree.isProjectSelected() );
		tree.deleteProjectFileItem.setEnabled( tree.isProjectSelected() );
		tree.deleteFolderItem.setEnabled( tree.isFolderSelected() );
		tree.browseDownloadsItem.setEnabled( tree.currentProject.hasProject );
		tree.projectSettingsItem.setEnabled( tree.isProjectSelected() );
		tree.propertiesItem.setEnabled( tree.isProjectSelected() || tree.isFolderSelected() );

		tree.popupMenu.show( tree, event.getX(), event.getY() );
	}

	/***************************************************************************/
	static void handleMouseClick( ProjectTree tree, MouseEvent event )
	{
		// Only a double click acts: it opens the selected project unless currentProject is null or
		// a download is running, and the event is consumed in either case.
		if( event.getClickCount() == 2 )
		{
			if( tree.currentProject != null && !tree.currentProject.running )
				tree.openProject();
			event.consume();
		}
	}

	/***************************************************************************/
	static void handleKeyPressed( ProjectTree tree, KeyEvent event )
	{
		// Enter follows the same rule as a double click but leaves the event unconsumed.
		if( event.getKeyCode() == KeyEvent.VK_ENTER
		 && tree.currentProject != null && !tree.currentProject.running )
			tree.openProject();
	}

	/***************************************************************************/
	static void newProjectAction( ProjectTree tree, ActionEvent event )
	{
		tree.workspace.newProjectAction();
	}

	/***************************************************************************/
	static void newFolderAction( ProjectTree tree, ActionEvent event )
	{
		// The folder is placed by getInsertionParent just as a new project would be, then reloaded
		// and selected; it does not become the current node, so the open project stays current.
		DownloadNode folderNode = new DownloadNode( tree );
		folderNode.type    = 0;
		folderNode.label   = "New Folder";
		folderNode.comment = "";
		folderNode.count   = 0;

		DefaultMutableTreeNode parentNode = tree.getInsertionParent();
		DefaultMutableTreeNode newNode    = tree.addChildNode( folderNode, parentNode );

		if( parentNode != null )
			tree.reloadNode( parentNode );
		if( newNode != null )
			tree.selectNode( newNode );
		tree.refreshChangedNodes();
	}

	/***************************************************************************/
	static void removeProjectAction( ProjectTree tree, ActionEvent event )
	{
		// false removes only the tree entry; deleteProjectFileAction below passes true to delete
		// the file as well.
		tree.removeProject( false );
	}

	/***************************************************************************/
	static void deleteProjectFileAction( ProjectTree tree, ActionEvent event )
	{
		tree.removeProject( true );
	}

	/***************************************************************************/
	static void deleteFolderAction( ProjectTree tree, ActionEvent event )
	{
		// deleteFolder asks its own question; its result is not used here.
		tree.deleteFolder();
	}

	/***************************************************************************/
	static void browseFilesAction( ProjectTree tree, ActionEvent event )
	{
		try {
			// activateProject runs first, so a selected project that is not current is opened
			// before showCurrentPage; any exception is ignored.
			tree.activateProject();
			tree.currentProject.showCurrentPage();
		}
		catch( Exception ex ) {
		}
	}

	/***************************************************************************/
	static void startDownloadAction( ProjectTree tree, ActionEvent event )
	{
		// Start, pause and stop go straight to the frame; which of them can be chosen is settled
		// in showPopupMenu.
		tree.workspace.startDownload();
	}

	/***************************************************************************/
	static void pauseDownloadAction( ProjectTree tree, ActionEvent event )
	{
		tree.workspace.pauseDownload();
	}

	/***************************************************************************/
	static void stopDownloadAction( ProjectTree tree, ActionEvent event )
	{
		tree.workspace.stopDownload();
	}

	/***************************************************************************/
	static void projectSettingsAction( ProjectTree tree, ActionEvent event )
	{
		tree.workspace.projectSettingsAction();
	}

	/***************************************************************************/
	static void propertiesAction( ProjectTree tree, ActionEvent event )
	{
		try {
			Vector selectedNodes;
			// Acts only on exactly one selected folder or project; a folder gets an empty file
			// with changeLocked true, a project gets its file with changeLocked false.
			if( (selectedNodes = tree.getSelectedNodes()).size() == 0 || selectedNodes.size() > 1 )
				return;

			DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)selectedNodes.get(0);
			if( selectedNode == null )
				return;

			DownloadNode nodeUserObj = (DownloadNode) selectedNode.getUserObject();
			if( nodeUserObj == null )
				return;
			if( nodeUserObj.type != 0 && nodeUserObj.type != 1 )
				return;

			PropertiesDialog dialog = new PropertiesDialog( tree.workspace, true );
			dialog.title = nodeUserObj.label;
			if( nodeUserObj.type == 1 )
			{
				dialog.projectFile = nodeUserObj.comment;
				dialog.changeLocked = false;
			}
			else
			{
				dialog.projectFile = "";
				dialog.changeLocked = true;
			}
			// changed is preset to true before the dialog runs.
			dialog.changed = true;
			dialog.transferData( false );
			dialog.show();

			// Nothing changes unless the dialog was applied and still reports a change.
			if( !dialog.isApplied() )
				return;
			if( !dialog.changed )
				return;

			// A project's file path is updated even when the title stays the same; in that case
			// the method returns before the reload below.
			if( nodeUserObj.type == 1 )
				nodeUserObj.comment = dialog.projectFile;

			if( dialog.title.compareTo( nodeUserObj.label ) == 0 )
				return;

			nodeUserObj.label = dialog.title;
			try {
				// The reload redraws the renamed row; a failure here is ignored.
				tree.reloadNode( selectedNode );
			}
			catch( Exception ex ) {
			}
		}
		catch( Exception ex ) {
		}
	}
} // ProjectTree
/***************************************************************************/
