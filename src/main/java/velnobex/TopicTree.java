package velnobex;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

//////////////////////////////////////////////////////////////////////////////
// TopicTree
//////////////////////////////////////////////////////////////////////////////
public final class TopicTree
{
	// Variable declarations
	FileNode root;			// Root node of this tree
	int count;				// Number of nodes in this tree

	// Constructor(s)
	public TopicTree()
	{
		root = null;
		count = 0;
	}

	// Other methods
	public final void reset()
	{
		root = null;
		count = 0;
	}

	/**
	 * Returns the first node, from node on, with neither a first child nor a next sibling, or
	 * null. Next siblings are followed before children. At a dead end it climbs toward node and
	 * resumes at the first child of an ancestor's previous sibling.
	 */
	public final FileNode findFreeNode(FileNode node)
	{
		// Validate node
		if (node == null)
			return null;

		// Find a node without first child and next sibling
		for (FileNode p = node; p != null;)
		{
			// Check p for a first child and a next sibling
			if (p.firstChild == null && p.nextSibling == null)
				return p;
			
			// Start from p
			FileNode q = p;

			// Set q to the next node
			if (q.nextSibling != null)
				q = q.nextSibling;
			else if (q.firstChild != null)
				q = q.firstChild;
			else
			{
				// Move to a parent node with siblings
				FileNode r = q;
				q = null;
				for (FileNode t = r; (t = t.parent) != null;)
				{
					if (t == node)
						break;
					if (t.prevSibling != null && (r = t.prevSibling.firstChild) != null)
					{
						q = r;
						break;
					}
				}
			}

			// Set p to the next node
			p = q;
		}

		// No node found...
		return null;
	}

	/**
	 * Returns the first node in pre-order from node whose path passes isWithinPath against str, or
	 * null.
	 */
	public final FileNode findByText(FileNode node, String str)
	{
		UrlPathResolver pu = new UrlPathResolver();

		for (FileNode p = node; p != null; p = nextNode(p, node))
		{
			if (pu.isWithinPath(p.path, str))
				return p;
		}

		// No node found...
		return null;
	}

	/**
	 * Returns the first node in pre-order from node that passes the checks, marked extra 1, or
	 * null. Root is never returned. In modes 4 and 8 only the state tests apply; otherwise a node
	 * failing shouldDownload or fitsOnPage is marked skipped, and iLimit collects offsets of nodes
	 * not taken.
	 */
	public final FileNode findFittingNode(FileNode node, ProjectManager wcp, int level, State iLimit)
	{
		UrlPathResolver urlUtil = new UrlPathResolver();
		FilterSettings prj = wcp.project;

		for (FileNode p = node; p != null; p = nextNode(p, node))
		{
			// Set variable(s)
			boolean bTest;

			// skip root node
			if (p == root)
				continue;

			// Validate node being processed
			bTest = (wcp.mode == 4);
			if (bTest)
				bTest = (p.getIndexLow() == 1);
			else
			{
				bTest = (wcp.mode == 8);
				if (bTest)
					bTest = (p.extra == 3 && p.getIndexLow() == 1);
				else
					bTest = (p.extra == 0 || p.extra == 4);
			}
			if (!bTest)
				continue;

			// Modes 4 and 8 take the node without further checks
			if (wcp.mode == 4 || wcp.mode == 8)
			{
				p.extra = 1;
				p.setIndexLow(0);
				return p;
			}

			// Skip nodes that may not be downloaded
			if (!urlUtil.shouldDownload(p, wcp) || !fitsOnPage(p, wcp))
			{
				wcp.markNodeSkipped(p);
				continue;
			}

			// hitCount 1 takes the first node that passed the checks. Values other than 0 and 1
			// never take a node.
			switch (prj.hitCount)
			{
			case 0:
				{
					// Choose the offset to compare
					int offset;
					// Without compression, endOffset is used unless it holds Integer.MAX_VALUE; in
					// that case startOffset is used.
					if (!prj.useCompression)
						offset = (p.endOffset != Integer.MAX_VALUE ? p.endOffset : p.startOffset);
					else
						offset = p.startOffset;

					if (!prj.useCompression)
					{
						// Offsets from 0 to level are taken now. A larger offset replaces a
						// negative iLimit or goes through DownloadEngine.min: level 2 with offsets
						// 5 then 4 and iLimit -1 gives 5, then min(5, 4).
						if (offset >= 0 && offset <= level)
						{
							// Limit the downloads to a specific offset
							p.extra = 1;
							iLimit.value = offset;

							// Return the fitting node
							return p;
						}
						if (offset >= 0)
						{
							if (iLimit.value >= 0)
								iLimit.value = DownloadEngine.min(iLimit.value, offset);
							else
								iLimit.value = offset;
							continue;
						}
						// A negative offset is taken only while level is also negative and the
						// offset is not below it. Otherwise it replaces an iLimit of
						// Integer.MAX_VALUE or goes through DownloadEngine.max.
						if (level < 0 && offset >= level)
						{
							p.extra = 1;
							iLimit.value = offset;

							// Return the fitting node
							return p;
						}
						if (iLimit.value == 0x7FFFFFFF)
							iLimit.value = offset;
						else
							iLimit.value = DownloadEngine.max(iLimit.value, offset);
						continue;
					}

					// With compression only startOffset is compared. A node with low index 2 is
					// taken at any offset and its index reset to 0. Negative offsets are marked
					// skipped.
					if ((offset >= 0 && offset <= level) || p.getIndexLow() == 2)
					{
						p.extra = 1;
						iLimit.value = offset;

						if (p.getIndexLow() == 2)
							p.setIndexLow(0);

						// Return the fitting node
						return p;
					}
					if (offset >= 0)
					{
						if (iLimit.value >= 0)
							iLimit.value = DownloadEngine.min(iLimit.value, offset);
						else
							iLimit.value = offset;
						continue;
					}
					wcp.markNodeSkipped(p);
					continue;
				}

			case 1:

				// Take the node at once
				p.extra = 1;
				return p;

			default:
				continue;
			}
		}

		// No node found...
		return null;
	}

