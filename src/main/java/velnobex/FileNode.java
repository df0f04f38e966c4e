/*
 * Models one entry in a linked tree where each node holds previous-sibling, next-sibling, parent
 * and first-child links, and the integer kind decides how attachTo places a node under or beside
 * another. Kinds 1 and 2 act as containers that take new nodes as their last child, and kind 3
 * takes a new node directly after itself. save and load write and read the fields in one fixed
 * order, sending path and title through UrlPathResolver. classifyByExtension sets kind to 2 or 3
 * from a flag, typeCode and the path's extension.
 */
package velnobex;

import java.io.IOException;
import java.io.RandomAccessFile;

import javax.swing.tree.DefaultMutableTreeNode;

public final class FileNode {

	int kind;
	String label;
	int widthCode;
	int typeCode;
	boolean visible;
	
	int startOffset;
	int endOffset;
	
	String path;
	String title;
	int extra;
	/**
	 * Two 16-bit halves in one int: the low half is read by getIndexLow and the high half by
	 * getIndexHigh, and each setter rewrites only its own half.
	 */
	int indexPair;
	int reserved;
	long timestamp;
	
	FileNode prevSibling;
	FileNode nextSibling;
	FileNode parent;
	FileNode firstChild;
	
	int scoreA;
	int scoreB;
	int scoreC;
	int scoreD;
	int scoreE;
	
	DefaultMutableTreeNode treeNode;
	
	/**
	 * setPath("") is used instead of a direct assignment, so path goes through the same '#'
	 * trimming as every later call.
	 */
	public FileNode(int kind) {
		super();
		this.kind = kind;
		this.label = "";
		this.setPath("");
		this.title = "";
		this.prevSibling = null;
		this.nextSibling = null;
		this.parent = null;
		this.firstChild = null;
		this.scoreA = 0;
		this.scoreB = 0;
		this.scoreC = 0;
		this.scoreD = 0;
		this.scoreE = 0;
		this.widthCode = 0;
		this.typeCode = 0;
		this.visible = true;
		this.startOffset = Integer.MAX_VALUE;
		this.endOffset = Integer.MAX_VALUE;
		this.extra = 0;
		this.indexPair = 0;
		this.reserved = 0;
		this.timestamp = 0;
		this.treeNode = null;
	}
	
	/**
	 * A neighbour's back-link is cleared only while it still points at this node. The previous and
	 * next siblings are not linked to each other. Only the first child loses its parent link;
	 * later children keep theirs.
	 */
	public final void unlink() {
		if (this.prevSibling != null && this.prevSibling.nextSibling == this)
			this.prevSibling.nextSibling = null;

		if (this.nextSibling != null && this.nextSibling.prevSibling == this)
			this.nextSibling.prevSibling = null;
		
		if (this.parent != null && this.parent.firstChild == this)
			this.parent.firstChild = null;
		
		if (this.firstChild != null && this.firstChild.parent == this)
			this.firstChild.parent = null;
		
		this.prevSibling = null;
		this.nextSibling = null;
		this.parent = null;
		this.firstChild = null;
	}
	
