/*
 * Shows a modal countdown dialog whose progress bar fills one step per second and which closes
 * itself when the bar is full. The Frame constructor builds three stacked rows (status label,
 * progress bar, buttons) and starts the timer. The dialog is the timer's listener: each tick in
 * actionPerformed advances the bar and rebuilds the label from template via buildStatusText, and
 * the tick after the bar reaches maxSteps stops the timer, sets done and disposes the dialog.
 * Callers can read getDone afterwards to learn whether the countdown ran to its end.
 */
package velnobex;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * Countdown dialog: a timer advances a progress bar once per second and the
 * dialog closes itself when the bar is full, unless the user acts first.
 */
public final class CopyProgressDialog extends PausingDialog implements ActionListener {
    private JProgressBar progressBar;
    /**
     * Static, so changing it changes the marker searched for by every instance.
     */
    public static String placeholder = "@@";
    public String template = "";
    public int count = 0;
    /**
     * Number of steps until the dialog closes
     */
    public int maxSteps = 5;
    /**
     * Progress added per timer tick
     */
    public int stepSize = 1;
    /**
     * Passed to setModal during construction, so changing it later has no effect on an already
     * built dialog.
     */
    private boolean modal = true;
    /**
     * In this class it is set only when the countdown finishes on its own, not by the buttons'
     * actions.
     */
    private boolean done = false;
    private JLabel jCopyInfoLabel;
    private Timer timer;

    /**
     * Builds no components and no timer, so startTimer and actionPerformed can only be used on
     * dialogs made with the Frame constructor.
     */
    public CopyProgressDialog() {

    }

