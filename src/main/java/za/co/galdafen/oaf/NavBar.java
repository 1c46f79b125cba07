package za.co.galdafen.oaf;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.DimensionUIResource;

import za.co.galdafen.oaf.actions.ExitAction;
import za.co.galdafen.oaf.components.MinSizeLabel;
import za.co.galdafen.oaf.events.ApplicationNavigationEvent;
import za.co.galdafen.oaf.events.ApplicationNavigationListener;
import za.co.galdafen.oaf.layout.VerticalLayout;

/**
 * Swing Component to manage the nav bar of the application. 
 * 
 */
public class NavBar extends JPanel implements ApplicationNavigationListener {

	/**
	 * Action value keys read by NavBarButton; the values must be a Color for background and
	 * Booleans for the other two, or the cast fails.
	 */
	public static final String ACTIONKEY_BACKGROUND = "background";
	public static final String ACTIONKEY_VERIFY_INPUT = "verifyInput";

	public static final String ACTIONKEY_VISIBLE = "visible";
	
	
	// 
	// Inner classes ----------------------------------------------------------
	//
	
	static class NavBarButton extends JButton {

		@Override
		protected void configurePropertiesFromAction(Action action) {
			// The base properties are applied first so the custom keys below override them.
			super.configurePropertiesFromAction(action);

			if (action != null) {
				if (action.getValue(ACTIONKEY_BACKGROUND) != null) {
					setBackground((Color) action.getValue(ACTIONKEY_BACKGROUND));
				}

				if (action.getValue(ACTIONKEY_VISIBLE) != null) {
					setVisible((Boolean) action.getValue(ACTIONKEY_VISIBLE));
				}
				if (action.getValue(ACTIONKEY_VERIFY_INPUT) != null) {
					setVerifyInputWhenFocusTarget((Boolean) action.getValue(ACTIONKEY_VERIFY_INPUT));
				}
			}
		}

		public NavBarButton() {
			super();
		}

		public NavBarButton(Action action) {
			super(action);
		}

		@Override
		public void updateUI() {
			// Always installs NavBarButtonUI, whatever the current look and feel.
			setUI(new NavBarButtonUI());
		}
	} // end inner class NavBarButton
	
	//
	// Fields -----------------------------------------------------------------
	//

	/* Components */
	private JPanel titlePanel;
	private ButtonBar buttonBar;
	private JToolBar toolPanel;
	private JPanel bottomPanel;
	private JButton exitButton;
	private JButton backButton;
	private JLabel titleLabel;

	/**
	 * c'tor
	 */
	public NavBar() {
		super();

		init();
	}

	@Override
	public void updateUI() {
		setUI(new NavBarUI());
	}

	private void init() {
		setLayout(new BorderLayout(2, 2));

		add(getTitlePanel(), BorderLayout.NORTH);
		
		JPanel centerPanel = new JPanel(new BorderLayout());
		centerPanel.setOpaque(false);
		add(centerPanel, BorderLayout.CENTER);
		
		buttonBar = new ButtonBar();
		centerPanel.add(buttonBar, BorderLayout.NORTH);

		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new FlowLayout(FlowLayout.CENTER, 1, 0));
		centerPanel.add(panel, BorderLayout.CENTER);

		toolPanel = new JToolBar();
		toolPanel.setOpaque(false);
		toolPanel.setLayout(new GridLayout(0, 1, 3, 3));
		toolPanel.setBorder(null);

		panel.add(toolPanel);

