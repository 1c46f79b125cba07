package za.co.galdafen.oaf;

import com.jgoodies.validation.view.ValidationComponentUtils;
import com.jgoodies.validation.view.ValidationResultViewFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.JXCollapsiblePane;

import za.co.galdafen.oaf.components.HintPopup;
import za.co.galdafen.oaf.session.SessionManager;
import za.co.galdafen.utils.Copyright;
import za.co.galdafen.utils.LogUtils;
import za.co.galdafen.utils.validation.ValidationUtils;

/**
 * <P>The default application frame is composed of several panes. In the middle is the work pane. At the top of the
 * work pane is the application title bar and the NavigationBar is on the left of it. There is also a status bar at
 * the bottom of the window.</P>
 */
@Copyright("2007 Example Software Co. All Rights reserved")
public class DefaultApplicationFrame extends ApplicationFrame {
    protected JPanel mainPanel = null;
    private NavBar navBar = null;
    private JPanel statusPanel = null;
    protected JPanel workPanel = null;
    private ApplicationTitleBar titleBar = null;
    private JScrollPane workAreaScroll = null;

    /**
     * Processes keystrokes for the application.
     */
    private final class KeyEventHandler implements KeyEventPostProcessor {
        /**
         * Always returns false, so other post-processors still see the key. Because it is
         * registered on the global focus manager, F1, Enter and the arrow keys are handled
         * wherever focus is; only Escape checks that focus is inside this frame.
         */
        @Override
        public boolean postProcessKeyEvent(KeyEvent e) {
            // Only KEY_PRESSED is handled; typed and released events pass through untouched.
            if (e.getID() == KeyEvent.KEY_PRESSED) {
                // A key already consumed by a component stays with that component.
                if (e.isConsumed()) {
                    return false;
                }
                final KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();

                // if we have a focus owner we'll process otherwise ignore (or
                // consume the event??).
                final Component focusOwner = focusManager.getFocusOwner();
                // May be null; quick keys are then skipped and Escape acts on the logged-off path.
                final UIStep uiStep = Application.getInstance().getCurrentStep();
                // process any shortcuts on this page first (provided that the
                // current component does not consume all keystrokes)
                // for now text components does consume everything. If we want
                // arrow-actions *and* text-field copy/paste we more work.
                if (!(focusOwner instanceof JTextComponent)
                        && DefaultApplicationFrame.this.isAncestorOf(focusOwner) && uiStep != null) {
                    // Quick keys fire only when focus is inside this frame and not in a text
                    // component, so typing never triggers them. isAncestorOf(null) is false, so a
                    // null focus owner also skips them. A matched quick key returns here, so Enter
                    // or an arrow bound as a quick key does not also move focus.
                    if (processQuickKey(e, uiStep)) {
                        return false;
                    }
                }

                switch (e.getKeyCode()) {
                    case KeyEvent.VK_F1:
                        if (focusOwner instanceof JComponent) {
                            showHint((JComponent) focusManager.getFocusOwner());
                        }
                        break;
                    case KeyEvent.VK_ENTER:
                        // Modifiers must match exactly: plain Enter moves forward, Shift+Enter
                        // moves back, and any other combination does nothing.
                        if (e.getModifiers() == 0) {
                            focusManager.focusNextComponent();
                        } else if (e.getModifiers() == KeyEvent.SHIFT_MASK) {
                            focusManager.focusPreviousComponent();
                        }
                        break;
                    case KeyEvent.VK_DOWN:
                        focusManager.focusNextComponent();
                        break;
                    case KeyEvent.VK_UP:
                        focusManager.focusPreviousComponent();
                        break;
                    case KeyEvent.VK_ESCAPE:
                        // is the current focus within this frame?
                        if (DefaultApplicationFrame.this.isAncestorOf(focusOwner)) {
                            // Escape inside the nav bar opens the escape dialog when logged on, or
                            // else leaves the nav bar. Escape anywhere else in the frame expands
                            // the nav pane and hands focus to the nav bar.
                            if (navBar.isAncestorOf(focusOwner)) {
                                if (isLoggedOn(uiStep)) {
                                    // we make this dialog because i want it to
                                    // be modal so that focus is held to a
                                    // single place of entry (things get messy
                                    // otherwise).
                                    final EscapeDialog escDialog = new EscapeDialog(uiStep);
                                    // Deferred so the modal dialog's blocking setVisible runs
                                    // after this key event has finished processing.
                                    SwingUtilities.invokeLater(new Runnable() {
                                        @Override
                                        public void run() {
                                            escDialog.setVisible(true);
                                        }
                                    });
                                } else {
                                    navBar.transferFocusOut();
                                }
                            } else {
                                // navPane is always set by the time keys arrive, because the
                                // constructor builds it through initialize().
                                // Expanded through the toggle's action, so its icon follows.
                                if (navPane.isCollapsed()) {
                                    toggleButton.getAction().actionPerformed(null);
                                }
                                navBar.activate();

                            }
                        }
                        break;
                    default:
                        break;
                }
            }
            return false;
        }