	/**
	 * Pre-order step: first child, else next sibling, else the next sibling of the nearest
	 * ancestor below root; null once the climb reaches root. A root without children yields its
	 * own next sibling.
	 */
	private static FileNode nextNode(FileNode n, FileNode root)
	{
		FileNode q = null;

		// Set variable(s)
		FileNode p = n;
		FileNode r;

		// Set q to the next node
		if (p.firstChild != null)
			q = p.firstChild;
		else if (p.nextSibling != null)
			q = p.nextSibling;
		else
		{
			// Move to a parent node with siblings
			q = null;
			for (r = p; (r = r.parent) != null && r != root;)
			{
				if ((p = r.nextSibling) != null)
				{
					q = p;
					break;
				}
			}
		}

		// return q
		return q;
	}

	/**
	 * Modes 4 and 8 always fit. A startOffset at or below -1073741824 is checked against the
	 * offsite limit, any other against the main limit. widthCode 1 must stay within the limit
	 * while other codes get one level more, so with maxMainLevel 2 an endOffset of 3 fits unless
	 * widthCode is 1. A failing node gets setIndexHigh(8).
	 */
	private static boolean fitsOnPage(FileNode node, ProjectManager pMgr)
	{
		// Set variable(s)
		boolean bOK;
		
		// Modes 4 and 8 always fit
		if(pMgr.mode == 4) return true;
		if(pMgr.mode == 8) return true;
		
		// Set an alias for the project
		FilterSettings prj = pMgr.project;

		// Check the node's offsets against the project limits
		if (node.startOffset <= -1073741824)
		{
			if (!prj.limitOffsiteLevel)
				bOK = true;
			else if (node.widthCode == 1)
				bOK = (node.endOffset <= prj.maxOffsiteLevel);
			else
				bOK = (node.endOffset <= prj.maxOffsiteLevel + 1);
		}
		else if (!prj.limitMainLevel)
			bOK = true;
		else if (node.widthCode == 1)
			bOK = (node.endOffset <= prj.maxMainLevel);
		else
			bOK = (node.endOffset <= prj.maxMainLevel + 1);

		// Perform additional duties
		if (!bOK)
			node.setIndexHigh(8);

		// Return result
		return bOK;
	}

