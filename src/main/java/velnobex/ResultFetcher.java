package velnobex;

final class ResultFetcher implements Runnable
{
    ResultFetcher(ProjectManager projectManager)
    {
        source = projectManager;
        result = null;
    }

    public final void run()
    {
        if(source.owner == null)
            return;
        result = source.owner.getFileNode();
    }

    public FileNode result;
    private ProjectManager source;
}