        /**
         * Traverses the list of quick-keys for the current uiStep and tries
         * to find a match for the supplied key event. If a match is found
         * and the action is <code>isEnabled() == true</code> then the
         * {@link Action#actionPerformed(java.awt.event.ActionEvent)} method
         * will be invoked and this method returns <code>true</code>.
         * 
         * @param e The key event to match.
         * @param uiStep The current step to match against
         * @return <code>true</code> if the event was matched and consumed
         * @see UIStep#getQuickKeys()
         */
        private boolean processQuickKey(KeyEvent e, UIStep uiStep) {
            // The first enabled action whose accelerator matches both key code and modifiers wins.
            // A disabled match is skipped and the search goes on. A null array or no match returns
            // false.
            Action[] quickKeys = uiStep.getQuickKeys();
            if (quickKeys != null) {
                for (int j = 0; j < quickKeys.length; j++) {
                    KeyStroke keyStroke = (KeyStroke) quickKeys[j].getValue(Action.ACCELERATOR_KEY);
                    if (keyStroke != null) {
                        if (KeyStroke.getKeyStrokeForEvent(e).equals(keyStroke)) {
                            if (quickKeys[j].isEnabled()) {
                                // The event source is this handler, not a component, and the
                                // action command is null.
                                quickKeys[j].actionPerformed(new ActionEvent(this, ActionEvent.ACTION_FIRST, null));
                                // return after this one
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
            return false;
        }
    }

    /**
     * Keeps track of focus changes in order to avoid having hints shown on a view that is no longer visible.
     */
    private final class FocusChangeHandler implements PropertyChangeListener {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            String propertyName = evt.getPropertyName();
            // Any permanent focus change hides the hint, even one that moves to another component
            // in the same view.
            if ("permanentFocusOwner".equals(propertyName)) {
                getHintPopup().setVisible(false);
            }
        }
    }

    /**
     * Shows or hides the navbar of the frame.
     */
    private class ShowHideNavBarAction extends AbstractAction {
        private Icon hideIcon = Application.getInstance().getTinyIcon("hidenav.png"); //$NON-NLS-1$
        private Icon showIcon = Application.getInstance().getTinyIcon("shownav.png"); //$NON-NLS-1$

        public ShowHideNavBarAction() {
            super();
            // initialise all the properties of the action
            putValue(NAME, Messages.getString("Show / Hide NavBar")); //$NON-NLS-1$
            putValue(SHORT_DESCRIPTION, Messages.getString("Show or hide the Navigation Bar")); //$NON-NLS-1$
            // Starts with the hide icon to match an expanded pane. The icon always shows what the
            // next click will do.
            putValue(SMALL_ICON, hideIcon);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // toggle the visibility of the navbar:
            final boolean collapse = !getNavPane().isCollapsed();
            getNavPane().setCollapsed(collapse);
            putValue(SMALL_ICON, (collapse) ? showIcon : hideIcon);
        }
    }

    /**
     * Shows the shortcuts dialog for the current step.
     */
    private class ShowShortcutsAction extends AbstractAction {
        public ShowShortcutsAction() {
            super();
            // initialise all the properties of the action
            putValue(NAME, Messages.getString("Shortcuts")); //$NON-NLS-1$
            putValue(SHORT_DESCRIPTION, Messages.getString("DefaultApplicationFrame.ShowShortcuts")); //$NON-NLS-1$
            putValue(SMALL_ICON, Application.getInstance().getTinyIcon("shortcuts.png")); //$NON-NLS-1$
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The step may be null here; EscapeDialog receives it unchecked.
            final EscapeDialog escDialog = new EscapeDialog(Application.getInstance().getCurrentStep());
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    escDialog.setVisible(true);
                }
            });
        }
    }