	public final boolean save(RandomAccessFile file, String URL, String proxyServer)
	{
		// Define and initialize variable(s)
		boolean bResult = true;

		try
		{
			// Set variable(s)
			boolean bValid = false;

			// An empty tree writes nothing and returns false. The count is written first. Every
			// node is numbered before the link pass because scoreB to scoreE copy the neighbours'
			// scoreA; a missing link is stored as -1.
			if ((bValid = (root != null)))
			{
				// Set variable(s)
				FileNode p = root;

				// Enumerate the node tree
				file.writeInt(numberNodes(root));

				// Initialize the nodes
				for (p = root; p != null;)
				{
					// Store the numbers of the linked nodes
					p.scoreB = (p.prevSibling != null ? p.prevSibling.scoreA : -1);
					p.scoreC = (p.nextSibling != null ? p.nextSibling.scoreA : -1);
					p.scoreD = (p.parent != null ? p.parent.scoreA : -1);
					p.scoreE = (p.firstChild != null ? p.firstChild.scoreA : -1);

					// Set p to the next node
					p = nextNode(p, root);
				}
			}

			// Validate and write the data
			if (!bValid)
				return false;
			if (root != null)
			{
				// Nodes are written in the same pre-order used for numbering, so a node's position
				// in the file equals its scoreA.
				for(FileNode p=root; p != null; p = nextNode(p, root))
				{
					// Save node
					p.save(file, URL, proxyServer);
				}
				
			}
		}
		catch (IOException ex)
		{
			bResult = false;
		}

		return bResult;
	}

	/**
	 * Gives each node its pre-order index in scoreA, starting at 0, and returns the count. A root
	 * with two leaf children numbers them 0, 1, 2 and returns 3.
	 */
	public final int numberNodes(FileNode root)
	{
		int iCount = 0;
		for (FileNode p = root; p != null; p = nextNode(p, root), iCount++)
			p.scoreA = iCount;

		// Return result
		return iCount;
	}

	/**
	 * Reads the count and that many nodes, relinks them from their saved indices and makes the
	 * first one root; count then excludes the root. A count of zero or less reads nothing and
	 * leaves root as it was. On an IOException, count keeps the value read and root is not
	 * replaced.
	 */
	public final boolean load(RandomAccessFile file, String URL, String proxyServer)
	{
		boolean bResult = true;

		try
		{
			// Read node count
			count = file.readInt();

			// Read nodes into a vector
			Vector v = new Vector();
			for (int i = 0; i < count; i++)
			{
				FileNode node = null;

				// Create a node from the stream
				node = new FileNode(3);
				node.load(file, URL, proxyServer);

				// Add the node to the vector
				v.add(node);
			}

			// Limit the node count
			count = Math.min(count, 100000001);

			// Link the nodes
			linkNodes(v);

			// Set the root node
			if (count > 0)
			{
				// Decrement the node count
				--count;

				// Validate the root node
				boolean bRoot = (root == root);

				// Set the root node
				FileNode node = (FileNode) v.get(0);
				if (bRoot)
					root = node;
			}
		
			// Destroy the vector
			v.removeAllElements();
		}
		catch (IOException ex)
		{
			bResult = false;
		}

		return bResult;
	}

	/**
	 * Links are resolved in list order. A null element ends the pass, and later nodes stay
	 * unlinked.
	 */
	private boolean linkNodes(Vector all)
	{
		FileNode node = null;

		int size = all.size();
		for (int i = 0; i < size; i++)
		{
			// Get the node
			if ((node = (FileNode) all.get(i)) == null)
				break;
			
			// Set node fields
			node.prevSibling = findLinkedNode(all, node.scoreB, i, false);
			node.nextSibling = findLinkedNode(all, node.scoreC, i, true);
			node.parent = findLinkedNode(all, node.scoreD, i, false);
			node.firstChild = findLinkedNode(all, node.scoreE, i, true);
		}

		// Return result
		return true;
	}

	/**
	 * Maps a saved index back to its node; -1 means no link. Pre-order places previous siblings
	 * and parents before pos and children and next siblings after it, so the scan starts on that
	 * side and wraps to cover the rest. A first child at pos+1 is found on the second step.
	 */
	private static FileNode findLinkedNode(Vector nodes, int score, int pos, boolean forward)
	{
		FileNode node = null;

		// Validate score
		if (score == -1)
			return null;

		// Perform a linear search
		int size = nodes.size();
		if (forward)
		{
			// Scan the vector from start to end
			for (int i = pos; i < size; i++)
			{
				// Get the node
				if ((node = (FileNode) nodes.get(i)) == null)
					break;
				if (node.scoreA == score)
					return node;
			}

			// Wrap around and rescan
			for (int i = 0; i < pos; i++)
			{
				// Get the node
				if ((node = (FileNode) nodes.get(i)) == null)
					break;
				if (node.scoreA == score)
					return node;
			}
		}
		else
		{
			// Scan the vector from end to start
			for (int i = pos; i >= 0; i--)
			{
				// Get the node
				if ((node = (FileNode) nodes.get(i)) == null)
					break;
				if (node.scoreA == score)
					return node;
			}

			// Wrap around and rescan
			for (int i = size - 1; i > pos; i--)
			{
				// Get the node
				if ((node = (FileNode) nodes.get(i)) == null)
					break;
				if (node.scoreA == score)
					return node;
			}
		}

		// Not found...
		return null;
	}

