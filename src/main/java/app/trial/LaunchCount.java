/*
 * Holds a launch count, starting at zero, that TrialStore's record reader fills with the highest
 * stored count.
 */
package app.trial;

final class LaunchCount
{
   public LaunchCount(app.trial.TrialStore t)
   {
      count = 0;
   }
   int count;
}
