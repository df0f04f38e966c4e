package velnobex;

public final class DownloadEngine
{
    LinkTarget logger;
    State session;
    OffsetHolder scheduler;
    EngineFlag registry;

    public DownloadEngine ()
    {
	registry = new EngineFlag (this);
	logger = new LinkTarget (this);
	session = new State (this);
	scheduler = new OffsetHolder (this);
    }

    public DownloadEngine (String rfname)
    {
	registry = new EngineFlag (this);
	logger = new LinkTarget (this, rfname);
	session = new State (this);
	scheduler = new OffsetHolder (this);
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