	/**
	 * Pre-order guarantees a parent's treeNode exists before its children are added. Returns
	 * false, creating nothing, when root is null.
	 */
	public final boolean layoutNodes(LinkTree tree)
	{
		// Validate root node
		if (root == null)
			return false;

		// Set the root tree node
		root.treeNode = tree.createRoot(root.label, root);

		// Add nodes to the tree
		for (FileNode p = root.firstChild; p != null; p = nextNode(p, root))
		{
			// Set the tree node
			if ((p.parent) != null)
				p.treeNode = tree.addChildNode(p.label, p, p.parent.treeNode);
		}

		// Return result
		return true;
	}

	// Counts links, directories and downloaded bytes
	public final boolean countNodes(FileNode node, State iLinks, State iDirs, EngineFlag bLoadable, State iBytes, State iPages, ProjectManager wcp)
	{
		// Validate node
		if (node == null)
			return false;

		// Create the URLUtil object
		UrlPathResolver uUtil = new UrlPathResolver();

		// Count the nodes
		for (FileNode p = node; p != null; p = nextNode(p, node))
		{
			// Validate node
			if (p.getIndexLow() == 1)
			{
				// Increment the link count
				++iLinks.value;
			}
			else if (p.extra == 3)
			{
				// Increment the directory count
				++iDirs.value;
			}
			else if (p.extra == 2 || p.extra == 5)
			{
				// Nothing to check for these nodes
			}
			else if (!bLoadable.enabled && uUtil.shouldDownload(p, wcp) && fitsOnPage(p, wcp))
			{
				// Mark that a loadable file exists
				bLoadable.enabled = true;
			}

			// Add the content size of the node
			if (p.extra == 2)
			{
				// Totals add onto the values passed in. Once bLoadable is set, the left-to-right
				// test stops calling shouldDownload and fitsOnPage, so later nodes get no
				// setIndexHigh(8).
				iBytes.value += p.timestamp;
				++iPages.value;
			}
		}

		// Return result
		return true;
	}
	
	/**
	 * Nodes of kind 1 are left out of every total. Totals add onto the values passed in, and bytes
	 * sums the timestamp of nodes with extra 2.
	 */
	public final boolean countTypes(FileNode node, State links, State contentCount, State bytes, State filtered, State errors)
	{
		// Validate node
		if(node == null) return false;
		
		// Define and declare objects and variables
		UrlPathResolver uUtil = new UrlPathResolver();
		
		// Set variable(s)
		FileNode p = node;
		
		// Count types
		while(p != null)
		{
			// Skip nodes of kind 1
			if(p.kind != 1)
			{
				links.value += 1;
				if(p.extra == 2)
				{
					contentCount.value += 1;
					bytes.value += p.timestamp;
				}
				else if(p.extra == 5)
				{
					filtered.value += 1;
				}
				else if(p.extra == 3)
				{
					errors.value += 1;
				}
			}
			
			// Set p to the next node
			p = nextNode(p, node);
		}
		
		// Return result
		return true;
	}
	
	// Sets the extra field of every node that matches the given filter (6 matches all)
	public final boolean setNodeType(FileNode node, int type, int newType)
	{
		// Validate node
		if(node == null) return false;
		
		// Set variable(s)
		FileNode p = node;
		
		// Change type
		while(p != null)
		{
			// Set the type information
			if(newType == 6 || p.extra == newType)
			{
				// Under filter 6, resetting to 0 turns nodes with extra 2 into 4. Filter 1 also
				// takes nodes with extra 5, without clearing reserved.
				if(newType == 6 && type == 0 && p.extra == 2)
					p.extra = 4;
				else
					p.extra = type;

				// Clear the reserved field
				if(type == 0)
					p.reserved = 0;
			}
			else if(newType == 1 && p.extra == 5)
				p.extra = type;
			
			// Set p to the next node
			p = nextNode(p, node);
		}
		
		// Return result
		return true;
	}
	
