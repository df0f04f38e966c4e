/*
 * Tree node payload with a type, a label, a comment and a count; the label is what the node shows
 * as text.
 */
package velnobex;

public final class DownloadNode
{
	public int type;
	public String label;
	public String comment;
	public int count;
	
	public DownloadNode(ProjectTree root)
	{
		reset();
	}
	
	public DownloadNode(ProjectTree root, int count, String label)
	{
		reset();
		// Type becomes 2 and label is set; comment and count keep the values from reset.
		type = 2;
		this.label = label;
	}
	
	@Override
	public final String toString()
	{
		return label;
	}
	
	private void reset()
	{
		type = 0;
		label = "";
		comment = "";
		count = 0;
	}
}
