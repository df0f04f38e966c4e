package app.trial;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

import velnobex.WCClass;

/**
 * Both checkTrial and isExpired read and write the same records, so a reset in isExpired also
 * moves the start time that checkTrial uses.
 */
public final class TrialStore {

  /** Check if first occurrence or running within trial period or beyond trial period **/
  public final int checkTrial(velnobex.State state)
  {
    // Returns -1 if the records can't be created or read back, 1 on the first launch in the trial,
    // 2 on later launches in it, and 3 once it is over.
    int ret = 0;

    TimeRecord startRecord = new TimeRecord(this);
    TimeRecord lastRecord = new TimeRecord(this);
    LaunchCount countRecord = new LaunchCount(this);

    /* 15 days in milliseconds */
    long trialDuration = 15 * (1000 * 60 * 60 * 24);

    Date now;
    long startTime;
    long lastExecutionTime;
    int launchCount;
    long differenceTime;

    if(!readRecords(startRecord, lastRecord, countRecord))
    {
      if(!createRecords()) { return -1; }
      if(!readRecords(startRecord, lastRecord, countRecord)) { return -1; } 
    }

    startTime = startRecord.time;
    lastExecutionTime = lastRecord.time;
    launchCount = countRecord.count;

    /* get the time now */
    now = new Date(); 

    /* Create logic for when system time has been set back */
    if(now.getTime() < lastExecutionTime) { now = new Date(lastExecutionTime); }

    // now was clamped to the last recorded run, so moving the clock back never shrinks the elapsed
    // time. Day of use: 36 hours is 129,600,000 / 86,400,000 = 1, plus 1, giving day 2.
    differenceTime = now.getTime() - startTime;

    /* see if trial period is ended or still goes on */
    if(differenceTime < trialDuration)
    {
      // The count moves from 0 to 1 on the first run. After the trial, a count of 1 becomes 2.
      if(launchCount == 0) { launchCount = 1; ret = 1;  } 
      else { ret = 2; }
    }
    else { ret = 3; if(launchCount == 1) { launchCount++; } }

    /* Report the current day of use, counted from the start time */
    state.setValue((int)((differenceTime / (long)(1000 * 60 * 60 * 24 )) + 1));

    // The start time is kept and now becomes the last run, so the stored last time never
    // decreases.
    writeRecords(startTime, now.getTime(), launchCount);
    return ret; 
  }

  /** Create Records in which to store the trial information **/
  private boolean createRecords()
  {
    boolean ret = false;
    Date d = new Date(); 
    long modTime = d.getTime();
    ret = writeRecords(modTime, modTime, 0);
    return ret; 
  }

  /** Read records from the specific file for trial information **/
  private static boolean readRecords(TimeRecord startRecord, TimeRecord lastRecord, LaunchCount countRecord)
  {
    boolean ret = false;
    // The first readable copy seeds the values. Later copies merge as the earliest start, latest
    // last run and highest count.
    boolean first = true;

    Vector names;
    if((names = WCClass.getStorageDirectories()).size() == 0) { return ret; } 

    long firstTime = 0, latestTime = 0;
    int launchCount = 0;

    for (int i = 0; i < names.size(); i++)
    {
      try
      {
        String path = (String)names.get(i);
        File directory = new File(path, WCClass.getStorageFileName());

        // open the file
        RandomAccessFile raf = new RandomAccessFile(directory, "r");

        // read the header tag:
        String packagePath = raf.readUTF();

        // skip the random filler:
        for (int j = 0; j < 1024; j++) { long rand = raf.readLong(); }

        // read start and last execution times and launch count:
        long firstMtime = raf.readLong();
        long lastMtime  = raf.readLong();
        int nLaunchCount = raf.readInt();

        if(!first)
        {
          firstTime = Math.min(firstTime, firstMtime);
          latestTime = Math.max(latestTime, lastMtime);
          launchCount = Math.max(launchCount, nLaunchCount);
        }
        else
        {
          first = false;
          firstTime = firstMtime;
          latestTime = lastMtime;
          launchCount = nLaunchCount;
        }

        // True once any copy reads in full. Missing or short copies are skipped. With none read,
        // all three fields stay 0.
        ret = true;
        raf.close();
      }
      catch(FileNotFoundException fnfe) { }
      catch(IOException ioe) { }
    }  

    startRecord.time = firstTime;
    lastRecord.time = latestTime;
    countRecord.count = launchCount;
    return ret;
  }

  /** Write records to the specific file for trial information **/
  private static boolean writeRecords(long startTime, long lastTime, int launchCount)
  {
    boolean ret = false;
    Vector names; 

    // Every directory gets its own copy. The result is true if at least one was written.
    if((names = WCClass.getStorageDirectories()).size() == 0) { return ret; }

    for (int i = 0; i < names.size(); i++)
    {
      String path = (String)names.get(i);

      try
      {
        File directory = new File(path, WCClass.getStorageFileName());

        // open the file
        RandomAccessFile raf = new RandomAccessFile(directory, "rw");

        // write the header tag:
        raf.writeUTF(new String("directory cache file"));

        // write random filler:
        Random rand = new Random(new Date().getTime());
        // Exactly 1024 longs (8192 bytes), because readRecords skips the same count. Both methods
        // must keep this field order.
        for (int j = 0; j < 1024; j++) { raf.writeLong(rand.nextLong()); }

        // write start and last execution times:
        raf.writeLong(startTime);
        raf.writeLong(lastTime);
        raf.writeInt(launchCount);
        raf.close();
        ret = true;
      }
      catch(FileNotFoundException fnfe) { }
      catch(IOException ioe) { }
    } 
    return ret;
  }

  /** True when the records were just created or a week has passed since the stored start time; the start time is then reset **/
  public final boolean isExpired(){
    boolean ret = false;
    boolean creating = false;

    long startTime;
    long lastExecutionTime;
    long differenceTime;

    boolean expired;

    TimeRecord startRecord = new TimeRecord(this);
    TimeRecord lastRecord = new TimeRecord(this);
    LaunchCount countRecord = new LaunchCount(this);

    if(!readRecords(startRecord, lastRecord, countRecord))
    {
      creating = true;
      // Failing to create or read the records counts as expired.
      if(!createRecords()) { return true; } 
      if(!readRecords(startRecord, lastRecord, countRecord)) { return true; }
    }

    /* 7 days (1 week) in milliseconds */
    long trialDuration = 7 * (1000 * 60 * 60 * 24);

    startTime = startRecord.time;
    lastExecutionTime = lastRecord.time;

    /* get the time now */
    Date now = new Date();

    /* Handle the system time having been set back */
    if(now.getTime() < lastExecutionTime) { now = new Date(lastExecutionTime); }
    
    differenceTime = now.getTime() - startTime;

    // Freshly created records count as expired. Expiry resets the start to now, so the next week
    // starts here: 7 × 86,400,000 = 604,800,000 ms.
    if(differenceTime < trialDuration && !creating) { expired = false; }
    else { expired = true; startTime = now.getTime(); }
    // The launch count is carried over unchanged.
    writeRecords(startTime, now.getTime(), countRecord.count);
    ret = expired;
    return ret;
  }

}
