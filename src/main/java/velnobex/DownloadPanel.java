/*
 * Shows download progress as timing fields, a status line, a table of files, and counter, speed
 * and size fields. Callers push text into fields through setStatField, which also keeps the found,
 * processed, filtered and error counts as integers. onProgress drives the timing: -1 records the
 * start and starts a one-second timer, positive values add received bytes, and -2 stops the timer.
 * Each timer tick recomputes the current speed, average speed, elapsed time and remaining-time
 * estimate from that shared state. onProgress(-1) must come before any tick, because the refresh
 * methods read startTime.
 */
package velnobex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.Timer;

public final class DownloadPanel extends JPanel implements ActionListener
{
    public FileTable table;
    private JTextField elapsedField;
    private JTextField remainingField;
    private JTextField statusField;
    private JTextField foundField;
    private JTextField processedField;
    private JTextField filteredField;
    private JTextField errorsField;
    private JTextField speedField;
    private JTextField avgSpeedField;
    private JTextField downloadedField;
    private JTextField totalSizeField;
    /**
     * Bytes received since the last speed refresh; cleared on every tick.
     */
    private int bytesSinceRefresh;
    /**
     * Bytes received since the last start event, used for the average speed.
     */
    private long totalBytes;
    /**
     * Last shown current speed in KB per second, kept so that idle ticks can halve it.
     */
    private double speedKb;
    /**
     * Item counts parsed in setStatField; expectedTotal and the sum of the other three feed the
     * remaining-time estimate.
     */
    private int expectedTotal;
    private int processedCount;
    private int filteredCount;
    private int errorCount;
    private Timer timer;
    private Date startTime;

    public DownloadPanel ()
    {
	super ();
	buildLayout ();
	bytesSinceRefresh = 0;
	totalBytes = 0L;
	speedKb = 0.0;
	expectedTotal = 0;
	processedCount = 0;
	filteredCount = 0;
	errorCount = 0;
	// Calls actionPerformed once a second while onProgress has the timer running.
	timer = new Timer (1000, this);
    }

