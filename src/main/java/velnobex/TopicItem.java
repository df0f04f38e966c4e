package velnobex;

//////////////////////////////////////////////////////////////////////////////
// TopicItem
//////////////////////////////////////////////////////////////////////////////
public final class TopicItem
{
	// Variable declarations
	private String label;	// Label to display in the tree...

	// Node this item refers to
	public FileNode node;

	// Constructor(s)
	public TopicItem(LinkTree tree, String label, FileNode node)
	{
		this.label = label;
		this.node = node;
	}

	// Returns the display text for this class...
	@Override
	public final String toString()
	{
		// The tree shows this label as the item's text. The tree argument is not stored.
		return label;
	}
}