	/**
	 * For nodes whose extra equals type, sets the low index to newType and clears reserved. extra
	 * itself is left unchanged.
	 */
	public final boolean replaceNodeType(FileNode node, int type, int newType)
	{
		// Validate node
		if(node == null) return false;
		
		// Set variable(s)
		FileNode p = node;
		
		// Change type
		while(p != null)
		{
			// Set the type information
			if(p.extra == type)
			{
				p.setIndexLow(newType);
				p.reserved = 0;
			}
			
			// Set p to the next node
			p = nextNode(p, node);
		}
		
		// Return result
		return true;
	}
	
	/**
	 * Stops as soon as pMgr.analyzing turns false and still returns true. Only nodes with extra 2
	 * are converted: widthCode 1 split by a CSS test on title, and widthCode 0x20 only when title
	 * is JavaScript.
	 */
	public final boolean convertLinks(FileNode node, ProjectManager pMgr, int iFileCount)
	{
		// Validate Node
		if(node == null) return false;
		
		// Set variable(s)
		int iCount = 0;
		int percent = 0;
		FileNode p = node;
		StringUtil convertor = new StringUtil(pMgr);
		UrlPathResolver uUtil = new UrlPathResolver();
												
		// Enumerate through the nodes and convert links
		while(p != null)
		{
			// Bail if the user aborts
			if(!pMgr.analyzing)
				break;
			
			// Check node for conversion
			if(p.extra == 2)
			{
				if(p.widthCode == 1)
				{
					if(!uUtil.isCss(p.title))
						convertor.convert(p);
					else
						convertor.convert(p, false);
				}
				else if(p.widthCode == 0x00000020 && uUtil.isJavaScript(p.title))
					convertor.convert(p, true);
			}
			
			// Update Progress
			String s = "Converting Links...";
			if(iFileCount != 0)
			{
				// iCount counts every visited node, not only converted ones. With iFileCount 50
				// the third node shows 6%. An iFileCount of 0 shows no percent.
				percent = ((iCount+1)*100)/iFileCount;
				percent = Math.min(percent, 100);
				s += " ("+Integer.toString(percent)+"%)";
			}
									
			// Echo progress
			pMgr.setStatusField(s, 32);
			
			// Get next node
			p = nextNode(p, node);
			iCount++;
		}
		
		// Return result
		return true;
	}

	// performs searching against the files contained
	public final FileNode searchNode(FileNode node, String searchstring, int options, boolean forward, FileNode activeFile)
	{
		// Nodes are examined only after the walk passes activeFile; if activeFile is never met,
		// nothing matches. Option bits: 1 label, 2 path, 4 title, 8 whole word, 16 case sensitive.
		boolean allowed=false;

		// Validate node
		if (node == null)
			return null;

		// Set variable(s)
		FileNode p = node;

		// Search file tree
		while (p != null) 
		{
			// Only check nodes after the active file
			if (allowed) 
			{

				boolean entire_word=false;
				boolean case_sensitive=false;

				// Get search options
				if ((options & 8) == 8) entire_word=true;
				if ((options & 0x10) == 16) case_sensitive=true;

				int indexo = 0;
				String s1;
				// Set the s1 string to search in
				for (int i = 0; i < 3; i++) 
				{
					// Check the node for the searched text
					switch (i)
					{
						case 0: s1 = p.label; indexo = 1; break;
						case 1: s1 = p.path; indexo = 2; break;
						case 2: s1 = p.title; indexo = 4; break;
						default: s1 = ""; indexo = 0;
					}
					// Without bit 16 only the field is uppercased, so searchstring must already be
					// uppercase to match.
					if ((options & indexo) == indexo) 
					{
						// Validate case-sensitivity setting
						if (!case_sensitive)
							s1 = s1.toUpperCase();
						// Validate that search string exists
						if ((indexo = s1.indexOf(searchstring)) != -1) 
						{
							// Validate whole-word setting
							if (!entire_word) 
							{
								// Search node found...
								return p;
							} 
							else 
							{
								// Search for the whole word
								char ch;
								boolean bWholeWord = true;
								// Only the first occurrence is tested. A letter A to Z on either
								// side rejects it; digits and punctuation do not.
								if (indexo != 0) 
								{
									ch = s1.charAt(indexo - 1);
									if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z'))
										bWholeWord = false;
								}
								int i1;
								if (bWholeWord 
									&& (i1 = (indexo + searchstring.length())) < s1.length())
								{
									ch = s1.charAt(i1);
									if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z'))
										bWholeWord = false;
								}
								if (bWholeWord)
								{
									// Search node found...
									return p;
								}
							}
						}
					}
				}
			}
			// Reaching activeFile a second time ends the search with null, after that node has
			// been checked.
			if (p == activeFile) 
			{
				if (!allowed) 
				{
					allowed=true;
				} 
				else 
				{
					// Back at the active file without a match
					return null;
				}
			}

			// Get next p
			FileNode n = p;
			// Traverse forward or backward
			if (forward) 
			{
				// Traverse the file tree (forward)
				p=nextNode(p,node);

			} 
			else 
			{
				// Set n to the previous node in the tree
				n = null;

				// Set n to the previous node sibling
				if (p.prevSibling != null) 
				{
					// Going backward, the previous node is the last descendant of the previous
					// sibling, or the parent when there is no previous sibling.
					if ((n = p.prevSibling) != null) 
					{
						// Set q to the last most child of n
						FileNode q = n.firstChild;
						FileNode r = null;
						while (q != null) 
						{
							r = q;

							// Set q to the next node
							if (q.nextSibling != null)
								q = q.nextSibling;
							else
								q = q.firstChild;
						}

						// Set n to valid node
						if (r != null)
							n = r;
					}
				} 
				else if (p.parent != null)
					n = p.parent;

				// Set p to n
				p = n;
			}
		}

		// Search node not found...
		return null;
	}

