/*
 * Runs a ten-page wizard that collects a new project's title, start URL or start file, login, save
 * directory and option choice. Text answers go straight into the FilterSettings passed in, while
 * the address mode, option choice and checkbox answers stay in the wizard's own fields. buildPages
 * creates every page up front and records each input control's position inside its page panel;
 * loadPage, storePage, updateNextButton and browse later fetch the controls back by those
 * positions and cast them. validatePage chooses the next page by branching on addressMode and
 * useDefaultOptions, so page 3 or 4, and page 8, can be skipped. After the dialog closes,
 * isFinished, isStartNow and isHideAgain report the outcome.
 */
package velnobex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;


public final class ProjectWizard extends WizardDialog {
    /**
     * Settings being filled in, held by reference. loadPage calls length() on description and
     * downloadFolder and reads patterns[0], so those two strings must be non-null and patterns
     * must have at least one slot before a page that uses them is loaded.
     */
    private FilterSettings project;
    /**
     * Program options, held by reference; page 6 uses them to derive a default save directory, and
     * browse writes the last chosen directory back into them.
     */
    SiteOptions options;
    
    /**
     * Pages are numbered 0 to 9. validatePage uses this count as its forward bound, and buildPages
     * loops over exactly this many indexes.
     */
    private int pageCount2=10;
    
    // component indexes of the page controls
    private int titleIndex=0;
    /**
     * Each index is meaningful only inside the panel of the page that set it. For example,
     * addressChoiceIndex and fileChoiceIndex refer to page 2's panel, and applied to another
     * page's panel they would fetch an unrelated component or fail the cast.
     */
    private int addressChoiceIndex=0;
    private int fileChoiceIndex=0;
    private int startUrlIndex=0;
    int startFileIndex=0;
    private int userIdIndex=0;
    private int passwordIndex=0;
    int saveDirIndex=0;
    private int defaultOptionsIndex=0;
    private int customOptionsIndex=0;
    private int saveNowIndex=0;
    private int hideAgainIndex=0;

    
    /**
     * Starts false and is set true only by onFinish, so isFinished stays false unless onFinish
     * ran.
     */
    private boolean finished;
    
    private int addressMode = 0;  // 0:URL, 1:File
    /**
     * Chosen on page 7. While it is true, validatePage jumps from page 7 straight to page 9 and
     * back, skipping page 8.
     */
    private boolean useDefaultOptions=true;
    /**
     * Answers from the two checkboxes on page 9, saved by storePage and reported by isStartNow and
     * isHideAgain.
     */
    private boolean saveNow=false;
    private boolean hideAgain=false;
    
