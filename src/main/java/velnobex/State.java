/*
 * Holds one integer, zero at creation and replaced by setValue; the constructor ignores its engine
 * argument.
 */
package velnobex;

public final class State
{

  int value;

  public State(DownloadEngine h)
  {
    this.value = 0;
  }

  public final void setValue(int newValue)
  {
    this.value = newValue;
  }

}
