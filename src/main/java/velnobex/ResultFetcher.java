/*
 * Runnable that copies the first selected link from the project manager's frame into result;
 * result stays null when there is no frame.
 */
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
        if(source.frame == null)
            return;
        result = source.frame.getFirstSelectedLink();
    }

    public FileNode result;
    private ProjectManager source;
}
