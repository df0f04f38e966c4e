/*
 * Holds one package-visible enabled switch that starts off.
 */
package velnobex;

public final class EngineFlag
{

	boolean enabled = false;
	
	
	public EngineFlag(DownloadEngine downloadEngine)
	{
	}

}