    private JLabel statusLabel = null;
    private JToolBar shortcutBar;
    private JPanel iconPanel;
    private JPanel mainSplitPane;
    private JButton shortcutButton;
    private JButton toggleButton;
    private HintPopup hintPopup;
    private TimerTask hideHintTask;
    private Timer timer;
    private FocusChangeHandler focusChangeHandler;
    private KeyEventHandler keyEventHandler;
    private JXCollapsiblePane navPane;
    private JButton homeButton;

    /**
     * This is the default constructor
     */
    public DefaultApplicationFrame() {
        super();
        // The whole component tree is built before sizing, so getPlaceActions() and
        // createListeners() run during superclass construction, before any subclass field
        // initialisers.
        initialize();

        // make sure we're not bigger than the screen:
        GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
        // Caps maximizing to the usable screen area as reported by the graphics environment.
        setMaximizedBounds(env.getMaximumWindowBounds());

        // Get the window size and state stored before
        Preferences uiPrefsNode = Application.getInstance().getApplicationPreferences().node("uiprefs"); //$NON-NLS-1$
        Preferences mainFramePrefsNode = uiPrefsNode.node("mainframe"); //$NON-NLS-1$

        // With nothing stored yet, the frame opens at 800x575 in the normal state.
        int width = mainFramePrefsNode.getInt("width", 800); //$NON-NLS-1$
        int height = mainFramePrefsNode.getInt("height", 575); //$NON-NLS-1$
        int windowState = mainFramePrefsNode.getInt("windowState", Frame.NORMAL); //$NON-NLS-1$

        setSize(new Dimension(width, height));
        // Must follow setSize: centring uses the current size.
        setLocationRelativeTo(null); // center on screen
        // Applied after the size is set, so restoring from a maximized start returns to the stored
        // width and height.
        setExtendedState(windowState);

        // Both listeners go on the global focus manager, once per constructed frame, until
        // cleanup removes them.
        createListeners();
    }

    protected void createListeners() {
        KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        focusManager.addPropertyChangeListener(focusChangeHandler = new FocusChangeHandler());
        focusManager.addKeyEventPostProcessor(keyEventHandler = new KeyEventHandler());
    }

    /**
     * Saves the dimensions of the frame for reuse next time.
     */
    private void writeSettings() {
        Preferences uiPrefsNode = Application.getInstance().getApplicationPreferences().node("uiprefs"); //$NON-NLS-1$
        Preferences mainFramePrefsNode = uiPrefsNode.node("mainframe"); //$NON-NLS-1$
        // An iconified frame, maximized or not, writes nothing, so the next start reuses the last
        // stored values. A maximized frame stores its state but keeps the last normal width and
        // height.
        final int windowState = getExtendedState();
        // nothing is stored for iconified frames
        if ((windowState & Frame.ICONIFIED) == 0) {
            if (windowState != Frame.MAXIMIZED_BOTH) {
                // dont store dimensions for maximized frames
                final Dimension size = getSize();
                mainFramePrefsNode.putInt("width", size.width); //$NON-NLS-1$
                mainFramePrefsNode.putInt("height", size.height); //$NON-NLS-1$
            }
            mainFramePrefsNode.putInt("windowState", windowState); //$NON-NLS-1$

            // write the prefs back to the store:
            try {
                // Flushing the parent node also writes the "mainframe" child.
                uiPrefsNode.flush();
            } catch (BackingStoreException e) {
                // this is a major issue but not a fatal one (prefs wont be
                // restored, that's all).
                LogUtils.logException(e);
            }
        }
    }