	/**
	 * For a kind 1 or 2 target, this node becomes its last child. For a kind 3 target, this node
	 * goes right after it, under the same parent. For any other kind, only firstChild is cleared
	 * and no links change. b1 is not read.
	 */
	public final void attachTo(FileNode node, boolean b1) {
		if (node.kind == 0x01) {
			if (node.firstChild != null) {
				FileNode node1;
				// Walks to the tail of the child chain, so each append costs time linear in the
				// number of existing children.
				for (node1 = node.firstChild; node1.nextSibling != null; node1 = node1.nextSibling)
					;
				prevSibling = node1;
			} else {
				prevSibling = null;
			}
		} else if (node.kind == 0x02) {
			if (node.firstChild != null) {
				FileNode node1;
				for (node1 = node.firstChild; node1.nextSibling != null; node1 = node1.nextSibling)
					;
				prevSibling = node1;
			} else {
				prevSibling = null;
			}
		} else if (node.kind == 0x03) {
			prevSibling = node;
		}
		
		if (node.kind == 0x01 || node.kind == 0x02) {
			nextSibling = null;
		} else if (node.kind == 0x03) {
			nextSibling = node.nextSibling;
		}
		
		if (node.kind == 0x01) {
			parent = node;
		} else if (node.kind == 0x02) {
			parent = node;
		} else if (node.kind == 0x03) {
			parent = node.parent;
		}
		
		// The attached node never brings children along, so its subtree is dropped from its own
		// view.
		firstChild = null;
		
		if (node.kind == 0x01) {
			if (node.firstChild == null) {
				node.firstChild = this;
			} else {
				FileNode node1;
				for (node1 = node.firstChild; node1.nextSibling != null; node1 = node1.nextSibling)
					;
				node1.nextSibling = this;
			}
		} else if (node.kind == 0x02) {
			if (node.firstChild == null) {
				node.firstChild = this;
			} else {
				FileNode node1;
				for (node1 = node.firstChild; node1.nextSibling != null; node1 = node1.nextSibling)
					;
				node1.nextSibling = this;
			}
		} else if (node.kind == 0x03) {
			// nextSibling was copied from node.nextSibling above, before this overwrite. Reversing
			// the order would make this node point at itself.
			node.nextSibling = this;
			if (nextSibling != null)
				nextSibling.prevSibling = this;
		}
	}
	
	/**
	 * Keeps only the text before the first '#'. For example, "dir/page.html#top" is stored as
	 * "dir/page.html", and a string with no '#' is stored unchanged.
	 */
	public final void setPath(String s) {
		int i;
		if ((i = s.indexOf("#")) != -1)
			s = s.substring(0, i);
		this.path = s;
	}
	
	public final void setIndexLow(int i) {
		// The (char) casts keep 16 bits of each half. A high half of -1 returns from getIndexHigh
		// as -1, and (char) turns it back into 0xFFFF before the shift.
		indexPair = (char)i + ((char)getIndexHigh() << 16);
	}
	
	public final int getIndexLow() {
		return (char)indexPair;
	}
	
	public final void setIndexHigh(int i) {
		indexPair = (char)getIndexLow() + ((char)i << 16);
	}
	
	/**
	 * Raw high halves above 0xfff0 become negative by subtracting 65536. For example, 0xFFFF gives
	 * -1 and 0xFFF1 gives -15, so the readable range is -15 to 0xfff0.
	 */
	public final int getIndexHigh() {
		int i;
		if ((i = highChar(indexPair)) > 0xfff0)
			i = i - 65535 - 1;
		return i;
	}
	