    private void buildLayout ()
    {
	setLayout (new BorderLayout ());
	setBorder (BorderFactory.createEmptyBorder ());

	// Filler panels around border
	WCClass.getPlatform ();
	for (int i = 0; i < 4; i++)
	{
	    JPanel p = new JPanel ();
	    // Each filler is fixed at 10 by 10 pixels, giving a margin on every side.
	    p.setMaximumSize (new Dimension (10, 10));
	    p.setMinimumSize (new Dimension (10, 10));
	    p.setPreferredSize (new Dimension (10, 10));
	    p.setLayout (new FlowLayout ());
	    String s;
	    switch (i)
	    {
	    case 0:
		s = "North";
		break;
	    case 1:
		s = "West";
		break;
	    case 2:
		s = "East";
		break;
	    default:
		s = "South";
		break;
	    }
	    add (p, s);
	}

	// Main panel
	JPanel pMain = new JPanel ();
	pMain.setLayout (new BoxLayout (pMain, BoxLayout.Y_AXIS));
	pMain.setBorder (BorderFactory.createEmptyBorder ());
	add (pMain, BorderLayout.CENTER);

	// Timing panel
	JPanel pTiming = new JPanel ();
	pTiming.setBorder (BorderFactory.createRaisedBevelBorder ());
	pTiming.setLayout (new BoxLayout (pTiming, BoxLayout.Y_AXIS));

	JPanel pTime = new JPanel ();
	pTime.setBorder (BorderFactory.createEmptyBorder (5, 5, 5, 5));
	// Five columns per row: label, field, empty spacer label, label, field.
	pTime.setLayout (new GridLayout (0, 5, 5, 5));
	JLabel laElapsed = new JLabel ("Elapsed");
	laElapsed.setHorizontalAlignment (SwingConstants.RIGHT);
	pTime.add (laElapsed);
	elapsedField = new JTextField ();
	elapsedField.setEnabled (false);
	pTime.add (elapsedField);
	pTime.add (new JLabel (""));
	JLabel laRemaining = new JLabel ("Remaining");
	laRemaining.setHorizontalAlignment (SwingConstants.RIGHT);
	pTime.add (laRemaining);
	remainingField = new JTextField ();
	remainingField.setEnabled (false);
	pTime.add (remainingField);

	Dimension dim = elapsedField.getPreferredSize ();
	// Preferred height plus 10 with an unbounded maximum width lets the vertical BoxLayout stretch
	// the row sideways but not upward.
	dim.height += 10;
	pTime.setPreferredSize (dim);
	pTime.setMinimumSize (dim);
	pTime.setMaximumSize (new Dimension (Short.MAX_VALUE, dim.height));

	pTiming.add (pTime);
	pMain.add (pTiming);

	pMain.add (Box.createRigidArea (new Dimension (0, 10)), null);

	// Status panel
	JPanel pStatus = new JPanel ();
	pStatus.setBorder (BorderFactory.createRaisedBevelBorder ());
	pStatus.setLayout (new BoxLayout (pStatus, BoxLayout.Y_AXIS));

	JPanel pStatusLine = new JPanel ();
	pStatusLine.setBorder (BorderFactory.createEmptyBorder (5, 5, 5, 5));
	pStatusLine.setLayout (new BoxLayout (pStatusLine, BoxLayout.X_AXIS));
	pStatusLine.add (new JLabel ("Download Status"));
	pStatusLine.add (Box.createRigidArea (new Dimension (5, 0)));
	statusField = new JTextField ();
	statusField.setEnabled (false);
	dim = statusField.getPreferredSize ();
	dim.height += 10;
	pStatusLine.add (statusField);
	pStatusLine.setPreferredSize (dim);
	pStatusLine.setMinimumSize (dim);
	pStatusLine.setMaximumSize (new Dimension (Short.MAX_VALUE, dim.height));

	pStatus.add (pStatusLine);
	pMain.add (pStatus);

	pMain.add (Box.createRigidArea (new Dimension (0, 10)), null);

	// Download list panel
	table = new FileTable ();
	JScrollPane downloadScrolling = new JScrollPane (table);
	dim = table.getPreferredSize ();
	dim.height += 20;
	downloadScrolling.setPreferredSize (dim);
	downloadScrolling.setBorder (BorderFactory.createEmptyBorder ());
	// Platform code 1 puts a lowered bevel on the scroll pane; any other code puts an etched
	// border on the table instead.
	if (WCClass.getPlatform () == 1)
	{
	    table.setBorder (BorderFactory.createEmptyBorder ());
	    downloadScrolling
		.setBorder (BorderFactory.createLoweredBevelBorder ());
	}
	else
	{
	    table.setBorder (BorderFactory.createEtchedBorder ());
	    downloadScrolling.setBorder (BorderFactory.createEmptyBorder ());
	}
	pMain.add (downloadScrolling);

	pMain.add (Box.createRigidArea (new Dimension (0, 10)), null);

	// Overall status panel
	JPanel pOverall = new JPanel ();
	pOverall.setBorder (BorderFactory.createRaisedBevelBorder ());
	pOverall.setLayout (new BoxLayout (pOverall, BoxLayout.Y_AXIS));

	JPanel pDetail = new JPanel ();
	pDetail.setBorder (BorderFactory.createEmptyBorder (5, 5, 5, 5));
	pDetail.setLayout (new GridLayout (0, 5, 5, 5));
	// Line 1 - Found | speed
	JLabel laFound = new JLabel ("Found");
	laFound.setHorizontalAlignment (SwingConstants.RIGHT);
	pDetail.add (laFound);
	foundField = new JTextField ();
	foundField.setEnabled (false);
	pDetail.add (foundField);
	pDetail.add (new JLabel (""));
	JLabel laSpeed = new JLabel ("Speed");
	laSpeed.setHorizontalAlignment (SwingConstants.RIGHT);
	pDetail.add (laSpeed);
	speedField = new JTextField ();
	speedField.setEnabled (false);
	pDetail.add (speedField);

	// Line 2 - Processed | Avg Speed
	JLabel laProcessed = new JLabel ("Processed");
	laProcessed.setHorizontalAlignment (SwingConstants.RIGHT);
	pDetail.add (laProcessed);
	processedField = new JTextField ();
	processedField.setEnabled (false);
	pDetail.add (processedField);
	pDetail.add (new JLabel (""));
	JLabel laAvgSpeed = new JLabel ("Avg Speed");
	laAvgSpeed.setHorizontalAlignment (SwingConstants.RIGHT);
	pDetail.add (laAvgSpeed);
	avgSpeedField = new JTextField ();
	avgSpeedField.setEnabled (false);
	pDetail.add (avgSpeedField);

	// Line 3 - Filtered | Downloaded
	JLabel laFiltered = new JLabel ("Filtered");
	laFiltered.setHorizontalAlignment (SwingConstants.RIGHT);
	pDetail.add (laFiltered);
	filteredField = new JTextField ();
	filteredField.setEnabled (false);
	pDetail.add (filteredField);
	pDetail.add (new JLabel (""));
	JLabel laDownloaded = new JLabel ("Downloaded");
	laDownloaded.setHorizontalAlignment (SwingConstants.RIGHT);
	pDetail.add (laDownloaded);
	downloadedField = new JTextField ();
	downloadedField.setEnabled (false);
	pDetail.add (downloadedField);

	// Line 4 - Errors | Total Size
	JLabel laErrors = new JLabel ("Errors");
	laErrors.setHorizontalAlignment (SwingConstants.RIGHT);
	pDetail.add (laErrors);
	errorsField = new JTextField ();
	errorsField.setEnabled (false);
	pDetail.add (errorsField);
	pDetail.add (new JLabel (""));
	JLabel laTotalSize = new JLabel ("Total Size");
	laTotalSize.setHorizontalAlignment (SwingConstants.RIGHT);
	pDetail.add (laTotalSize);
	totalSizeField = new JTextField ();
	totalSizeField.setEnabled (false);
	pDetail.add (totalSizeField);

	dim = speedField.getPreferredSize ();
	// Four grid rows, each one field height plus 5; a field 20 high gives (20 + 5) << 2 = 100.
	dim.height = (dim.height + 5) << 2;
	pDetail.setPreferredSize (dim);
	pDetail.setMinimumSize (dim);
	pDetail.setMaximumSize (new Dimension (Short.MAX_VALUE, dim.height));

	pOverall.add (pDetail);
	pMain.add (pOverall);
    }