    /**
     * This method initializes this
     * 
     */
    private void initialize() {
        this.setContentPane(getMainPanel());
    }

    @Override
    public void setCurrentStep(UIStep step) {
        // A null step is ignored and the previous view stays shown.
        if (step != null) {
            titleBar.setTitle(step.getTitle());
            titleBar.refresh();
            JComponent ui = step.getUI();
            if (ui != null) {
                // Left and Top-padding:
                ui.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
            }
            // A null UI empties the work area.
            getWorkAreaScroll().getViewport().setView(ui);
            setQuickKeys(step);
        }
    }

    /**
     * <p>Modifies the Toolbar (part of the status bar) to show the actions defined for this uiStep. Quickkeys are
     * implemented via
     * {@linkplain Action Actions}.</p>
     * 
     * @param step The step (with keys) to process
     */
    private void setQuickKeys(UIStep step) {
        final Action[] quickKeys = step.getQuickKeys();

        // Cleared first so the previous step's buttons do not pile up. getShortcutBar() also
        // creates the bar that the lines below use through the field. With 2 keys the bar reads:
        // separator, button, separator, button, separator. With none it holds a single separator.
        getShortcutBar().removeAll();
        if ((quickKeys != null) && (quickKeys.length > 0)) {
            for (int i = 0; i < quickKeys.length; i++) {
                // get the button:
                JSeparator sep = new JSeparator(SwingConstants.VERTICAL);
                shortcutBar.add(sep);
                shortcutBar.add(new MesQuickKeyButton(quickKeys[i]));
            }
        }
        JSeparator sep = new JSeparator(SwingConstants.VERTICAL);
        shortcutBar.add(sep);
        shortcutBar.revalidate();
        shortcutBar.repaint();
    }

    /**
     * This method initializes the main panel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getMainPanel() {
        if (mainPanel == null) {
            mainPanel = new JPanel();
            mainPanel.setLayout(new BorderLayout());
            mainPanel.add(getMainSplitPane(), BorderLayout.CENTER);
        }
        return mainPanel;
    }

    /**
     * Get the navigation bar.
     * 
     * @return The {@link za.co.galdafen.oaf.NavBar} displayed on this frame.
     */
    protected NavBar getNavBar() {
        if (navBar == null) {
            navBar = new NavBar();
            navBar.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
            navBar.setMinimumSize(new Dimension(150, 100));
            // Removed again in cleanup(); the bar must stay registered for as long as the frame
            // lives.
            Application.getInstance().addNavigationListener(navBar);
        }
        return navBar;
    }

    /**
     * This method initializes the status panel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getStatusPanel() {
        if (statusPanel == null) {
            // updateUI is overridden so a look-and-feel change keeps NavBarUI. The JPanel
            // constructor already calls it, so the custom UI is in place from the start.
            statusPanel = new JPanel() {
                @Override
                public void updateUI() {
                    setUI(new NavBarUI());
                }
            };
            statusPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 3));
            statusPanel.setLayout(new BorderLayout(2, 0));
            statusPanel.add(getShortcutPanel(), BorderLayout.WEST);
            // Placed SOUTH, only the height of 26 counts; BorderLayout stretches the width.
            statusPanel.setPreferredSize(new Dimension(50, 26));
            // Shown only when the system property is exactly "true", case included.
            if (showAddressBar()) {
                final JTextField addressBar = new JTextField();
                addressBar.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        try {
                            // Enter in the address bar browses to its text. Both I/O errors and
                            // malformed URIs end in an error dialog instead of propagating.
                            Application.getInstance().browseTo(addressBar.getText());
                        } catch (IOException ex) {
                            Application.showError(DefaultApplicationFrame.this, ex.getMessage(), "error"); //$NON-NLS-1$
                        } catch (URISyntaxException ex) {
                            Application.showError(DefaultApplicationFrame.this, ex.getMessage(), "error"); //$NON-NLS-1$
                        }
                    }
                });
                statusPanel.add(addressBar, BorderLayout.CENTER);
            }

            statusPanel.add(getIconPanel(), BorderLayout.EAST);
        }
        return statusPanel;
    }

    /**
     * Gets the status icon/label. This is a local field as we may update the icon for various reasons.
     * 
     * @return A {@link JLabel}
     */
    protected JLabel getStatusLabel() {
        if (statusLabel == null) {
            statusLabel = new JLabel();
            statusLabel.setFont(statusLabel.getFont().deriveFont(9f));
        }
        return statusLabel;
    }

