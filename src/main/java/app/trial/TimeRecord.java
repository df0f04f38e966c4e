/*
 * Holds a millisecond timestamp, starting at zero, that TrialStore fills with a stored start or
 * last-run time.
 */
package app.trial;

final class TimeRecord
{
   public TimeRecord(app.trial.TrialStore t)
   {
      time = 0;
   }
   long time;
}