    /**
     * @param frame owner frame
     */
    public CopyProgressDialog(Frame frame) {
        super(frame, true);

        // A failure while building is printed, leaving a partly built dialog rather than throwing
        // to the caller.
        try {
            done = false;
            // Swing timers repeat, so this fires every second until actionPerformed stops it.
            timer = new Timer(1000, this);
            // Height of a text field, used as the row unit
            JTextField placeholderTextControl = new JTextField();

            Dimension buttonSize = placeholderTextControl.getPreferredSize();
            int dimension = buttonSize.height;

            setModal(modal);
            setResizable(false);
            setTitle("VelnoBex");
            // Height is six text-field rows; with a 20 px row the dialog is 120 px and the panels
            // get 30, 30 and 40 px.
            setBounds(0, 0, 360, dimension * 6);
            setLocationRelativeTo(getParent());
            GridBagLayout gridBagLayout = new GridBagLayout();
            getContentPane().setLayout(gridBagLayout);
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.fill = GridBagConstraints.HORIZONTAL;

            JPanel progressPane = new JPanel();
            progressPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            progressPane.setPreferredSize(new Dimension(340, (dimension * 3) / 2));
            progressPane.setMinimumSize(new Dimension(340, (dimension * 3) / 2));
            progressPane.setLayout(new FlowLayout());
            constraints.gridx = 0;
            constraints.gridy = 0;
            gridBagLayout.setConstraints(progressPane, constraints);
            jCopyInfoLabel = new JLabel(" ");
            jCopyInfoLabel.setHorizontalAlignment(SwingConstants.CENTER);
            progressPane.add(jCopyInfoLabel);
            getContentPane().add(progressPane);

            JPanel jPanel3 = new JPanel();
            jPanel3.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            jPanel3.setPreferredSize(new Dimension(340, (dimension * 3) / 2));
            jPanel3.setMinimumSize(new Dimension(340, (dimension * 3) / 2));
            jPanel3.setLayout(new BoxLayout(jPanel3, BoxLayout.Y_AXIS));
            constraints.gridx = 0;
            constraints.gridy = 1;
            gridBagLayout.setConstraints(jPanel3, constraints);
            // The bar's maximum is taken from maxSteps once, here.
            progressBar = new JProgressBar(0, maxSteps);
            progressBar.setValue(0);
            progressBar.setStringPainted(false);
            jPanel3.add(progressBar);
            getContentPane().add(jPanel3);
            JPanel buttonContainer = new JPanel();
            buttonContainer.setBorder(BorderFactory.createEmptyBorder());
            buttonContainer.setPreferredSize(new Dimension(340, dimension * 2));

            buttonContainer.setMinimumSize(new Dimension(340, dimension * 2));
            buttonContainer.setLayout(new FlowLayout());
            constraints.gridx = 0;
            constraints.gridy = 2;
            gridBagLayout.setConstraints(buttonContainer, constraints);
            JButton startButton = new JButton();
            startButton.setText("Start now");
            startButton.addActionListener(new StartNowAction(this));
            JButton cancelButton = new JButton();
            cancelButton.setText("Cancel");
            cancelButton.addActionListener(new CancelCountdownAction(this));

            // Button order and alignment depend on the platform convention
            if (WCClass.getPlatform() == 0) {
                buttonContainer.add(startButton);
                buttonContainer.add(Box.createRigidArea(new Dimension(20, 0)), null);
                buttonContainer.add(cancelButton);
                ((FlowLayout) buttonContainer.getLayout()).setAlignment(FlowLayout.CENTER);

            } else {
                buttonContainer.add(cancelButton);
                buttonContainer.add(Box.createRigidArea(new Dimension(20, 0)), null);
                buttonContainer.add(startButton);
                ((FlowLayout) buttonContainer.getLayout()).setAlignment(FlowLayout.RIGHT);
            }

            // Pressing Enter triggers Start now.
            getRootPane().setDefaultButton(startButton);
            getContentPane().add(buttonContainer);
            // Must follow creation of the label, bar and timer, all of which startTimer uses.
            // Because the template is still empty here, a template set afterwards first appears at
            // the next tick.
            startTimer(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * @return done
     */
    public final boolean getDone() {
        return done;
    }

    protected final void markDone() {
        done = true;
    }

    /**
     * Resets the progress bar and starts the countdown timer.
     *
     * @param isFile unused
     * @return always true
     */
    public final boolean startTimer(boolean isFile) {
        // Restarting also rewinds the bar, so a second call begins the full countdown again.
        progressBar.setValue(0);
        jCopyInfoLabel.setText(buildStatusText());
        timer.setInitialDelay(1000);
        timer.start();
        return true;
    }

    /**
     * Replaces the placeholder in the template with the remaining step count;
     * empty if the template has no placeholder.
     */
    private String buildStatusText() {
        String statusText = "";

        int countMarker;
        // Only the first occurrence is replaced; with no occurrence, including an empty template,
        // the text is empty.
        if ((countMarker = template.indexOf(placeholder)) != -1) {
            // Remaining steps: with maxSteps 5 and bar value 2, "Closing in @@ s" becomes "Closing
            // in 3 s".
            int count = maxSteps - progressBar.getValue();
            statusText = template.substring(0, countMarker) + Integer.toString(count) + template.substring(countMarker + placeholder.length());
        }

        return statusText;
    }

    /**
     * Advances the progress on each timer tick and closes the dialog when done.
     *
     * @param event the action event
     */
    public final void actionPerformed(ActionEvent event) {
        Object actionSource;

        // Events from any other source are ignored.
        if ((actionSource = event.getSource()) == timer) {
            int currentValue = progressBar.getValue();

            // With maxSteps 5 and stepSize 1 the bar reaches 5 after five ticks and the sixth tick
            // closes the dialog, about six seconds after start.
            if (currentValue < maxSteps) {
                progressBar.setValue(currentValue + stepSize);
                jCopyInfoLabel.setText(buildStatusText());
                return;
            }
            // Stopping first keeps the repeating timer from firing on the disposed dialog.
            timer.stop();
            markDone();
            dispose();
            return;
        }
    }

}