    private boolean showAddressBar() {
        return "true".equals(System.getProperty("galdafen.showAddressBar")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Constructs this frames work-panel (which is the entire frame minus the navbar).
     * 
     * @return A {@link JPanel} with Title, Status and work area ready to go.
     */
    private JPanel getWorkPanel() {
        if (workPanel == null) {
            workPanel = new JPanel() {
                @Override
                public void updateUI() {
                    setUI(new NavBarUI());
                }
            };
            workPanel.setLayout(new BorderLayout());
            workPanel.add(getTitleBar(), BorderLayout.NORTH);
            workPanel.add(getWorkAreaScroll(), BorderLayout.CENTER);
            workPanel.add(getStatusPanel(), BorderLayout.SOUTH);
        }
        return workPanel;
    }

    /**
     * This method initializes the scroll pane of the work area
     * 
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getWorkAreaScroll() {
        if (workAreaScroll == null) {
            JViewport viewPort = new JViewport();
            workAreaScroll = new JScrollPane();
            workAreaScroll.setViewport(viewPort);
        }
        return workAreaScroll;
    }

    /**
     * This method initializes the toolbars for use at the bottom of the frame. The default toolbar holds the button
     * responsible for collapsing and expanding the NavBar, the home button, the place actions and the shortcuts
     * button. It is followed by the bar holding the quick keys of the current step.
     * <p>
     * Place actions for this bar are returned by the {@link #getPlaceActions()} method.</p>
     * 
     * @return A {@link ShortcutBar} holding both toolbars
     * @see #getPlaceActions()
     */
    private ShortcutBar getShortcutPanel() {
        // A new bar is built and the button fields are reassigned on every call. It is only
        // reached once, through the lazily built status panel.
        ShortcutBar shortcutPanel = new ShortcutBar();
        final JToolBar defaultToolBar = new JToolBar();
        defaultToolBar.setBorder(null); // don't show the default etched border
        defaultToolBar.setFloatable(false);
        defaultToolBar.setFocusable(false);
        defaultToolBar.setRequestFocusEnabled(false);
        toggleButton = defaultToolBar.add(new ShowHideNavBarAction());
        // The toolbar buttons are not focusable, so clicking them leaves focus in the work area,
        // and Enter or arrow traversal never lands on them.
        toggleButton.setFocusable(false);

        homeButton = defaultToolBar.add(new AbstractAction() {

            {
                putValue(NAME, "Main Menu");
                putValue(SHORT_DESCRIPTION, "Go to the Main Menu");
                putValue(SMALL_ICON, Application.getInstance().getTinyIcon("home.png")); //$NON-NLS-1$
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                UIStep homeStep = Application.getInstance().getStartupStep();
                UIStep currentStep = Application.getInstance().getCurrentStep();
                // Compared by reference; already being at the start step does nothing.
                if (homeStep != currentStep) {
                    if (discardChanges(currentStep)) {
                        Application.getInstance().setUiStep(homeStep);
                    }
                }


            }
            private boolean discardChanges(UIStep currentStep) {
                // A step with neither a parent nor a previous step is left without asking.
                if(currentStep.getParentStep() == null && currentStep.getPreviousStep() == null)
                    return true;
                
                int result = JOptionPane.showConfirmDialog(Application.getInstance().getApplicationFrame(), Messages.getString("EscapeDialog.Prompt"), Application.getInstance().getName(), JOptionPane.YES_NO_OPTION); //$NON-NLS-1$

                // Only Yes discards changes; No or closing the dialog keeps the current step.
                if (result == JOptionPane.YES_OPTION)
                    return true;
                else
                    return false;

            }
        });
        homeButton.setFocusable(false);

        // Read once when the bar is built; later changes to the returned actions' list are not
        // picked up. A null result adds no buttons.
        final Action[] placeActions = getPlaceActions();
        if (placeActions != null) {
            for (Action action : placeActions) {
                JButton button = defaultToolBar.add(action);
                button.setFocusable(false);
            }
        }

        shortcutButton = defaultToolBar.add(new ShowShortcutsAction());
        shortcutButton.setFocusable(false);

        // build the shortcutBar:
        shortcutPanel.add(defaultToolBar);
        shortcutPanel.add(getShortcutBar());

        return shortcutPanel;
    }

    /**
     * <p>
     * Override this method to dynamically provide place actions for the place-bar in the bottom left corner of the
     * frame.
     * </p><p>
     * These actions can be used for anything.</p>
     * 
     * @return An array of Place Actions (or <code>null</code> if there are no place-Actions).
     */
    protected Action[] getPlaceActions() {
        // Called during construction, so an override must not depend on subclass fields.
        return null;
    }

    /**
     * This method initializes the shortcut toolbar
     * 
     * @return javax.swing.JToolBar
     */
    private JToolBar getShortcutBar() {
        if (shortcutBar == null) {
            shortcutBar = new JToolBar(SwingConstants.HORIZONTAL);
            shortcutBar.setBorder(null); // don't show the default etched
            // border
            shortcutBar.setFloatable(false);
            shortcutBar.setFocusable(false);
            shortcutBar.setRequestFocusEnabled(false);

        }
        return shortcutBar;
    }

    private JPanel getIconPanel() {

        if (iconPanel == null) {
            iconPanel = new JPanel();
            iconPanel.setLayout(new BorderLayout());
            iconPanel.setFocusable(false);
            iconPanel.setOpaque(false);
            iconPanel.add(getStatusLabel(), BorderLayout.WEST);
        }

        return iconPanel;
    }

    /**
     * This method initializes the panel holding the nav pane and the work panel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getMainSplitPane() {
        if (mainSplitPane == null) {
            mainSplitPane = new JPanel();
            mainSplitPane.setLayout(new BorderLayout());
            // WEST gives the nav pane its preferred width. Collapsing it lets the work panel take
            // the full width.
            mainSplitPane.add(getNavPane(), BorderLayout.WEST);
            mainSplitPane.add(getWorkPanel(), BorderLayout.CENTER);
        }
        return mainSplitPane;
    }

    /**
     * This method initializes the collapsible pane holding the navbar
     * 
     * @return org.jdesktop.swingx.JXCollapsiblePane
     */
    protected JXCollapsiblePane getNavPane() {
        if (navPane == null) {
            navPane = new JXCollapsiblePane();
            navPane.setDirection(JXCollapsiblePane.Direction.LEFT);
            navPane.setLayout(new BorderLayout());
            navPane.add(getNavBar(), BorderLayout.CENTER);
            navPane.addPropertyChangeListener("collapsed", new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    // Hiding the nav bar takes its components out of focus traversal while
                    // collapsed.
                    getNavBar().setVisible(!navPane.isCollapsed());
                }
            });
            // animation is turned off
            navPane.setAnimated(false);
        }
        return navPane;
    }

