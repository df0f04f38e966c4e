/*
 * Abstract multi-page dialog. Subclasses add panels with addPage, set pageCount, and supply
 * validatePage, storePage, loadPage and onFinish. The constructor builds a fixed 460×350 window
 * with an icon strip on the west, the page area in the centre and a button bar on the south. Back
 * and Next go through navigate, which stores the current page, asks validatePage whether to
 * proceed, then shows and loads the page at currentPage.
 */
package velnobex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public abstract class WizardDialog extends PausingDialog
{
    /**
     * Builds no layout: only the field initializers run, so no buttons or panels are added to the
     * content pane.
     */
    public WizardDialog()
    {
    }

    public WizardDialog(Frame frame, boolean flag)
    {
        super(frame, flag);
        try
        {
            modal = flag;
            pageCount = 1;
            currentPage = 0;
            pages.removeAllElements();
            etchedBorder = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(148, 145, 140));
            setModal(modal);
            setResizable(false);
            setTitle("");
            // The size is set before setLocationRelativeTo so that centring over the parent uses
            // the final 460×350 size.
            setBounds(0, 0, 460, 350);
            getContentPane().setLayout(layout);
            setLocationRelativeTo(getParent());
            sidePanel.setMaximumSize(new Dimension(140, 280));
            sidePanel.setMinimumSize(new Dimension(140, 280));
            sidePanel.setPreferredSize(new Dimension(140, 280));
            sidePanel.setLayout(sideLayout);
            iconLabel.setIcon(null);
            iconLabel.setHorizontalAlignment(0);
            iconLabel.setVerticalAlignment(0);
            iconLabel.setBorder(BorderFactory.createLoweredBevelBorder());
            sidePanel.add(iconLabel);
            buttonPanel.setPreferredSize(new Dimension(400, 50));
            buttonPanel.setLayout(buttonLayout);
            buttonLayout.setHgap(15);
            buttonLayout.setVgap(5);
            getContentPane().add(buttonPanel, "South");
            // A 440×2 label with an etched border serves as a horizontal rule at the top of the
            // button bar.
            separator.setMaximumSize(new Dimension(440, 2));
            separator.setMinimumSize(new Dimension(440, 2));
            separator.setPreferredSize(new Dimension(440, 2));
            separator.setToolTipText("");
            separator.setBorder(etchedBorder);
            getContentPane().add(sidePanel, "West");
            backButton.setText("< Back");
            backButton.addActionListener(new WizardBackListener(this));
            nextButton.setText("Next >");
            nextButton.addActionListener(new WizardNextListener(this));
            cancelButton.setText("Cancel");
            cancelButton.addActionListener(new WizardCancelListener(this));
            buttonPanel.add(separator, null);
            // Platform code 0 orders the buttons Back, Next, Cancel and centres them; any other
            // code puts Cancel first and right-aligns the row.
            if(WCClass.getPlatform() == 0)
            {
                buttonPanel.add(backButton, null);
                buttonPanel.add(nextButton, null);
                buttonPanel.add(cancelButton, null);
                FlowLayout flowlayout = (FlowLayout)buttonPanel.getLayout();
                flowlayout.setAlignment(FlowLayout.CENTER);
            } else
            {
                buttonPanel.add(cancelButton, null);
                buttonPanel.add(backButton, null);
                buttonPanel.add(nextButton, null);
                FlowLayout flowlayout1 = (FlowLayout)buttonPanel.getLayout();
                flowlayout1.setAlignment(FlowLayout.RIGHT);
            }
            eastPanel.setMaximumSize(new Dimension(10, 280));
            eastPanel.setMinimumSize(new Dimension(10, 280));
            eastPanel.setPreferredSize(new Dimension(10, 280));
            eastPanel.setLayout(pageLayout);
            getContentPane().add(eastPanel, "East");
            contentPanel.setLayout(pageLayout);
            getContentPane().add(contentPanel, "Center");
            // This runs with pageCount 1 and currentPage 0, so the dialog starts with Back
            // disabled and Next reading Finish until setPageCount raises the count.
            updateButtons();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public final void setPageIcon(ImageIcon imageicon)
    {
        iconLabel.setIcon(imageicon);
    }

    public final void setPageCount(int i)
    {
        // The button text is recomputed at once; setPageCount(3) on page 0 turns Finish back into
        // Next.
        pageCount = i;
        updateButtons();
    }

    @Override
    public void setTitle(String s)
    {
        super.setTitle(s);
    }

    public final void addPage(JPanel jpanel)
    {
        // Pages are kept in the order added, and currentPage indexes into this list.
        pages.add(jpanel);
    }

    public final void showPage()
    {
        try
        {
            // The page at currentPage replaces contentPanel in the centre after the old panel is
            // removed. An index outside the page list throws, which is caught and leaves the
            // current page shown.
            JPanel jpanel = (JPanel)pages.get(currentPage);
            getContentPane().remove(contentPanel);
            contentPanel = jpanel;
            getContentPane().add(contentPanel, "Center");
            contentPanel.repaint();
            // On the event thread the repaint manager is asked to revalidate from the Next
            // button's validate root, so the new page gets laid out.
            if(SwingUtilities.isEventDispatchThread())
            {
                RepaintManager repaintmanager = RepaintManager.currentManager(nextButton);
                repaintmanager.addInvalidComponent(nextButton);
            }
        }
        catch(Exception _ex) { }
    }

    public final JPanel getCurrentPage()
    {
        return contentPanel;
    }

    /**
     * Counts only the panel's direct children; nested components are not included.
     */
    public static int countComponents(JPanel jpanel)
    {
        int i = 0;
        Component acomponent[] = jpanel.getComponents();
        int j = acomponent.length;
        return j;
    }

    @Override
    protected void dialogInit()
    {
        super.dialogInit();
    }

    protected abstract boolean validatePage(boolean flag);

    protected abstract boolean storePage();

    protected abstract boolean loadPage();

    protected abstract void onFinish();

    private boolean navigate(boolean flag)
    {
        // navigate does not move currentPage itself. validatePage gets the direction (true for
        // forward), and showPage displays whatever index currentPage holds afterwards. A false
        // result keeps the current page, whose data has already been stored.
        storePage();
        if(!validatePage(flag))
            return false;
        showPage();
        loadPage();
        updateButtons();
        return true;
    }

    private void updateButtons()
    {
        // Back is enabled on every page after the first, and Next reads Finish on index pageCount
        // - 1, for example page 2 of 3.
        backButton.setEnabled(currentPage > 0);
        if(currentPage < pageCount - 1)
            nextButton.setText("Next >");
        else
            nextButton.setText("Finish");
    }

    void backPressed(ActionEvent actionevent)
    {
        navigate(false);
    }

    // On the last page the button acts as "Finish" and closes the wizard
    void nextPressed(ActionEvent actionevent)
    {
        if(currentPage < pageCount - 1)
        {
            navigate(true);
            return;
        }
        // Finish skips validatePage; the last page is only stored before onFinish runs and the
        // dialog is disposed.
        storePage();
        onFinish();
        dispose();
    }

    void cancelPressed(ActionEvent actionevent)
    {
        // Cancel disposes the dialog without storing the page or calling onFinish.
        dispose();
    }

    /**
     * Page count used only for button state; it is set apart from how many panels were added.
     */
    int pageCount = 1;
    protected int currentPage = 0;
    private boolean modal = true;
    private Vector pages = new Vector();
    private BorderLayout layout = new BorderLayout();
    private JPanel sidePanel = new JPanel();
    private JPanel buttonPanel = new JPanel();
    /**
     * Starts as an empty placeholder and is replaced by each page that showPage displays.
     */
    private JPanel contentPanel = new JPanel();
    private JPanel eastPanel = new JPanel();
    private JLabel iconLabel = new JLabel();
    private JButton backButton = new JButton();
    protected JButton nextButton = new JButton();
    private JButton cancelButton = new JButton();
    private Border etchedBorder;
    private FlowLayout sideLayout = new FlowLayout();
    private FlowLayout buttonLayout = new FlowLayout();
    private FlowLayout pageLayout = new FlowLayout();
    private JLabel separator = new JLabel();
}