    /**
     * Keeps the references to project and options rather than copies, so every answer storePage
     * saves lands directly in the caller's objects.
     */
    public ProjectWizard(Frame frame, boolean modal,FilterSettings project,SiteOptions options) {
        super(frame,true);
        
        finished = false;
        try {
            this.project=project;
            this.options=options;
            
            setTitle("New Project Wizard");
            String pageIcon="wizards/project.gif";
            
            // Loads the page icon by relative resource path through WCClass. Any exception here or
            // during page building is caught below and printed, and the remaining setup steps are
            // skipped.
            setPageIcon(new ImageIcon(WCClass.getResourceUrl(pageIcon)));
            
            this.setPageCount(pageCount2); 
            
            // create the pages:
            buildPages();
            
            // apply data to controls.
            this.showPage();
            // Runs after buildPages because it fetches the current page's controls by the stored
            // indexes; it also sets the initial Next button state.
            this.loadPage();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Builds one panel for each page index from 0 to 9 and adds them in loop order, so the n-th
     * panel added is page n. Each input control's position is recorded in an index field that the
     * other methods use to find it.
     */
    private void buildPages() {
        
        for (int pageIdx=0;pageIdx<pageCount2;pageIdx++) {
            
            JPanel page=new JPanel();
            // With a vertical BoxLayout, the order in which components are added is both the
            // on-screen order and the getComponent index order.
            page.setLayout(new BoxLayout(page,BoxLayout.Y_AXIS));
            
            // Create the components of the page:
            EtchedBorder etchedBorder = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(148, 145, 140));
            // A new separator is built for every page because a Swing component can sit in only
            // one container; adding a shared one to a later page would remove it from the earlier
            // ones.
            JLabel sep = new JLabel("");
            sep.setBorder(etchedBorder);
            // Minimum, maximum and preferred sizes are all 300x2, so BoxLayout keeps the separator
            // a thin line of fixed width.
            sep.setMaximumSize(new Dimension(300, 2));
            sep.setMinimumSize(new Dimension(300, 2));
            sep.setPreferredSize(new Dimension(300, 2));
            sep.setHorizontalAlignment(SwingConstants.CENTER);
            
            // Add the components according to the current page:
            page.add(Box.createVerticalStrut(10), null);
            switch (pageIdx) {
                case 0:
                {
                    // welcome page.
                    page.add(new JLabel("Welcome to New Project Wizard."), null);
                    page.add(Box.createVerticalStrut(15), null);
                    page.add(sep, null);
                    page.add(Box.createVerticalStrut(30), null);
                    page.add(new JLabel("It will guide you through the process of creation"), null);
                    page.add(new JLabel("of a new project and making it ready to start"), null);
                    page.add(new JLabel("the download."), null);
                    
                    break;
                }
                
                case 1:
                {
                    // title
                    page.add(new JLabel("Please specify the Project Title."), null);
                    page.add(Box.createVerticalStrut(15), null);
                    page.add(sep, null);
                    page.add(Box.createVerticalStrut(30), null);
                    page.add(new JLabel("It will help you later to separate this project"), null);
                    page.add(new JLabel("from other ones."), null);
                    page.add(Box.createVerticalStrut(20), null);
                    page.add(new JLabel("Project Title:"), null);
                    
                    // The index is read just before the field is added and passed as the insert
                    // position, so cp.getComponent(titleIndex) returns this field later. On this
                    // page nine components come first (a strut, label, strut, separator, strut,
                    // two labels, strut and the 'Project Title:' label), so the field sits at
                    // position 9. Inserting anything earlier on the page would shift it and break
                    // the casts in loadPage, storePage and updateNextButton.
                    titleIndex=WizardDialog.countComponents(page);
                    JTextField txt = new JTextField();
                    txt.setBorder(etchedBorder);
                    
                    page.add(txt, null,titleIndex);
                    
                    // The listener receives the wizard itself. updateNextButton is what keeps Next
                    // disabled while this field is empty.
                    txt.addKeyListener(new TitleFieldKeyListener(this));
                    
                    page.add(Box.createVerticalStrut(200), null);
                    
                    break;
                }
                
                case 2:
                {
                    // specify website address
                    page.add(new JLabel("Please enter the Website Address."), null);
                    page.add(Box.createVerticalStrut(15), null);
                    page.add(sep, null);
                    page.add(Box.createVerticalStrut(30), null);
                    page.add(new JLabel("You can add it in one of two ways."), null);
                    page.add(new JLabel("Please select the method you wish to use."), null);
                    
                    page.add(Box.createVerticalStrut(20), null);
                    // Putting both buttons in one group makes them mutually exclusive. storePage
                    // reads only the first button, so any state other than 'URL selected' is saved
                    // as file mode.
                    ButtonGroup optGroup = new ButtonGroup();
                    
                    addressChoiceIndex=WizardDialog.countComponents(page);
                    JRadioButton radioButton = new JRadioButton("Add the address by entering its URL");
                    optGroup.add(radioButton);
                    
                    page.add(radioButton, null,addressChoiceIndex);
                    
                    // Recorded right after the URL button was added, so this index is one past
                    // addressChoiceIndex.
                    fileChoiceIndex=WizardDialog.countComponents(page);
                    radioButton = new JRadioButton("Select a local file");
                    optGroup.add(radioButton);
                    page.add(radioButton, null,fileChoiceIndex);
                    
                    
                    break;
                }
                
                case 3:
                {
                    // specify start url
                    page.add(new JLabel("The first page of a website is called the Start Page."), null);
                    page.add(Box.createVerticalStrut(15), null);
                    page.add(sep, null);
                    page.add(Box.createVerticalStrut(30), null);
                    page.add(new JLabel("Please enter the URL of the Start Page"), null);
                    page.add(new JLabel("for this site."), null);
                    page.add(Box.createVerticalStrut(20), null);
                    page.add(new JLabel("URL:"), null);
                    
                    // Same capture-then-insert pattern as the title field; updateNextButton and
                    // storePage read this field at startUrlIndex on page 3.
                    startUrlIndex=WizardDialog.countComponents(page);
                    JTextField txt = new JTextField();
                    txt.setBorder(etchedBorder);
                    
                    page.add(txt, null,startUrlIndex);
                    
                    txt.addKeyListener(new StartUrlFieldKeyListener(this));
                    page.add(Box.createVerticalStrut(200), null);
                    
                    break;
                }
                
                case 4:
                {
                    // specify start file
                    page.add(new JLabel("The first page of a website is called the Start Page."), null);
                    page.add(Box.createVerticalStrut(15), null);
                    page.add(sep, null);
                    page.add(Box.createVerticalStrut(30), null);
                    page.add(new JLabel("Please enter the file name or press the 'Browse'"), null);
                    page.add(new JLabel("button to find it."), null);
                    page.add(Box.createVerticalStrut(20), null);
                    page.add(new JLabel("File name:"), null);
                    
                    // Page 4's field shares project.patterns[0] with page 3's URL field; browse
                    // also writes its chosen path into this field.
                    startFileIndex=WizardDialog.countComponents(page);
                    JTextField txt = new JTextField();
                    txt.setBorder(etchedBorder);
                    
                    page.add(txt, null,startFileIndex);
                    
                    page.add(Box.createVerticalStrut(10), null);
                    
                    JButton button = new JButton();
                    button.setText("Browse");
                    // browse has a branch for page 4 that fills the field at startFileIndex from a
                    // file chooser.
                    button.addActionListener(new StartFileBrowseListener(this));
                    
                    page.add(button,null);
                    
                    page.add(Box.createVerticalStrut(200), null);
                    
                    break;
                }
                
                case 5:
                {
                    // site authentication
                    
                    page.add(new JLabel("Some web sites only allow access to registered users."), null);
                    page.add(Box.createVerticalStrut(15), null);
                    page.add(sep, null);
                    page.add(Box.createVerticalStrut(20), null);
                    page.add(new JLabel("If this site requires user authentication, enter"), null);
                    page.add(new JLabel("the following information."), null);
                    page.add(Box.createVerticalStrut(16), null);
                    page.add(new JLabel("If this site does not require user authentication, "), null);
                    page.add(new JLabel("you can leave these fields blank and proceed "), null);
                    page.add(new JLabel("to the next page."), null);
                    page.add(Box.createVerticalStrut(16), null);
                    page.add(new JLabel("UserID:"), null);
                    
                    userIdIndex=WizardDialog.countComponents(page);
                    JTextField txt = new JTextField();
                    txt.setBorder(etchedBorder);
                    
                    page.add(txt, null,userIdIndex);
                    
                    page.add(new JLabel("Password:"), null);
                    
                    // The 'Password:' label is added between the two fields, so passwordIndex ends
                    // up two past userIdIndex.
                    passwordIndex=WizardDialog.countComponents(page);
                    // JPasswordField is a subclass of JTextField, which is why loadPage and
                    // storePage can fetch it with a JTextField cast.
                    JPasswordField pw = new JPasswordField();
                    pw.setBorder(etchedBorder);
                    
                    page.add(pw, null,passwordIndex);
                    
                    page.add(Box.createVerticalStrut(100), null);
                    
                    break;
                }
                
                case 6:
                {
                    // specify save directory
                    page.add(new JLabel("Please specify a directory name you want "), null);
                    page.add(new JLabel("the downloaded files to be saved in."), null);
                    
                    page.add(Box.createVerticalStrut(15), null);
                    page.add(sep, null);
                    page.add(Box.createVerticalStrut(20), null);
                    page.add(new JLabel("Save in Directory:"), null);
                    
                    // Page 6's directory field; updateNextButton requires it to be non-empty, and
                    // browse can replace its text.
                    saveDirIndex=WizardDialog.countComponents(page);
                    JTextField txt = new JTextField();
                    txt.setBorder(etchedBorder);
                    
                    page.add(txt, null,saveDirIndex);
                    
                    txt.addKeyListener(new SaveDirFieldKeyListener(this));
                    
                    page.add(Box.createVerticalStrut(10), null);
                    
                    JButton button = new JButton();
                    button.setText("Browse");
                    // browse has a branch for page 6 that opens a directory chooser starting from
                    // this field's text.
                    button.addActionListener(new SaveDirBrowseListener(this));
                    
                    page.add(button,null);
                    
                    page.add(Box.createVerticalStrut(10), null);
                    
                    page.add(new JLabel("Notes:"),null);
                    page.add(new JLabel("- It is recommended to save each project in "),null);
                    page.add(new JLabel("a separate directory."),null);
                    page.add(new JLabel("- If the directory does not exist yet, it will"),null);
                    page.add(new JLabel("be created automatically."),null);
                    
                    page.add(Box.createVerticalStrut(200), null);
                    
                    break;
                }
                
                
                case 7:
                {
                    // using default options
                    page.add(new JLabel("You can set the download options for this site,"), null);
                    page.add(new JLabel("or just use the default options."), null);
                    
                    page.add(Box.createVerticalStrut(15), null);
                    page.add(sep, null);
                    page.add(Box.createVerticalStrut(30), null);
                    page.add(new JLabel("If you are new to VelnoBex it is recommended "),null);
                    page.add(new JLabel("that you accept the default values."),null);
                    
                    page.add(Box.createVerticalStrut(20), null);
                    // A separate group from page 2's, so the option choice and the address choice
                    // do not clear each other.
                    ButtonGroup optGroup2 = new ButtonGroup();
                    
                    defaultOptionsIndex=WizardDialog.countComponents(page);
                    JRadioButton radioButton = new JRadioButton("Use the default download options");
                    optGroup2.add(radioButton);
                    
                    page.add(radioButton, null,defaultOptionsIndex);
                    
                    // One past defaultOptionsIndex; storePage reads only the default button, so
                    // 'custom' is anything other than default being selected.
                    customOptionsIndex=WizardDialog.countComponents(page);
                    radioButton = new JRadioButton("Let me specify custom download options");
                    optGroup2.add(radioButton);
                    page.add(radioButton, null,customOptionsIndex);
                    
                    page.add(Box.createVerticalStrut(10), null);
                    
                    page.add(new JLabel("Notes:"),null);
                    page.add(new JLabel("- You can edit the settings later by pressing "),null);
                    page.add(new JLabel("'Project Settings' button on the toolbar."),null);
                    
                    break;
                }
                
                // Index 8 matches no case in this switch, so that panel holds only the leading
                // strut; validatePage still routes to it when custom options are chosen.
                case 9:
                {
                    page.add(new JLabel("Congratulations!"), null);
                    page.add(new JLabel("That's it, just press the Finish now to complete"), null);
                    page.add(new JLabel("creation of the project."), null);
                    page.add(Box.createVerticalStrut(15), null);
                    page.add(sep, null);
                    page.add(Box.createVerticalStrut(10), null);
                    page.add(new JLabel("You also have the option to save the project and "), null);
                    page.add(new JLabel("start the download when you press "), null);
                    page.add(new JLabel("the 'Finish' button."), null);
                    page.add(Box.createVerticalStrut(10), null);
                    
                    saveNowIndex=WizardDialog.countComponents(page);
                    // Both checkboxes use the same capture-then-insert pattern; loadPage and
                    // storePage read them at saveNowIndex and hideAgainIndex.
                    page.add(new JCheckBox("Save the project and start the download now"), null,saveNowIndex);
                    
                    page.add(Box.createVerticalStrut(10), null);
                    page.add(new JLabel("You can also start the download later by pressing "), null);
                    page.add(new JLabel("the 'Start Download' button on the toolbar."), null);
                    
                    page.add(Box.createVerticalStrut(10), null);
                    
                    hideAgainIndex=WizardDialog.countComponents(page);
                    page.add(new JCheckBox("Don't show this wizard again"), null,hideAgainIndex);
                    
                    break;
                }
                
            }
            
            // Runs for every index, including ones without a case, so page numbers stay aligned
            // with panel order.
            this.addPage(page);
        }
    }
    
    
    
    /**
     * Moves currentPage itself to the next or previous page and returns true, or returns false
     * without moving when there is nowhere to go. Branch decisions use addressMode and
     * useDefaultOptions, which only storePage sets.
     */
    @Override
    protected final boolean validatePage(boolean forward) {
        // Guards both ends before the switch: forward from page 9 or backward from page 0 is
        // refused. This also makes the backward branch of case 0 unreachable.
        if ( (forward  && currentPage>=pageCount2-1) ||
                (!forward && currentPage<=0 ) ) {
            return false;
            
        }
        
        // Example with file mode and default options: forward runs 0, 1, 2, 4, 5, 6, 7, 9, and
        // backward runs 9, 7, 6, 5, 4, 2, 1, 0, skipping pages 3 and 8 both ways.
        switch (currentPage) {
            case 0:
                if (forward)
                    currentPage++;
                else
                    return false;
                break;
            case 2:
                // specify website address.
                if (forward) {
                    if (addressMode==0)   // if address, goto startUrl; if file, goto startFile
                        currentPage=3;
                    else
                        currentPage=4;
                }
                else {
                    currentPage--;
                }
                break;
            
            // Pages 3 and 4 are alternatives, so both go forward to 5 and back to 2 without
            // visiting the other.
            case 3:     // startUrl
            case 4:     // startFile
                // goto site authentication page.
                if (forward)
                    currentPage=5;
                else
                    currentPage=2;
                break;
            
            case 5:    // site authentication
                // Going back must return to whichever address page the mode sent the user through.
                if (forward)
                    currentPage++;
                else {
                    // goto Address Specification:
                    if (addressMode==0)
                        currentPage=3;    // address
                    else
                        currentPage=4;    // file
                }
                break;
            
            case 6:     // save dir
                if (forward)
                    currentPage++;
                else
                    currentPage--;
                break;
            
            case 7:     // default options or custom options?
                if (forward)
                    currentPage=(useDefaultOptions?9:8);   // if use default opts => FINISH, else custom options page
                else
                    currentPage--;
                break;
            
            case 9:     // finish page
                // Going back must undo the skip taken forward on page 7: page 7 with default
                // options, page 8 otherwise.
                if (forward)
                    return false;   // no more page
                else
                    currentPage=(useDefaultOptions?7:8);   // default opts page or custom options page2
                break;
                
            // Handles pages 1 and 8 with a plain step to the neighbouring page, so page 8 leads
            // forward to 9 and back to 7.
            default:
                if (forward)
                    currentPage++;
                else
                    currentPage--;
                
        }
        return true;
    } // validatePage()
    
    @Override
    protected final boolean loadPage() {
        JPanel cp=getCurrentPage();
        
        //   set data to active page:
        
        switch (currentPage) {
            case 1:
            {
                JTextField txt = (JTextField)  cp.getComponent(titleIndex);
                
                // An empty title is replaced with 'New Project' and written back into the project,
                // so the field starts non-empty and Next starts enabled.
                if (project.description.length()==0)
                    project.description="New Project";
                txt.setText(project.description);
                
                txt.requestFocus();
                break;
            }
            case 2:
            {
                //   specify website address.
                
                int rIdx;
                // Any addressMode other than 1 selects the URL button, matching how storePage
                // saves anything other than URL as 1.
                switch (addressMode) {
                    case 0:
                    default:   // set address mode
                        rIdx=addressChoiceIndex;
                        break;
                        
                    case 1:
                        rIdx=fileChoiceIndex;
                        break;
                }
                
                JRadioButton rBtn = (JRadioButton)  cp.getComponent(rIdx);
                
                // Because the buttons share a group, selecting one clears the other.
                rBtn.setSelected(true);
                
                rBtn.requestFocus();
                
                break;
            }
            
            case 3:      // specify start url page
            {
                JTextField txt = (JTextField)  cp.getComponent(startUrlIndex);
                
                // Pages 3 and 4 both edit patterns[0], so after a mode change the field shows
                // whatever was stored from the other page.
                txt.setText(project.patterns[0]);
                txt.requestFocus();
                break;
            }
            case 4:      // specify start file page
            {
                JTextField txt = (JTextField)  cp.getComponent(startFileIndex);
                
                txt.setText(project.patterns[0]);
                txt.requestFocus();
                
                break;
            }
            
            case 5:     //   site authentication
            {
                JTextField txt = (JTextField)  cp.getComponent(userIdIndex);
                
                txt.setText(project.userName);
                txt.requestFocus();
                
                // The password field gets no focus; only the user name field is focused.
                txt = (JTextField)  cp.getComponent(passwordIndex);
                txt.setText(project.password);
                
                break;
            }
            
            case 6:      // specify save dir
            {
                JTextField txt = (JTextField)  cp.getComponent(saveDirIndex);
                String outDir=project. downloadFolder;
                
                // When no folder has been saved yet, UrlPathResolver derives a default from the
                // project and options. The result is only shown here and reaches
                // project.downloadFolder when storePage runs on page 6.
                if (outDir.length()==0) {
                    UrlPathResolver urlPathResolver = new UrlPathResolver();
                    
                    outDir=urlPathResolver.getOutputPath(project,options);
                }
                
                txt.setText(outDir);
                txt.requestFocus();
                break;
            }
            
            case 7:      // default options or custom options
            {
                // Chooses which button to select from the saved flag, so revisiting page 7 shows
                // the earlier choice.
                JRadioButton rBtn = (JRadioButton)  cp.getComponent(useDefaultOptions?defaultOptionsIndex:customOptionsIndex);
                
                rBtn.setSelected(true);
                
                rBtn.requestFocus();
                
                break;
            }
            
            case 9:    // finish page
            {
                JCheckBox chk = (JCheckBox)  cp.getComponent(saveNowIndex);
                
                chk.setSelected(saveNow);
                
                chk = (JCheckBox)  cp.getComponent(hideAgainIndex);
                
                chk.setSelected(hideAgain);
                
                break;
            }
            
        }   // switch
        // Runs last so the Next state reflects the text just loaded rather than the fields'
        // earlier contents.
        this.updateNextButton();
        
        return true;
    }
    
    @Override
    protected final boolean storePage() {
        JPanel cp=getCurrentPage();
        
        //   read data from active page:
        
        switch (currentPage) {
            case 1:
            {
                JTextField txt = (JTextField)  cp.getComponent(titleIndex);
                
                project.description=txt.getText();
                
                break;
            }
            case 2:
            {
                JRadioButton rBtn = (JRadioButton)  cp.getComponent(addressChoiceIndex);
                
                // set address mode
                if (rBtn.isSelected())    // Add the address by entering its URL
                    addressMode=0;
                else                       // Select a local file
                    addressMode=1;
                
                break;
            }
            
            case 3:      // specify start url page
            {
                JTextField txt = (JTextField)  cp.getComponent(startUrlIndex);
                
                // Overwrites patterns[0], so whichever of pages 3 or 4 was stored last decides the
                // start address.
                project.patterns[0]=txt.getText();
                
                break;
            }
            case 4:      // specify start file page
            {
                JTextField txt = (JTextField)  cp.getComponent(startFileIndex);
                
                project.patterns[0]=txt.getText();
                
                break;
            }
            
            case 5:      // site authentication
            {
                JTextField txt = (JTextField)  cp.getComponent(userIdIndex);
                
                project.userName=txt.getText();
                
                txt = (JTextField)  cp.getComponent(passwordIndex);
                // The password is read with getText and stored in the project as a plain String.
                project.password=txt.getText();
                
                break;
            }
            
            case 6:      // specify save dir
            {
                JTextField txt = (JTextField)  cp.getComponent(saveDirIndex);
                
                // Empty text is stored as given; the next time page 6 loads, it recomputes a
                // default because of this.
                project.downloadFolder=txt.getText();
                
                break;
            }
            
            
            case 7:      // default options or custom options
            {
                JRadioButton rBtn = (JRadioButton)  cp.getComponent(defaultOptionsIndex);
                
                // True only while the first button is selected; custom options send validatePage
                // to page 8.
                useDefaultOptions=rBtn.isSelected();
                
                break;
            }
            
            
            case 9:    // finish page
            {
                JCheckBox chk = (JCheckBox)  cp.getComponent(saveNowIndex);
                
                saveNow=chk.isSelected();
                
                chk = (JCheckBox)  cp.getComponent(hideAgainIndex);
                
                hideAgain=chk.isSelected();
                
                break;
            }
        }
        
        return true;
    }
    
    
    
    // enables the Next button only when the required field of the active page is filled.
    final boolean updateNextButton() {
        // Only pages 1, 3 and 6 check a field; every other page, including the start-file page 4,
        // leaves ok true and Next enabled.
        boolean ok=true;
        
        JPanel   cp = getCurrentPage();
        
        switch (currentPage) {
            case 1:
            {
                JTextField txt = (JTextField)  cp.getComponent(titleIndex);
                
                String v=txt.getText();
                // Length is checked without trimming, so an empty field disables Next while a
                // single space enables it.
                if (v.length()>0)
                    ok=true;
                else
                    ok=false;
                
                break;
            }
            
            case 3:      // specify start url page
            {
                JTextField txt = (JTextField)  cp.getComponent(startUrlIndex);
                
                String v=txt.getText();
                if (v.length()>0)
                    ok=true;
                else
                    ok=false;
                
                break;
            }
            
            case 6:      // specify save dir
            {
                JTextField txt = (JTextField)  cp.getComponent(saveDirIndex);
                
                String v=txt.getText();
                if (v.length()>0)
                    ok=true;
                else
                    ok=false;
                
                break;
            }
            
        }
        
        nextButton.setEnabled(ok);
        // Next becomes the root pane's default button only when the page is valid, so pressing
        // Enter then triggers Next.
        if (ok)
            this.getRootPane().setDefaultButton(nextButton);
        
        return ok;
    }
    
    @Override
    protected final void onFinish() {  //  FINISH - data is already on filterSettings,  no need to do more.
        this.finished=true;
    }
    
    // true once the wizard was completed with Finish.
    public final boolean isFinished() {
        return this.finished;
    }
    
    /**
     * Reports the 'save and start now' checkbox as storePage last saved it from page 9; the 'don't
     * show again' answer is reported the same way below.
     */
    public final boolean isStartNow() { return saveNow; }
    public boolean isHideAgain() { return hideAgain; }
    
    // handles the 'Browse' buttons of the start file and save directory pages.
    static void browse(ProjectWizard wizard, ActionEvent event) {
        JPanel cp = wizard.getCurrentPage();
        
        switch (wizard.currentPage) {
            case 4:      // specify start file page
            {
                JFileChooser chooser = new JFileChooser();
                ExtensionFileFilter filter = new ExtensionFileFilter();
                filter.addExtension("htm");
                filter.addExtension("html");
                filter.setDescription("Web Files");
                chooser.setFileFilter(filter);
                
                // Cancelling the chooser leaves the field unchanged.
                if (chooser.showOpenDialog(wizard) == JFileChooser.APPROVE_OPTION) {
                    String path = chooser.getSelectedFile().getPath();
                    JTextField txt = (JTextField)  cp.getComponent(wizard.startFileIndex);
                    txt.setText(path);
                }
                break;
            }
            
            case 6:      // specify save dir
            {
                JTextField txt = (JTextField)  cp.getComponent(wizard.saveDirIndex);
                JFileChooser chooser = new JFileChooser();
                chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                
                // The chooser starts in the typed directory only when it exists; otherwise
                // JFileChooser's default starting directory applies.
                File dir = new File(txt.getText());
                if (dir.exists())
                    chooser.setCurrentDirectory(dir);
                
                if (chooser.showOpenDialog(wizard) == JFileChooser.APPROVE_OPTION) {
                    String path = chooser.getSelectedFile().getPath();
                    txt.setText(path);
                    // The chosen path is also recorded in the shared options object as well as in
                    // the field.
                    wizard.options.lastSaveDirectory = path;
                }
                break;
            }
            
            default:
                break;
        }
    }
    
}  // end of Wizard Class
