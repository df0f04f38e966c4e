/*
 * Bundles four collaborators, each built with a back reference to this engine, and offers integer
 * min and max helpers. The second constructor passes its name argument on to the LinkTarget only.
 */
package velnobex;

public final class DownloadEngine
{
    LinkTarget link;
    State session;
    OffsetHolder offset;
    EngineFlag registry;

    public DownloadEngine ()
    {
	registry = new EngineFlag (this);
	link = new LinkTarget (this);
	session = new State (this);
	offset = new OffsetHolder (this);
    }

    public DownloadEngine (String rfname)
    {
	registry = new EngineFlag (this);
	link = new LinkTarget (this, rfname);
	session = new State (this);
	offset = new OffsetHolder (this);
    }

    public static int min (int x, int y)
    {
	return x <= y ? x : y;
    }

    public static int max (int x, int y)
    {
	return x >= y ? x : y;
    }
}