    /**
     * Blanks the three cells of every row but keeps the rows themselves; returns false if the
     * table has no model. The model must be a DownloadTableModel or the cast throws.
     */
    public final boolean clearTable ()
    {
	FileTable t = table;
	FileTable table = t;
	DownloadTableModel tModel = (DownloadTableModel) table.getModel ();
	if (tModel == null)
	{
	    return false;
	}
	for (int i = 0; i < tModel.getRowCount (); i++)
	{
	    tModel.setValueAt ("", i, 0);
	    tModel.setValueAt ("", i, 1);
	    tModel.setValueAt ("", i, 2);
	}
	return true;
    }

    /**
     * Maps a bit-valued code to one field and sets its text; an unknown code returns false and
     * changes nothing.
     */
    public final boolean setStatField (String text, int which)
    {
	JTextField field;
	switch (which)
	{
	case 32:
	    field = statusField;
	    break;
	case 128:
	    field = foundField;
	    // For the four count codes the text must parse as an int; otherwise NumberFormatException
	    // is thrown before the field is updated.
	    expectedTotal = Integer.parseInt (text);
	    break;
	case 8:
	    field = processedField;
	    processedCount = Integer.parseInt (text);
	    break;
	case 256:
	    field = filteredField;
	    filteredCount = Integer.parseInt (text);
	    break;
	case 512:
	    field = errorsField;
	    errorCount = Integer.parseInt (text);
	    break;
	case 16:
	    field = totalSizeField;
	    break;
	case 1024:
	    field = downloadedField;
	    break;
	case 64:
	    field = speedField;
	    break;
	case 2048:
	    field = elapsedField;
	    break;
	case 4096:
	    field = remainingField;
	    break;
	default:
	    return false;
	}
	field.setText (text);
	return true;
    }

    /**
     * Returns true for every input. A start event resets totalBytes but not the item counts, which
     * keep the values last set through setStatField.
     */
    public final boolean onProgress (int event)
    {
	if (event == -1)
	{
	    startTime = new Date ();
	    totalBytes = 0L;
	    // A zero initial delay makes the first tick fire at once rather than after a second.
	    timer.setInitialDelay (0);
	    timer.start ();
	    refreshSpeed (true);
	    refreshAverageSpeed ();
	    refreshElapsed ();
	    refreshRemaining (false);
	}
	else if (event == -2)
	{
	    timer.stop ();
	    // Passing true shows the remaining time as 0:00:00.
	    refreshRemaining (true);
	}
	else
	{
	    // Any other value is taken as a count of newly received bytes.
	    bytesSinceRefresh += event;
	    totalBytes += (long) event;
	}
	return true;
    }

    public final boolean resetFields ()
    {
	elapsedField.setText ("");
	remainingField.setText ("");
	statusField.setText ("");
	foundField.setText ("");
	processedField.setText ("");
	filteredField.setText ("");
	errorsField.setText ("");
	speedField.setText ("");
	avgSpeedField.setText ("");
	downloadedField.setText ("");
	totalSizeField.setText ("");
	clearTable ();
	return true;
    }

    public final void actionPerformed (ActionEvent e)
    {
	Object object;
	object = e.getSource ();
	// Only timer ticks trigger a refresh; other sources are ignored.
	if (object == timer)
	{
	    refreshSpeed (false);
	    refreshAverageSpeed ();
	    refreshElapsed ();
	    refreshRemaining (false);
	}
    }