	/**
	 * Returns true when printing is cancelled partway; any exception gives false. A false result
	 * from printNode does not stop the loop.
	 */
	public final boolean prepareForPrinting(FileNode node, ProjectManager pMgr, int iFileCount, RandomAccessFile file)
	{
		boolean bResult = true;

		// Validate node
		if (node == null)
			return false;

		try
		{
			// Set variable(s)
			int iCount = 0;
			UrlPathResolver uUtil = new UrlPathResolver();

			for (FileNode p = node; p != null; p = nextNode(p, node))
			{
				// Bail if printing was cancelled
				if (!pMgr.printing)
					return bResult;

				// Append pages with width code 1 that are not style sheets
				if (p.extra == 2 && p.widthCode == 1 && !uUtil.isCss(p.title))
					printNode(p, pMgr, iCount, file);

				// Update Progress
				String s = "Preparing Files for Printing...";
				if (iFileCount != 0)
				{
					int percent = Math.min(((iCount+1)*100)/iFileCount, 100);
					s += " ("+Integer.toString(percent)+"%)";
				}

				// Echo progress
				pMgr.setStatusField(s, 32);
				iCount++;
			}
			return bResult;
		}
		catch (Exception ex)
		{
			bResult = false;
		}

		return bResult;
	}

	/**
	 * Appends one node, converted through a temporary file, wrapped in a TR/TD pair. A failed
	 * conversion deletes the file and returns true with nothing appended.
	 */
	private static boolean printNode(FileNode node, ProjectManager pMgr, int index, RandomAccessFile file)
	{
		boolean bResult = true;

		// Validate node
		if (node == null)
			return false;

		try
		{
			// Convert the node into a temporary file
			File tempFile = File.createTempFile("wcprint", ".htm");
			RandomAccessFile temp = new RandomAccessFile(tempFile, "rw");
			StringUtil convertor = new StringUtil(pMgr);
			if (!convertor.convertToFile(node.title, node, temp))
			{
				temp.close();
				ProjectManager.deleteFile(tempFile.toString());
				return true;
			}

			// Open a table row and cell
			String nl = WCClass.getLineSeparator();
			StringBuffer buffer = new StringBuffer("");
			buffer.append(nl);
			buffer.append("<TR>");
			buffer.append(nl);
			buffer.append("<TD>");
			buffer.append(nl);
			// writeBytes keeps only the low byte of each char.
			file.writeBytes(buffer.toString());

			// Copy the converted content
			byte[] data = new byte[(int) temp.length()];
			temp.seek(0L);
			temp.readFully(data);
			file.write(data);

			// Close the table cell and row
			StringBuffer tail = new StringBuffer("");
			tail.append(nl);
			tail.append("</TD>");
			tail.append(nl);
			tail.append("</TR>");
			tail.append(nl);
			file.writeBytes(tail.toString());

			temp.close();
			ProjectManager.deleteFile(tempFile.toString());
		}
		catch (Exception ex)
		{
			bResult = false;
		}

		return bResult;
	}
}
