/*
 * Holder for a project's name, path and url strings, set by the constructor.
 */
package velnobex;

public final class ProjectEntry
{
	String name;
	String path;
	String url;
	
	public ProjectEntry(LinkSearcher root_, String name_, String path_, String url_)
	{
		name = name_;
		path = path_;
		url = url_;
	}
}