    /**
     * Ticks are one second apart, so the bytes since the last tick divided by 1024 give KB per
     * second; 51200 bytes give 50.0. A tick with no bytes halves the last speed, 50 then 25 then
     * 12.5, so the display decays toward zero instead of dropping at once.
     */
    private void refreshSpeed (boolean zero)
    {
	if (zero)
	{
	    speedKb = 0.0;
	}
	else if (bytesSinceRefresh != 0)
	{
	    speedKb = (double) bytesSinceRefresh / 1024.0;
	}
	else
	{
	    speedKb /= 2.0;
	}
	bytesSinceRefresh = 0;
	String newText = formatSpeed (speedKb);
	speedField.setText (newText);
    }

    private void refreshAverageSpeed ()
    {
	Date now = new Date ();
	double avgSpeedKb;
	// Uses whole seconds, so the average shows 0.0 during the first second; 3,072,000 bytes over
	// 30 seconds give 3072000 / 30 / 1024 = 100.0 KB/sec.
	long elapsedMs = now.getTime () - startTime.getTime ();
	long elapsedSecs = elapsedMs / 1000L;
	if (elapsedSecs == 0L)
	    avgSpeedKb = 0.0;
	else
	    avgSpeedKb = (double) totalBytes / (double) elapsedSecs / 1024.0;
	String newText = formatSpeed (avgSpeedKb);
	avgSpeedField.setText (newText);
    }

    private void refreshElapsed ()
    {
	Date now = null;
	now = new Date ();
	long elapsedMillis = now.getTime () - startTime.getTime ();
	String newText = formatDuration (elapsedMillis);
	elapsedField.setText (" " + newText);
    }

    private void refreshRemaining (boolean zero)
    {
	Date now = null;
	long remainingMillis;
	if (zero)
	{
	    remainingMillis = 0L;
	}
	else
	{
	    // Needs an expected total and at least one finished item; otherwise 1000 ms is shown as
	    // 0:00:01.
	    if (expectedTotal != 0 && processedCount + filteredCount + errorCount != 0)
	    {
		now = new Date ();
		// This equals elapsed times (expected - done) / done, where done is the sum of the three
		// counts. With 60,000 ms elapsed and 25 of 100 done: 60000 * 0.75 * 100 / 25 = 180,000 ms,
		// shown as 0:03:00.
		remainingMillis = (long) ((now
						   .getTime () -
					       startTime
						   .getTime ()) *
					  (1.0D -
					   (double) (processedCount +
						     filteredCount +
						     errorCount) /
					   (double) expectedTotal) *
					  (double) expectedTotal /
					  (double) (processedCount + filteredCount + errorCount));
	    }
	    else
	    {
		remainingMillis = 1000L; 
	    }
	}
	String newText = formatDuration (remainingMillis);
	remainingField.setText (" " + newText);
    }

    private static String formatSpeed (double d)
    {
	String text = null;
	// toPlainString avoids exponent notation, so a tiny speed such as 1.0E-5 becomes 0.000010 and
	// then 0.0.
	text = BigDecimal.valueOf (d).toPlainString ();
	int dotLocation = text.indexOf (".");
	if (dotLocation != -1)
	{
	    // Keeps at most one digit after the point by cutting, not rounding, so 12.39 becomes 12.3.
	    if (text.length () > (dotLocation + 1 + 1))
		text = text.substring (0, dotLocation + 1 + 1);
	}
	return text + " KB/sec";
    }

    private static String formatDuration (long millis)
    {
	String hours = null;
	String minutes = null;
	String seconds = null;
	int iHours = 0;
	int iMinutes = 0;
	int iSeconds = 0;
	// Hours are left unpadded, while minutes and seconds are zero-padded to two digits. 3,725,000
	// ms gives 1 hour, 62 - 60 = 2 minutes and 3725 - 120 - 3600 = 5 seconds, so 1:02:05.
	iHours = (int) (millis / 3600000L);
	iMinutes = (int) (millis / 60000L - (long) (iHours * 60));
	iSeconds = (int) (millis / 1000L) - iMinutes * 60 -
	    iHours * 60 * 60;
	hours = Integer.toString (iHours);
	minutes = Integer.toString (iMinutes);
	if (minutes.length () < 2)
	    minutes = "0" + minutes;
	seconds = Integer.toString (iSeconds);
	if (seconds.length () < 2)
	    seconds = "0" + seconds;
	return hours + ":" + minutes + ":" + seconds;
    }
}