		// Creates the back button, which buildChildrenFromStep uses without a null check, so this
		// must run before any step is shown.
		add(getBottomPanel(), BorderLayout.SOUTH);

	}

	/**
	 * Returns the Panel that contains the back and exit buttons
	 * 
	 * @return the bottom panel
	 */
	private JPanel getBottomPanel() {
		if (bottomPanel == null) {
			bottomPanel = new JPanel(new VerticalLayout(1));
			bottomPanel.setOpaque(false);
			bottomPanel.add(getBackButton());
			bottomPanel.add(getExitButton());
		}
		return bottomPanel;
	}

	private JButton getBackButton() {
		if (backButton == null) {
			backButton = new NavBarButton();
			// Leaving the nav bar through back or exit must not be blocked by an input verifier on
			// the focused field.
			backButton.setVerifyInputWhenFocusTarget(false);
		}
		return backButton;
	}

	private JButton getExitButton() {
		if (exitButton == null) {
			exitButton = new NavBarButton(new ExitAction());
			exitButton.setVerifyInputWhenFocusTarget(false);
		}
		return exitButton;
	}

	/**
	 * Clear out the bar ready for panels to be built.
	 */
	protected void clear() {
		// Only the action buttons and tools are removed; the bottom panel stays and the back
		// button is reset per step.
		buttonBar.removeAll();
		buttonBar.repaint();

		toolPanel.removeAll();

	}

	/**
	 * Adds an Action to the nav bar
	 * 
	 * @param action
	 * @return the button created for the action
	 */
	private JButton addAction(Action action) {
		return buttonBar.add(action);
	}

	/**
	 * 
	 * Action for going back to the previous UIStep
	 *
	 */
	private static class BackAction extends AbstractAction {

		UIStep previousStep;
		
		public BackAction(UIStep step) {
			previousStep = step;
			
			String title = Messages.getString("NavBar.Back");
			putValue(Action.NAME, title);
			putValue(Action.MNEMONIC_KEY, KeyEvent.VK_B);
			putValue(Action.SMALL_ICON, Application.getInstance().getSmallIcon("go-previous.png"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Navigation happens only if the current step agrees to be discarded.
			if (Application.getInstance().getCurrentStep().discard()) {
				Application.getInstance().setUiStep(previousStep);
			}
		}

	}

	/**
	 * This class is a panel that fills the top of the nav panel and dynamically contains buttons that are laid out vertically
	 *
	 */
	private final static class ButtonBar extends JPanel {

		private final static Insets buttonInsets = new Insets(2, 2, 2, 2);
		
		public ButtonBar() {
			super();
			this.setLayout(new VerticalLayout(1));
			this.setOpaque(false);
		}

		public NavBarButton add(Action action) {
			NavBarButton button = new NavBarButton();
			button.setAction(action);
			// The name is wrapped in HTML so long names can wrap onto several centred lines.
			button.setText("<html><body align=\"center\">" + action.getValue(Action.NAME) + "</body></html>");
			button.setHorizontalAlignment(SwingConstants.CENTER);
			button.setHorizontalTextPosition(SwingConstants.RIGHT);
			button.setVerticalTextPosition(SwingConstants.CENTER);
			button.setMargin(buttonInsets);
			button.setIconTextGap(3);
			button.setEnabled(action.isEnabled());
			add(button);
			return button;
		}

		private void addSeparator() {
			JSeparator sep = new JSeparator(SwingConstants.HORIZONTAL);
			this.add(sep);
		}
		
		/**
		 * Gives the focus to the button for the given action, if there is one.
		 * 
		 * @param a
		 */
		public void requestFocusOnAction(Action a) {
			synchronized(getTreeLock()) {
				Component[] components = getComponents();

				for(int i = 0; i < components.length; i++) {
					if(components[i] instanceof AbstractButton) {
						// Matches by identity, so only the very Action instance that was added is
						// found.
						if(((AbstractButton) components[i]).getAction() == a) {
							components[i].requestFocus();
							break;
						}
					}

				}
			}
		}
	}

	/**
	 * Custom JButton for adding to the tool bar. This creates a 32x32 button for the tool panel with the icon of the action.
	 * 
	 */
	private final static class ToolButton extends JButton {

		private static final Dimension toolSize = new DimensionUIResource(32, 32);
		
		public ToolButton(Action action) {
			super(action);
			this.setPreferredSize(toolSize);
			
			this.setFocusable(false);
			this.setRolloverEnabled(true);
		}
		
		@Override
		protected void configurePropertiesFromAction(Action action) {
			if (action == null) {
				return;
			}
			Integer mnemonic = (Integer) action.getValue(Action.MNEMONIC_KEY);
			if (mnemonic != null) {
				setMnemonic(mnemonic);
			}
			
			setToolTipText((String) action.getValue(Action.SHORT_DESCRIPTION));
			setIcon((Icon) action.getValue(Action.SMALL_ICON));
			setActionCommand((String) action.getValue(Action.ACTION_COMMAND_KEY));

			setEnabled(action.isEnabled());

			// Visible unless the action's "visible" value is explicitly false.
			setVisible(action.getValue(ACTIONKEY_VISIBLE) == null ? true : (Boolean) action.getValue(ACTIONKEY_VISIBLE));
		}
				
	}
	
	/**
	 * Custom JToggleButton for adding to the tool bar. This creates a 32x32 button for the tool panel with the icon of the action.
	 * 
	 */
	private final static class ToggleToolButton extends JToggleButton {

		private static final Dimension toolSize = new Dimension(32, 32);
		
		public ToggleToolButton(Action action) {
			super(action);
			this.setPreferredSize(toolSize);
			this.setFocusable(false);
		}
		
		@Override
		protected void configurePropertiesFromAction(Action action) {
			if (action == null) {
				return;
			}
			Integer mnemonic = (Integer) action.getValue(Action.MNEMONIC_KEY);
			if (mnemonic != null) {
				setMnemonic(mnemonic);
			}
			
			setToolTipText((String) action.getValue(Action.SHORT_DESCRIPTION));
			setIcon((Icon) action.getValue(Action.SMALL_ICON));
			setActionCommand((String) action.getValue(Action.ACTION_COMMAND_KEY));

			setEnabled(action.isEnabled());

			// Visible unless the action's "visible" value is explicitly false.
			setVisible(action.getValue(ACTIONKEY_VISIBLE) == null ? true : (Boolean) action.getValue(ACTIONKEY_VISIBLE));
		}
		
		
	}
	
	//
	// Public API - ------------------------------------------------------------
	//

	public void activate() {
		//give the focus to the first enabled, focusable action button;
		//if there is none, give the back button the focus.
		
		Component[] components = buttonBar.getComponents();
		boolean focused = false;
		// Focuses the first component that is both focusable and enabled; if none qualifies, the
		// back button gets the focus.
		for(int i = 0; !focused && i < components.length; i++) {
			if(components[i].isFocusable() && components[i].isEnabled()) {
				components[i].requestFocus();
				focused = true;
			}
		}
		
		if(!focused && getBackButton() != null) {
				getBackButton().requestFocus();
		}

	}

	public void requestFocusOnAction(Action action) {
		buttonBar.requestFocusOnAction(action);
	}
	
	/**
	 * Moves the focus on past the exit button, out of the nav bar.
	 */
	public void transferFocusOut() {
		// The exit button is the last control in the bar, so moving focus past it leaves the nav
		// bar.
		exitButton.transferFocus();
	}

	private void addTool(Action action) {
		toolPanel.add(new ToolButton(action));
		int tools = toolPanel.getComponentCount();
		// Columns grow with the tool count up to four, and rows grow after that: 6 tools give 4
		// columns and 2 rows.
		int columns = Math.max(1, Math.min(tools, 4));
		((GridLayout) toolPanel.getLayout()).setColumns(columns);
		toolPanel.doLayout();
	}
	
	private void addToggleTool(Action action) {
		toolPanel.add(new ToggleToolButton(action));
		int tools = toolPanel.getComponentCount();
		int columns = Math.max(1, Math.min(tools, 4));
		((GridLayout) toolPanel.getLayout()).setColumns(columns);
		toolPanel.doLayout();
	}

	/**
	 * Add an entire ActionGroup
	 * 
	 * @param group
	 */
	private final void addActionGroup(ActionGroup group) {
		Action[] actions = group.getActions();
		for (int j = 0; j < actions.length; j++) {
			addAction(actions[j]);
		}
		// A separator follows every group, the last one included.
		buttonBar.addSeparator();
	}

	/**
	 * Returns the actionButton for the given action 
	 * 
	 * @param a
	 * @return JButton instance, if exists in this NavBar, or null
	 */
	public JButton getButtonForAction(Action a) {
		JButton ret = null;
		for(Component comp: buttonBar.getComponents()) {
			if(comp instanceof JButton) {
				// Matched with equals, unlike requestFocusOnAction which matches by identity.
				if(((JButton)comp).getAction().equals(a)) {
					ret = (JButton)comp;
					break;
				}
			}
		}
		return ret;
	}

	private JPanel getTitlePanel() {
		if (titlePanel == null) {
			titlePanel = new JPanel();
			titlePanel.setOpaque(false);
			titlePanel.setLayout(new BorderLayout());
			titlePanel.setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
			
			titlePanel.add(getTitleLabel(), BorderLayout.CENTER);
		}
		return titlePanel;
	}

	private JLabel getTitleLabel() {
		if (titleLabel == null) {
			// updateUI sets secondaryText on every look-and-feel change, so primaryText from below
			// holds only until the next one.
			titleLabel = new MinSizeLabel(130, 30) {
				@Override
				public void updateUI() {
					super.updateUI();
					
					setForeground(UIManager.getColor("secondaryText"));
					
				}
			};
			titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
			titleLabel.setForeground(UIManager.getColor("primaryText"));
			
		}
		return titleLabel;
	}

	//
	// Overrides --------------------------------------------------------------
	//

	/**
	 * Handle currentStepChanged by clearing the NavBar and building the sub-panels based on the UIStep.
	 */
	@Override
	public void currentStepChanged(ApplicationNavigationEvent evt) {

		// clear the navbar of any buttons, etc
		clear();

		// fetch the current UIStep
		UIStep step = evt.getCurrentStep();

		// set the buttons etc based on the current step
		setCurrentStep(step);
	}

	/**
	 * This method is called on currentStepChanged (ie, after the UIStep is changed). It exists to allow for easy testing of the UI panel
	 * 
	 * @param step The UIStep from which the elements of the panel layout should be extracted
	 */
	protected void setCurrentStep(UIStep step) {
		// A null step leaves the bar empty with a blank title.
		if (step == null) {
			// kind of a defensive programming stance
			setTitle("");
		} else {

			buildChildrenFromStep(step);
			// The step must have a current task, whose title is shown in bold and centred.
			setTitle("<html><body align=\"center\"><b>" + step.getCurrentTask().getTitle() + "</b></body></html>");
		}
	}
	
	protected void setTitle(String title) {
		getTitleLabel().setText(title);
	}

	private void buildChildrenFromStep(UIStep step) {
		
		// Set the ActionGroups for this step. If step.getActionGroups() returns null,
		// no groups are added.
		ActionGroup[] actionGroups = step.getActionGroups();
		if (actionGroups != null) {
			for (int i = 0; i < actionGroups.length; i++) {
				addActionGroup(actionGroups[i]);
			}
		}
		
		// Set the tool buttons for this task
		Action[] tools = step.getTools();
		if (tools != null) {
			for (int i = 0; i < tools.length; i++) {
				Boolean isToggle = (Boolean) tools[i].getValue("toggle");
				// Only an explicit Boolean true under "toggle" makes a toggle button; a missing
				// value gives a plain tool.
				if(isToggle != null && isToggle) {
					addToggleTool(tools[i]);
				} else {
					addTool(tools[i]);
				}
			}
		}

		//
		// Set the back button up for actionPerformed
		//
		UIStep previousUI = step.getPreviousStep();
		if (previousUI == null) {
			// The first step has no way back, so the back button is hidden rather than disabled.
			backButton.setAction(null);
			backButton.setVisible(false);
		} else {
			backButton.setAction(new BackAction(previousUI));
			backButton.setVisible(true);
		}
		
		// Children changed on a panel that is already shown, so it is laid out and repainted
		// again.
		invalidate();
		validate();
		repaint();
	}

}
