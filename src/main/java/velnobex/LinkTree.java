/*
 * Shows a download project's link hierarchy as a Swing tree, with right-click actions, opening,
 * searching, properties editing, adding and deleting of links. Each Swing node wraps a TopicItem
 * that points at a FileNode, and each FileNode keeps a back-reference to its Swing node in
 * treeNode. refreshLink walks the FileNode parent/firstChild/nextSibling links to create missing
 * Swing nodes or rebuild existing ones. The selection helpers turn TreePaths into FileNodes or
 * Swing nodes for the dialog and delete actions, which write changes back and set project.dirty.
 * The project field starts null and must be assigned before the add, delete, properties and search
 * actions run, since those read it without a null check.
 */
package velnobex;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public final class LinkTree extends JTree {

	/**
	 * Host frame, used as the dialog parent and to show pages, warnings and yes/no confirmations.
	 */
	MainFrame owner;
	/**
	 * Starts as null; showPopupMenu treats null, or a project whose hasProject is false, as no
	 * project and disables most items.
	 */
	ProjectManager project;

	/**
	 * Built once in the constructor; showPopupMenu only changes item states and the check mark
	 * before each showing.
	 */
	JPopupMenu popupMenu;
	private JMenuItem browseItem;
	JMenuItem startItem;
	private JMenuItem pauseItem;
	JMenuItem stopItem;
	JMenuItem addFilterItem;
	/**
	 * Its check mark is recomputed on every popup from getIndexLow() of the first selected link.
	 */
	JCheckBoxMenuItem selectItem;
	JMenuItem findItem;
	JMenuItem addLinkItem;
	JMenuItem deleteLinkItem;
	JMenuItem propertiesItem;

	/**
	 * The renderer is installed before resetTree so the replacement root is drawn with it; root
	 * handles stay hidden until addChildNode first adds a child.
	 */
	public LinkTree(MainFrame owner) {
		super();

		this.owner = owner;
		this.project = null;

		setCellRenderer(new LinkTreeCellRenderer(this));

		resetTree();

		setShowsRootHandles(false);

		try {
			// popup menu
			popupMenu = new JPopupMenu();
			// Disabling lightweight popups makes Swing open the menu in its own heavyweight
			// window, so it can appear above heavyweight components in the same frame.
			popupMenu.setLightWeightPopupEnabled(false);

			browseItem = new JMenuItem("Browse Downloaded Files");
			// Each item gets an icon only when WCClass.getPlatform() returns a value other than 1;
			// text and listener are set either way.
			if (WCClass.getPlatform() != 1) {
				browseItem.setIcon(new ImageIcon(WCClass.getResourceUrl("menu/browse.png")));
			}
			browseItem.addActionListener(new BrowseFilesListener(this));
			popupMenu.add(browseItem);

			popupMenu.addSeparator();

			startItem = new JMenuItem("Start Download");
			if (WCClass.getPlatform() != 1) {
				startItem.setIcon(new ImageIcon(WCClass.getResourceUrl("menu/start.png")));
			}
			startItem.addActionListener(new StartDownloadListener(this));
			popupMenu.add(startItem);

			pauseItem = new JMenuItem("Pause Download");
			if (WCClass.getPlatform() != 1) {
				pauseItem.setIcon(new ImageIcon(WCClass.getResourceUrl("menu/pause.png")));
			}
			pauseItem.addActionListener(new PauseDownloadListener(this));
			popupMenu.add(pauseItem);

			stopItem = new JMenuItem("Stop Download");
			if (WCClass.getPlatform() != 1) {
				stopItem.setIcon(new ImageIcon(WCClass.getResourceUrl("menu/stop.png")));
			}
			stopItem.addActionListener(new StopDownloadListener(this));
			popupMenu.add(stopItem);

			popupMenu.addSeparator();

			addFilterItem = new JMenuItem("Add URL Filter...");
			if (WCClass.getPlatform() != 1) {
				addFilterItem.setIcon(new ImageIcon(WCClass.getResourceUrl("toolbar/empty.gif")));
			}
			addFilterItem.addActionListener(new AddUrlFilterListener(this));
			popupMenu.add(addFilterItem);

			selectItem = new JCheckBoxMenuItem("Select for next download");
			if (WCClass.getPlatform() != 1) {
				selectItem.setIcon(new ImageIcon(WCClass.getResourceUrl("toolbar/empty.gif")));
			}
			// Unlike the other items, this listener is given the owning frame rather than the
			// tree.
			selectItem.addActionListener(new SelectForDownloadListener(owner));
			popupMenu.add(selectItem);

			popupMenu.addSeparator();

			findItem = new JMenuItem("Find...");
			if (WCClass.getPlatform() != 1) {
				findItem.setIcon(new ImageIcon(WCClass.getResourceUrl("toolbar/tree/find.gif")));
			}
			findItem.addActionListener(new FindListener(this));
			popupMenu.add(findItem);

			addLinkItem = new JMenuItem("Add Link...");
			if (WCClass.getPlatform() != 1) {
				addLinkItem.setIcon(new ImageIcon(WCClass.getResourceUrl("toolbar/tree/addlink.gif")));
			}
			addLinkItem.addActionListener(new AddLinkListener(this));
			popupMenu.add(addLinkItem);

			deleteLinkItem = new JMenuItem("Delete Link...");
			if (WCClass.getPlatform() != 1) {
				deleteLinkItem.setIcon(new ImageIcon(WCClass.getResourceUrl("toolbar/tree/delete.gif")));
			}
			deleteLinkItem.addActionListener(new DeleteLinkListener(this));
			popupMenu.add(deleteLinkItem);

			popupMenu.addSeparator();

			propertiesItem = new JMenuItem("Properties...");
			if (WCClass.getPlatform() != 1) {
				propertiesItem.setIcon(new ImageIcon(WCClass.getResourceUrl("toolbar/tree/properties.gif")));
			}
			propertiesItem.addActionListener(new NodePropertiesMenuListener(this));
			popupMenu.add(propertiesItem);

		} catch (Exception e) {
		}

		// Both listeners get this tree so they can reach its package-visible handlers.
		this.addMouseListener(new LinkTreeMouseListener(this));
		this.addKeyListener(new LinkTreeKeyListener(this));
	}

	/**
	 * The no-argument JTree constructor installs a DefaultTreeModel with sample nodes, so both
	 * casts hold and the first call discards that sample content. The new root has an empty label
	 * and no FileNode, so getSelectedLinks leaves it out of its result.
	 */
	public final void resetTree() {
		DefaultTreeModel treeModel = (DefaultTreeModel) this.treeModel;
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();

		root.removeAllChildren();

		treeModel.setRoot(new DefaultMutableTreeNode(new TopicItem(this, "", null)));
		setShowsRootHandles(false);
		treeModel.reload();
	}

	public final DefaultMutableTreeNode getRootNode() {
		DefaultTreeModel treeModel = (DefaultTreeModel) this.treeModel;
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();

		return root;
	}

	/**
	 * Replaces the whole model root, dropping every previous node, then selects and scrolls to the
	 * new root.
	 */
	public final DefaultMutableTreeNode createRoot(String label, FileNode node) {
		DefaultTreeModel treeModel = (DefaultTreeModel) this.treeModel;
		DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(new TopicItem(this, label, node));

		treeModel.setRoot(newNode);

		selectRoot();
		return newNode;
	}

	/**
	 * Returns null without adding when the parent Swing node is null. Root handles are switched on
	 * before the filter check below, so they appear even when the add is rejected.
	 */
	public final DefaultMutableTreeNode addChildNode(String label, FileNode node,
			DefaultMutableTreeNode treeNode) {
		if (treeNode == null) return null;
		setShowsRootHandles(true);

		// When project.project.mask2 is 1, only nodes with kind 1 or widthCode 1 are added;
		// callers in this class store the null result in FileNode.treeNode, so a rejected node
		// stays unattached and is tried again on the next refresh.
		if ((project.project.mask2 == 1) && (node.kind != 1)
				&& (node.widthCode != 1)) return null;

		DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(new TopicItem(this, label, node));

		treeNode.add(newNode);
		return newNode;
	}

	/**
	 * With subtree false only node itself is handled; with true its descendants are walked as
	 * well, and node is passed twice so it also serves as the stop marker for the sibling walk.
	 */
	public final boolean refreshLink(boolean subtree, FileNode node, int level) {
		if (node == null) return false;
		return refreshLinkTree(subtree, node, node, level);
	}

	/**
	 * Depth-first over FileNode links: first child, then next sibling, except that the starting
	 * node never follows its own nextSibling. Example: refreshing A with children B and C
	 * (B.nextSibling is C) visits A, B and B's children, then C, and never A's siblings.
	 */
	private boolean refreshLinkTree(boolean recur, FileNode node,
			FileNode lastProcessed, int level) {
		if (node == null) return false;

		DefaultTreeModel treeModel;

		// A node without a Swing counterpart is attached under its parent's Swing node. A FileNode
		// with no parent is never created here, and one whose parent is also unattached stays null
		// because addChildNode rejects a null parent.
		if (node.treeNode == null) {
			// create new node
			FileNode fileNode = node.parent;
			if (fileNode != null) {
				node.treeNode = addChildNode(node.label, node, fileNode.treeNode);
			}
		} else {
			// An existing node gets a fresh TopicItem so a changed label is rendered, and reload
			// on that node makes the model rebuild it and its subtree in the view.
			TopicItem topicItem = new TopicItem(this, node.label, node);
			node.treeNode.setUserObject(topicItem);
			treeModel = (DefaultTreeModel) this.treeModel;
			treeModel.reload(node.treeNode);
		}

		if (recur) {
			if (node.firstChild != null) {
				refreshLinkTree(recur, node.firstChild, lastProcessed, level);
			}
			if (node != lastProcessed) {
				if (node.nextSibling != null) {
					refreshLinkTree(recur, node.nextSibling, lastProcessed, level);
				}
			}
		}

		return true;
	}

	/**
	 * Expands this node's path, then recurses into the first child and the next sibling, so a call
	 * on the root reaches every node. getSiblingCount counts the node itself, so the sibling
	 * branch always runs; the null check at the top ends the chain when getNextSibling returns
	 * null.
	 */
	private void expandAll(DefaultMutableTreeNode treeNode) {
		if (treeNode == null) return;

		expandPath(new TreePath(treeNode.getPath()));
		if (treeNode.getChildCount() != 0) {
			expandAll((DefaultMutableTreeNode) treeNode.getChildAt(0));
		}
		if (treeNode.getSiblingCount() != 0) {
			expandAll(treeNode.getNextSibling());
		}
	}

	/**
	 * Expands everything, then puts the selection back on the root and scrolls to it.
	 */
	public final void expandTree() {
		expandAll(getRootNode());
		selectRoot();
		return;
	}

	public final void selectRoot() {
		DefaultMutableTreeNode rootNode = getRootNode();
		if (rootNode == null) return;

		TreePath path = new TreePath(rootNode.getPath());
		setSelectionPath(path);
		scrollPathToVisible(path);
	}

	/**
	 * With several links selected the dialog is read-only and shows only a size: the timestamp
	 * fields of all nodes whose kind is not 1 are summed and formatted with formatSize. With one
	 * link it shows that link's fields, or hands a kind-1 node to showWebsiteProperties.
	 */
	public final void showProperties() {
		Vector selected = getSelectedLinks();
		if (selected.size() == 0) return;

		boolean multiple = selected.size() > 1;
		LinkPropertiesDialog dlg = new LinkPropertiesDialog(owner, true);

		FileNode node = null;
		long totalSize;

		if (multiple) {
			totalSize = 0L;

			for (int i = 0; i < selected.size(); i++) {
				node = (FileNode) selected.get(i);
				if (node != null && node.kind != 1) totalSize += node.timestamp;
			}

			dlg.title = "";
			dlg.url = "";
			dlg.fileName = "";
			dlg.status = "";
			dlg.fileSize = ProjectManager.formatSize(totalSize, false, false);
			dlg.level = "";

			dlg.changeAllowed = false;
			dlg.changeSelected = false;
		} else {
			node = (FileNode) selected.get(0);
			if (node == null) return;

			if (node.kind == 1) {
				showWebsiteProperties();
				return;
			}

			// The size is flagged approximate only when extra is 3 and getIndexHigh() is -1, the
			// same case the switch below labels Incomplete download.
			boolean fileSizeApprox = (node.extra == 3)
					&& (node.getIndexHigh() == -1);

			dlg.title = node.label;
			dlg.url = node.path;
			dlg.fileName = node.title;

			String status = null;
			String errorText = "";

			// Status text comes from extra, and for codes 5 and 3 a reason from getIndexHigh() is
			// appended. Example: extra 5 with getIndexHigh() 4 gives Filtered out - file is too
			// big; extra 3 with getIndexHigh() 0 leaves errorText empty, so the status is just
			// Error.
			switch (node.extra) {
			case 1:
				status = "Downloading";
				break;
			case 2:
				status = "Downloaded";
				break;
			case 5:
				status = "Filtered out";
				switch (node.getIndexHigh()) {
				case 1:
					errorText = "file is located on a different server";
					break;
				case 2:
					errorText = "URL Filter";
					break;
				case 3:
					errorText = "File Filter";
					break;
				case 4:
					errorText = "file is too big";
					break;
				case 5:
					errorText = "file is too small";
					break;
				case 6:
					errorText = "preview mode";
					break;
				case 7:
					errorText = "file is located outside starting directory";
					break;
				case 8:
					errorText = "Level restriction";
					break;
				default:
					errorText = "";
					break;
				}
				break;
			case 3:
				status = "Error";
				if (node.getIndexHigh() != -1) {
					// error code
					int errorCode = node.getIndexHigh();

					errorText = (errorCode != 0) ? Integer.toString(errorCode) : "";
				} else {
					// incomplete download
					errorText = "Incomplete download";
				}
				break;
			default:
				status = "To be analyzed";
				break;
			}

			if (errorText.length() > 0) {
				status += " - " + errorText;
			}

			dlg.status = status;
			dlg.fileSize = ProjectManager.formatSize(node.timestamp,
					false, fileSizeApprox);
			// The Level field shows the node's endOffset value.
			dlg.level = Integer.toString(node.endOffset);

			dlg.changeAllowed = false;
			dlg.changeSelected = true;
		}

		// All fields are set before transferData(false) and show; after acceptance the edited
		// values are read back from the same fields.
		dlg.transferData(false);
		dlg.show();

		if (!dlg.isAccepted()) return;

		// Edits apply only to a single selection. Each changed field sets project.dirty, and only
		// a label change calls refreshLink, which replaces that node's TopicItem so the new label
		// is drawn.
		if (dlg.changeSelected && (!multiple) && (node != null)) {
			if (dlg.title.compareTo(node.label) != 0) {
				node.label = dlg.title;
				project.dirty = true;

				refreshLink(false, node, project.project.updateTree);
			}

			if (dlg.url.compareTo(node.path) != 0) {
				node.setPath(dlg.url);
				project.dirty = true;
			}

			if (dlg.fileName.compareTo(node.title) != 0) {
				node.title = dlg.fileName;
				project.dirty = true;
			}
		}
	}

	/**
	 * Acts only when exactly one node is selected and its kind is 1.
	 */
	private void showWebsiteProperties() {
		Vector selected = getSelectedLinks();
		if (selected.size() == 0 || selected.size() > 1) return;

		WebsitePropertiesDialog dlg = new WebsitePropertiesDialog(owner, true);

		FileNode node = (FileNode) selected.get(0);
		if (node == null || node.kind != 1) return;

		// Within this method the five DownloadEngine objects are used only for their session
		// fields, which countTypes fills with counts and a total size. The dialog fields are set
		// only when countTypes returns true; the URL shown is patterns[0] of the project settings.
		DownloadEngine linkCount = new DownloadEngine();
		DownloadEngine fileCount = new DownloadEngine();
		DownloadEngine totalSize = new DownloadEngine();
		DownloadEngine skippedCount = new DownloadEngine();
		DownloadEngine errorCount = new DownloadEngine();

		if (project.tree.countTypes(project.getRootNode(),
				linkCount.session, fileCount.session, totalSize.session,
				skippedCount.session, errorCount.session)) {
			dlg.title = node.label;
			dlg.url = project.project.patterns[0];
			dlg.foundLinks = Integer.toString(linkCount.session.value);
			dlg.downloadedLinks = Integer.toString(fileCount.session.value);
			dlg.errors = Integer.toString(errorCount.session.value);
			dlg.filteredLinks = Integer.toString(skippedCount.session.value);
			dlg.totalSize = ProjectManager.formatSize(totalSize.session.value, false, false);
		}

		dlg.loadFields(false);
		dlg.show();
	}

	/**
	 * For a kind-1 node its first child is opened instead. The target is the node's title when
	 * non-empty, otherwise its path.
	 */
	final void openSelected() {
		TreePath selectedPath;
		DefaultMutableTreeNode treeNode;
		FileNode node, currentNode;
		TopicItem currentItem;

		selectedPath = getSelectionPath();

		if (selectedPath == null) return;

		treeNode = (DefaultMutableTreeNode) selectedPath
				.getLastPathComponent();
		if (treeNode == null) return;

		currentItem = (TopicItem) treeNode.getUserObject();
		if (currentItem == null) return;
		if (currentItem.node == null) return;

		currentNode = currentItem.node;
		node = currentNode;

		if (currentNode.kind == 1) {
			node = currentNode.firstChild;
		}
		if (node == null) return;

		String fileName = (node.title.length() != 0) ? node.title : node.path;

		// The embedded browser pane is used only when scripts are not blocked, the pane exists and
		// it reports itself available; otherwise WCClass.openUrl receives the target.
		if ((!project.project.blockScripts) && (owner.browserPane != null)
				&& owner.browserPane.isAvailable()) {
			owner.showPage(fileName);
		} else {
			WCClass.openUrl(fileName);
		}
	}

	/**
	 * Searches via project.tree.searchNode, starting from the project root when currentFile is set
	 * and otherwise from findFreeNode(root), with the first selected link as the comparison node.
	 * When currentFile is false and that link is the project root itself, no search runs and the
	 * warning is shown.
	 */
	public final void findNext(String text, int flags, boolean currentFile) {
		Vector selected = null;
		DefaultMutableTreeNode rootNode, searchResult;

		FileNode startNode, compareNode, resultNode = null;

		selected = getSelectedLinks();
		if (selected.size() == 0) return;

		compareNode = (FileNode) selected.get(0);
		if (currentFile || compareNode != project.getRootNode()) {
			if (currentFile) {
				startNode = project.getRootNode();
			} else {
				startNode = project.tree.findFreeNode(project.getRootNode());
			}

			// Bit 0x10 of flags selects match case; otherwise the text is upper-cased first.
			// Example: flags 0x14 searches abc as typed, flags 0x04 searches ABC.
			boolean matchCase = (flags & 0x10) == 0x10;

			String searchText = text;
			if (!matchCase) {
				searchText = searchText.toUpperCase();
			}

			resultNode = project.tree.searchNode(startNode, searchText, flags,
					currentFile, compareNode);
		}

		// The found FileNode is mapped back to its Swing node by findNode; if none is found, the
		// result counts as no match and the warning follows.
		if ((resultNode != null)
				&& ((rootNode = getRootNode()) != null)
				&& ((searchResult = findNode(rootNode, resultNode)) != null)) {
			if (searchResult != null) {
				selectNode(searchResult);
			}

			return;
		}

		// The wording checks flags for exactly 4, so 4 combined with 0x10 (0x14) gets the text
		// wording.
		String msg = (flags == 4) ? "Can't find more matches for this file\n"
				: "Can't find more matches for this text\n";

		msg += text;
		owner.showWarning(msg);
	}

	/**
	 * Refused while a download is running unless it is paused. Exactly one selected link is
	 * required; it becomes the parent of the new link or links.
	 */
	public final void addLink() {
		if (project.running && (!project.paused)) return;

		Vector selected = null;
		boolean multiple = false;

		selected = getSelectedLinks();
		if (selected.size() == 0) return;

		multiple = selected.size() > 1;
		if (multiple) return;

		FileNode node = (FileNode) selected.get(0);
		LinkPropertiesDialog dlg = new LinkPropertiesDialog(owner, true);

		dlg.title = "";
		dlg.url = "";
		dlg.fileName = "";
		dlg.status = "";
		dlg.fileSize = "";
		dlg.level = "";

		dlg.changeAllowed = true;
		dlg.changeSelected = true;

		dlg.transferData(false);
		dlg.show();

		if (!dlg.isAccepted()) return;

		Vector urlMasks = new Vector();
		StringUtil string = new StringUtil(project);
		boolean hasSequences = false;
		FileNode child;
		String urlMask;
		int urlCount;
		int refreshLevel;

		// collectMatches expands dlg.url into urlMasks. When it reports sequences, one child is
		// added per expanded URL, all with the dialog title; otherwise the URL is added once as
		// typed.
		hasSequences = string.collectMatches(dlg.url, urlMasks);
		urlCount = hasSequences ? urlMasks.size() : 0;

		if (urlCount != 0) {
			for (int i = 0; i < urlCount; i++) {
				urlMask = (String) urlMasks.get(i);

				child = project.addFileOrFolder(urlMask, dlg.title, node);
				child.treeNode = addChildNode(child.label, child, node.treeNode);
			}
		} else {
			child = project.addFileOrFolder(dlg.url, dlg.title, node);

			if (child != null) {
				child.treeNode = addChildNode(child.label, child, node.treeNode);
			}
		}

		// Only the parent is refreshed, with subtree false, because addChildNode has already
		// attached the new children.
		refreshLevel = project.project.updateTree;
		refreshLink(false, node, refreshLevel);
	}

	/**
	 * Refused while a download is running unless it is paused; a single selected kind-1 node is
	 * ignored.
	 */
	public final void deleteSelected() {
		if (project.running && (!project.paused)) return;

		try {
			FileNode fileNode = null;
			Vector selectedNodes = null;
			Vector selectedTreeNodes = null;
			Vector selectedLinks = null;
			DefaultMutableTreeNode treeNode;
			DefaultMutableTreeNode nextNode;
			DefaultTreeModel treeModel;
			String prompt;
			boolean fullDelete = false;
			boolean deleteFiles = false;
			boolean multiple = false;
			boolean hasFiles = false;
			int i;

			selectedLinks = getSelectedLinks();
			selectedTreeNodes = selectedNodes = getSelectedNodes();

			if ((selectedLinks.size() == 0) || (selectedNodes.size() == 0)) return;

			multiple = selectedLinks.size() > 1;
			if (!multiple) {
				fileNode = (FileNode) selectedLinks.get(0);
				if (fileNode == null) return;
				if (fileNode.kind == 1) return;

				// For a single link, having children switches the prompt to mention child links,
				// and fileExists is checked on the link's title. For several links hasFiles
				// becomes true as soon as any one exists.
				fullDelete = fileNode.firstChild != null ? true : false;
				hasFiles = ProjectManager.fileExists(fileNode.title);
			} else {
				hasFiles = false;

				for (i = 0; i < selectedLinks.size(); i++) {
					fileNode = (FileNode) selectedLinks.get(i);
					if (fileNode == null) continue;

					if (ProjectManager.fileExists(fileNode.title)) {
						hasFiles = true;
						break;
					}
				}
			}

			if (!multiple) {
				prompt = !fullDelete ? "Do you want to delete this link?\n"
						: "Do you want to delete this link \n and all its child links?\n";
			} else {
				prompt = "Do you want to delete these links?\n";
			}

			// The first answer gates the whole delete; the second, asked only when files exist,
			// decides whether removeNode also deletes the downloaded files.
			boolean confirmed = owner.confirmOverwrite(prompt);
			if (!confirmed) return;

			deleteFiles = false;
			if (hasFiles) {
				prompt = "Do you also want to delete downloaded files?";

				deleteFiles = owner.confirmOverwrite(prompt);
			}

			treeModel = (DefaultTreeModel) getModel();

			// Before removal the selection moves to the next sibling, else the previous sibling,
			// else the parent, else the root. The Swing node leaves the model before
			// project.removeNode drops the FileNode.
			if (!multiple) {
				treeNode = (DefaultMutableTreeNode) selectedTreeNodes.get(0);

				nextNode = treeNode.getNextSibling();
				if (nextNode == null) {
					nextNode = treeNode.getPreviousSibling();

					if (nextNode == null) {
						nextNode = (DefaultMutableTreeNode) treeNode.getParent();

						if (nextNode == null) {
							nextNode = getRootNode();
						}
					}
				}

				// remove from tree
				treeModel.removeNodeFromParent(treeNode);
				if (nextNode != null) {
					selectNode(nextNode);
				}

				// delete link or tree
				fileNode = (FileNode) selectedLinks.get(0);

				project.removeNode(fileNode, deleteFiles);
			} else {
				// Swing nodes and FileNodes are paired by index; both vectors are filled in the
				// order returned by getSelectionPaths.
				for (i = 0; i < selectedNodes.size(); i++) {
					treeNode = (DefaultMutableTreeNode) selectedTreeNodes.get(i);

					nextNode = treeNode.getNextSibling();
					if (nextNode == null) {
						nextNode = treeNode.getPreviousSibling();

						if (nextNode == null) {
							nextNode = (DefaultMutableTreeNode) treeNode.getParent();

							if (nextNode == null) {
								nextNode = getRootNode();
							}
						}
					}

					treeModel.removeNodeFromParent(treeNode);
					if (nextNode != null) {
						selectNode(nextNode);
					}

					fileNode = (FileNode) selectedLinks.get(i);
					project.removeNode(fileNode, deleteFiles);
				}
			}
		} catch (Exception e) {
			// Any exception ends the operation without a message.
			return;
		}
	}

	/**
	 * Returns an empty Vector, never null. Selected items whose TopicItem has no FileNode, such as
	 * the empty root from resetTree, are skipped, so the result can be shorter than the selection.
	 */
	protected final Vector getSelectedLinks() {
		TreePath selectedPaths[];
		DefaultMutableTreeNode treeNode;
		TopicItem currentItem = null;
		FileNode fileNode = null;
		int index;
		Vector selectedLinks;

		selectedLinks = new Vector();

		selectedPaths = getSelectionPaths();
		if (selectedPaths == null) return selectedLinks;

		for (index = 0; index < selectedPaths.length; index++) {
			treeNode = (DefaultMutableTreeNode) selectedPaths[index]
					.getLastPathComponent();
			if (treeNode != null) {
				currentItem = (TopicItem) treeNode.getUserObject();
			}
			if (currentItem != null) {
				fileNode = currentItem.node;
				if (fileNode != null) {
					selectedLinks.add(fileNode);
				}
			}
		}

		return selectedLinks;
	}

	/**
	 * Returns the selected Swing nodes themselves, including ones whose item has no FileNode.
	 */
	private Vector getSelectedNodes() {
		TreePath selectedPaths[];
		DefaultMutableTreeNode treeNode;
		Vector selectedNodes = new Vector();

		selectedPaths = getSelectionPaths();
		if (selectedPaths == null) return selectedNodes;

		for (int index = 0; index < selectedPaths.length; index++) {
			treeNode = (DefaultMutableTreeNode) selectedPaths[index]
					.getLastPathComponent();
			if (treeNode != null) {
				selectedNodes.add(treeNode);
			}
		}

		return selectedNodes;
	}

	private void selectNode(DefaultMutableTreeNode node) {
		TreePath path = new TreePath(node.getPath());
		setSelectionPath(path);
		scrollPathToVisible(path);
		return;
	}

	/**
	 * Depth-first search that matches TopicItem.node by identity, walking first child then next
	 * sibling, so a call on the root scans the whole tree. Any exception, such as a user object
	 * that is not a TopicItem, yields null.
	 */
	private DefaultMutableTreeNode findNode(DefaultMutableTreeNode parent,
			FileNode node) {
		TopicItem topicItem       = null;
		DefaultMutableTreeNode  child        = null;
		DefaultMutableTreeNode  found        = null;
		DefaultMutableTreeNode  parentOfMine = null;

		if ((node == null) || (parent == null)) return null;

		try {
			topicItem = (TopicItem) parent.getUserObject();

			if ((topicItem != null) && (topicItem.node == node)) return parent;

			if (parent.getChildCount() != 0) {
				child = (DefaultMutableTreeNode) parent.getChildAt(0);

				if (child != null) {
					found = findNode(child, node);
					if (found != null) return found;
				}
			}

			parentOfMine = parent.getNextSibling();
			if (parentOfMine != null) {
				found = findNode(parentOfMine, node);
				if (found != null) return found;
			}

			return null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * isPopupTrigger depends on the platform: some report it on mouse press, others on release.
	 */
	final boolean isPopupEvent(MouseEvent event) {
		return event.isPopupTrigger();
	}

	// enables the popup items for the current selection and shows the menu
	final void showPopupMenu(MouseEvent event) {
		// hasLinks needs at least one selected link whose kind is not 1; firstNode is the first
		// selected link of any kind. browseItem and pauseItem are never enabled or disabled here,
		// so they keep their current state.
		boolean noProject = false;
		FileNode firstNode = null;
		boolean hasLinks = false;
		boolean multiple = getSelectionCount() > 1;

		if (project != null && project.hasProject) {
			Vector selected = getSelectedLinks();

			hasLinks = false;
			for (int i = 0; i < selected.size(); i++) {
				if (((FileNode) selected.get(i)).kind != 1) {
					hasLinks = true;
					break;
				}
			}

			firstNode = (selected.size() > 0) ? (FileNode) selected.get(0) : null;
		} else {
			noProject = true;
		}

		// When noProject is true the && stops before project is read, so a null project is handled
		// here.
		startItem.setEnabled(!noProject && !project.running);
		stopItem.setEnabled(!noProject && project.running);
		addFilterItem.setEnabled(!noProject && firstNode != null && hasLinks);

		boolean selectEnabled;
		boolean selectChecked;
		if (!noProject && firstNode != null && hasLinks) {
			selectEnabled = !project.running;
			// The check mark shows only for a single selection whose first link has getIndexLow()
			// equal to 1.
			selectChecked = !multiple && firstNode.getIndexLow() == 1;
		} else {
			selectEnabled = false;
			selectChecked = false;
		}
		selectItem.setEnabled(selectEnabled);
		selectItem.setSelected(selectChecked);

		findItem.setEnabled(!noProject);
		addLinkItem.setEnabled(!noProject);
		deleteLinkItem.setEnabled(!noProject && firstNode != null);
		propertiesItem.setEnabled(!noProject && firstNode != null);

		// The menu opens at the event's coordinates relative to this tree.
		popupMenu.show(this, event.getX(), event.getY());
	}

	final void handleMouseClick(MouseEvent event) {
		// Only a click count of exactly 2 opens the selection; the event is then consumed.
		if (event.getClickCount() == 2) {
			openSelected();
			event.consume();
		}
	}

	final void handleKeyPress(KeyEvent event) {
		// Enter opens the current selection the same way as a double click.
		if (event.getKeyCode() == KeyEvent.VK_ENTER) {
			openSelected();
		}
	}
}