	/**
	 * Returns false on the first IOException, and anything written before it stays in the file.
	 * Kind 1 nodes skip path, title, the packed width/type int and extra, so load must see the
	 * same kind to stay aligned.
	 */
	public final boolean save(RandomAccessFile f, String s, String s1) {
		try {
			f.writeInt(kind);
			f.writeUTF(label);
			if (kind != 1) {
				UrlPathResolver u = new UrlPathResolver();
				f.writeUTF(u.getRelativePath(path, s));
				f.writeUTF(u.getRelativeUri(title, s1));
				// widthCode goes in the low 16 bits and typeCode in the high 16 bits. load splits
				// them back apart as unsigned values, so a negative code does not come back
				// unchanged.
				f.writeInt((char)widthCode + ((char)typeCode << 16));
				f.writeInt(extra);
			}
			f.writeInt(startOffset);
			f.writeInt(endOffset);
			f.writeInt(indexPair);
			f.writeLong(timestamp);
			f.writeInt(scoreA);
			f.writeInt(scoreB);
			f.writeInt(scoreC);
			f.writeInt(scoreD);
			f.writeInt(scoreE);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
	
	public final boolean load(RandomAccessFile netFile, String psDirectoryOrBase, String psFilenameOrScheme) {
		try {
			// kind is read first because it decides whether the four kind-specific values follow.
			// If reading fails partway, the fields already read keep their new values.
			kind = netFile.readInt();
			label = netFile.readUTF();
			if (kind != 1) {
				UrlPathResolver o_UrlPathResolver = new UrlPathResolver();
				path = o_UrlPathResolver.resolveRelative(netFile.readUTF(), psDirectoryOrBase);
				title = o_UrlPathResolver.joinPath(netFile.readUTF(), psFilenameOrScheme);
				int piE = netFile.readInt();
				widthCode = (char)piE;
				typeCode = highChar(piE);
				extra = netFile.readInt();
			}
			startOffset = netFile.readInt();
			endOffset = netFile.readInt();
			indexPair = netFile.readInt();
			timestamp = netFile.readLong();
			scoreA = netFile.readInt();
			scoreB = netFile.readInt();
			scoreC = netFile.readInt();
			scoreD = netFile.readInt();
			scoreE = netFile.readInt();
			return true;
		} catch (IOException ie) {
			return false;
		}
	}
	
	/**
	 * Always returns true. Flag 0x80 is tested twice: first for typeCode 1 or a "pdf" extension,
	 * and only if that fails for typeCode 2 or a "wrl"/"wrz" extension. A path with no '.' can
	 * match only through typeCode, and an unlisted flag gives kind 3.
	 */
	public final boolean classifyByExtension(int typeFlag) {
		// flags 1 and 32 always count as matched
		boolean matched = false;
		if (typeFlag == 0x1 || typeFlag == 0x20) {
			matched = true;
		} else if (typeFlag == 0x80 &&
				(typeCode == 0x1 ||
				(path.lastIndexOf('.') != -1 &&
				LinkSearcher.indexOfWord(path.substring(path.lastIndexOf('.') + 1), "pdf") != -1))) {
			matched = true;
		} else if (typeFlag == 0x40 &&
				(typeCode == 0x1 ||
				(path.lastIndexOf('.') != -1 &&
				LinkSearcher.indexOfWord(path.substring(path.lastIndexOf('.') + 1), "swf") != -1))) {
			matched = true;
		} else if (typeFlag == 0x80 &&
				((typeCode != 2 &&
				(path.lastIndexOf('.') != -1 &&
				(LinkSearcher.indexOfWord(path.substring(path.lastIndexOf('.') + 1), "wrl") != -1 ||
				LinkSearcher.indexOfWord(path.substring(path.lastIndexOf('.') + 1), "wrz") != -1))) ||
				typeCode == 2)) {
			matched = true;
		} else if (typeFlag == 0x08 &&
				(typeCode == 0x1 ||
				(path.lastIndexOf('.') != -1 &&
				LinkSearcher.indexOfWord(path.substring(path.lastIndexOf('.') + 1), "m3u") != -1))) {
			matched = true;
		} else if (typeFlag == 0x10 &&
				(typeCode == 0x1 ||
				(path.lastIndexOf('.') != -1 &&
				LinkSearcher.indexOfWord(path.substring(path.lastIndexOf('.') + 1), "flv") != -1))) {
			matched = true;
		} else if (typeFlag == 0x02 &&
				((typeCode != 0x1 && (path.lastIndexOf('.') != -1 &&
				(LinkSearcher.indexOfWord(path.substring(path.lastIndexOf('.') + 1), "svg") != -1 ||
				LinkSearcher.indexOfWord(path.substring(path.lastIndexOf('.') + 1), "svgz") != -1))) ||
				typeCode == 0x1)) {
			matched = true;
		}
		
		// a match gives kind 2, anything else kind 3
		if (matched) {
			kind = 2;
		} else {
			kind = 3;
		}
		return true;
	}
	
	/**
	 * Returns the upper 16 bits as an unsigned value. For example, 0x00030005 gives 3 and
	 * 0xFFFF0000 gives 65535.
	 */
	private static char highChar(int i) {
		return (char)(i >> 16);
	}
}