    /**
     * Get the title bar that will be displayed at the top of this frame.
     * 
     * @return A {@link ApplicationTitleBar ApplicationTitleBar}
     */
    protected ApplicationTitleBar getTitleBar() {
        if (titleBar == null) {
            titleBar = new ApplicationTitleBar();
        }
        return titleBar;
    }

    /**
     * Writes the preferences of this frame,(well it's dimensions) to the persisted store.
     * 
     * @see za.co.galdafen.oaf.ApplicationFrame#cleanup()
     */
    @Override
    protected void cleanup() {
        // Settings are written before the nav bar is unregistered. navBar is never null here,
        // because the constructor creates it.
        writeSettings();
        Application.getInstance().removeNavigationListener(navBar);
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener(focusChangeHandler);
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventPostProcessor(keyEventHandler);
    }

    /**
     * Gets the component that receives focus. Should be the NavBar
     * 
     * @return The {@link NavBar} associated with this frame.
     * @see za.co.galdafen.oaf.NavBar
     */
    @Override
    protected JComponent getInitialComponent() {
        return getNavBar();
    }

    /**
     * Gets (instantiates) the HintPopup for this UI
     * 
     * @return The relevant HintPopup
     */
    public HintPopup getHintPopup() {
        if (hintPopup == null) {
            hintPopup = new HintPopup(30);
        }
        return hintPopup;
    }

    /**
     * Shows the input hint of the given component.
     */
    private void showHint(final JComponent comp) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Stops the shrink of any earlier hint before a new one is shown.
                if (hideHintTask != null) {
                    hideHintTask.cancel();
                }
                // get input hint:
                String hint = (String) ValidationComponentUtils.getInputHint(comp);
                // Falls back to the "infotext" client property, resolved as a string resource.
                // Plain text is wrapped as HTML: "Enter date" becomes "<html><body>Enter
                // date</body></html>". Text already starting with "<html>" is left as is.
                if ((hint == null) || (hint.length() == 0)) {
                    hint = Application.getInstance().getStringResource((String) comp.getClientProperty("infotext")); //$NON-NLS-1$
                    if (!ValidationUtils.isBlank(hint) && !hint.startsWith("<html>")) { //$NON-NLS-1$
                        hint = "<html><body>" + hint + "</body></html>"; //$NON-NLS-1$ //$NON-NLS-2$
                    }
                }
                // An empty hint from both sources hides the popup, and no hide task is kept.
                if ((hint == null) || (hint.length() == 0)) {
                    // we need to hide the hint pane.
                    getHintPopup().setVisible(false);
                    hideHintTask = null;
                    return;
                }

                // show the hint popup is needed.
                getHintPopup().show(comp, hint, ValidationResultViewFactory.getInfoIcon());
                hideHintTask = new TimerTask() {
                    @Override
                    public void run() {
                        // The popup is changed on the event thread only.
                        EventQueue.invokeLater(new Runnable() {
                            public void run() {
                                // Each tick shrinks the popup by 6 pixels: 5 here and 1 more in
                                // setSize. Once height minus 5 drops to 0 or below, it hides and
                                // stops. A 60-pixel popup goes 54, 48 … 6, 0 and hides on the
                                // 11th tick, about 0.55 s.
                                Dimension size = getHintPopup().getSize();
                                size.height -= 5;
                                if (size.height <= 0) {
                                    getHintPopup().setVisible(false);
                                    cancel();
                                } else {
                                    getHintPopup().setSize(size.width, size.height - 1);
                                }
                            }
                        });
                    }
                };
                // schedule for 3.5 seconds
                getAnimationTimer().schedule(hideHintTask, 3500, 50);
            }
        });
    }

    /**
     * Predicate to verify that we are logged on.
     * 
     * @param uiStep The current step.
     * @return <code>true</code> if the current session is still active.
     */
    protected boolean isLoggedOn(UIStep uiStep) {
        // Both a current step and an active session are required.
        if (uiStep != null && SessionManager.getInstance().getActiveSession() != null) {
            return true;
        }
        return false;
    }

    private Timer getAnimationTimer() {
        if (timer == null) {
            // Created on the first hint shown; one timer serves every hide task of this frame. Its
            // thread is a daemon, so it never keeps the program running.
            timer = new Timer(true);
        }
        return timer;
    }
}
