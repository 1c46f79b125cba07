/*
 * Modal dialog, opened over the application frame, that lets the user leave the current UIStep.
 * Its navigation panel holds a button for every step reachable from the current step through
 * previous and parent links. When the step has shortcuts, a three-column grid of shortcut buttons
 * with their key labels sits beside the navigation panel. Choosing a navigation button discards
 * the current step, asking first for committing steps, then switches the application to the chosen
 * step and closes the dialog. Escape or the Close button dispose the dialog without changing
 * anything.
 */
package za.co.galdafen.oaf;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.HashSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.JXPanel;

import za.co.galdafen.oaf.actions.ShortcutAction;
import za.co.galdafen.oaf.components.ValueLabel;
import za.co.galdafen.oaf.components.border.TitleBorder;
import za.co.galdafen.oaf.layout.VerticalLayout;

final class EscapeDialog extends JDialog {

	private UIStep uiStep;
	private JPanel mainPanel;
	private JPanel navPanel;
	private JPanel shortCutPanel;
	private JButton closeButton;
	/**
	 * Steps that already have a button; this set stops the recursive walk from adding duplicates
	 * or looping through cycles among previous and parent links.
	 */
	private final HashSet<UIStep> steps = new HashSet<UIStep>();
	private final static Dimension buttonSize = new Dimension(137,30);
	/**
	 * Set in getMainPanel; it decides where the navigation panel goes and whether a shortcut panel
	 * exists at all.
	 */
	private boolean hasShortcuts;

	public EscapeDialog(UIStep uiStep) {

		// Modal and owned by the application frame, so the dialog blocks input to the frame until
		// it is disposed.
		super(Application.getInstance().getApplicationFrame(), true);
		setTitle(Messages.getString("EscapeDialog.Title")); //$NON-NLS-1$
		// Close the dialog when ESCAPE is pressed
		getRootPane().registerKeyboardAction(new ActionListener(){
			public void actionPerformed(ActionEvent evt) {
				dispose();
			}},
			KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
			JComponent.WHEN_IN_FOCUSED_WINDOW);
		this.uiStep = uiStep;
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {

		this.setResizable(false);
		setContentPane(getMainPanel());
		pack();
		this.setLocationRelativeTo(Application.getInstance().getApplicationFrame());
	}

	private JPanel getMainPanel() {

		if(mainPanel == null) {
			mainPanel = new JPanel();
			mainPanel.setLayout(new BorderLayout(5, 3));
			mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			// With shortcuts, navigation goes WEST and the shortcuts go CENTER inside a FlowLayout
			// panel that keeps the grid at its preferred size; without shortcuts, navigation sits
			// alone at NORTH.
			hasShortcuts = uiStep != null && uiStep.getShortcuts() != null && uiStep.getShortcuts().length > 0;
			mainPanel.add(getNavPanel(), hasShortcuts ? BorderLayout.WEST : BorderLayout.NORTH);
			if(hasShortcuts) {
				JXPanel floatingPanel = new JXPanel();
				floatingPanel.setLayout(new FlowLayout());
				floatingPanel.add(getShortcutPanel());
				mainPanel.add(floatingPanel, BorderLayout.CENTER);
			}
		}
		return mainPanel;
	}

	private JPanel getNavPanel() {

		if(navPanel == null) {
			navPanel = new JPanel();
			navPanel.setLayout(new BorderLayout(3, 3));
			JPanel buttonPanel = new JPanel();
			VerticalLayout verticalLayout = new VerticalLayout();
			verticalLayout.setStretchLastComponent(false);
			buttonPanel.setLayout(verticalLayout);
			navPanel.setBorder(new TitleBorder(Messages.getString("EscapeDialog.Navigation")));//$NON-NLS-1$
			// The walk starts at the current step's previous step and then its parent, so the
			// current step itself gets a button only if those links lead back to it.
			steps.clear();
			if(uiStep != null) {
				createStepButtons(buttonPanel, uiStep.getPreviousStep());
				createStepButtons(buttonPanel, uiStep.getParentStep());
			}
			navPanel.add(buttonPanel, BorderLayout.CENTER);
			navPanel.add(getCloseButton(),BorderLayout.SOUTH);
		}
		return navPanel;
	}

	private JPanel getShortcutPanel() {

		if(shortCutPanel == null) {
			shortCutPanel = new JPanel();
			shortCutPanel.setBorder(new TitleBorder(Messages.getString("EscapeDialog.Shortcuts")));
			// Zero rows with three columns makes the grid add rows as shortcuts are added.
			shortCutPanel.setLayout(new GridLayout(0, 3, 3, 3));
			if(uiStep != null) {
				createShortcuts(uiStep.getShortcuts());
			}
		}
		return shortCutPanel;
	}

	private void createShortcuts(Action[] actions) {

		if(actions == null) {
			return;
		}

		for (int i = 0; i < actions.length; i++) {
			JPanel panel = new JPanel();
			panel.setLayout(new BorderLayout(0, 0));
			ValueLabel accelLabel = new ValueLabel();
			// The accelerator is read from the original action, while the button wraps that action
			// in a ShortcutAction tied to this dialog.
			KeyStroke accel = (KeyStroke) actions[i].getValue(Action.ACCELERATOR_KEY);
			accelLabel.setHorizontalAlignment(SwingConstants.CENTER);
			accelLabel.setHighlight(0);
			accelLabel.setText(getAcceleratorString(accel));
			JButton shortcutButton = createButton(new ShortcutAction(this, actions[i]));
			panel.add(shortcutButton,BorderLayout.CENTER);
			panel.add(accelLabel,BorderLayout.SOUTH);
			shortCutPanel.add(panel);
		}

	}

	private String getAcceleratorString(KeyStroke accel) {

		// Upper-cases the keystroke text and drops the PRESSED token; for example "ctrl pressed S"
		// becomes "CTRL S", and a missing accelerator shows "NONE".
		return accel == null ? "NONE" : accel.toString().toUpperCase().replaceAll("\\s*PRESSED\\s*"," ");
	}

	private void createStepButtons(JPanel buttonPanel, UIStep step) {

		// The walk is depth first, previous before parent; for a current step with previous B and
		// parent P, where B's parent is also P, the buttons are B then P, and P is added only
		// once.
		if(step == null || steps.contains(step)) {
			return;
		}
		buttonPanel.add(createButton(new NavAction(step)));
		steps.add(step);
		createStepButtons(buttonPanel, step.getPreviousStep());
		createStepButtons(buttonPanel, step.getParentStep());
	}

	private JButton getCloseButton() {

		if(closeButton == null) {
			closeButton = new JButton();
			closeButton.setMinimumSize(buttonSize);
			closeButton.setPreferredSize(buttonSize);
			closeButton.setText("Close");
			closeButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					EscapeDialog.this.dispose();
				}});
		}
		return closeButton;
	}

	private JButton createButton(Action action) {

		return new NavBar.NavBarButton(action);
	}

	/**
	 * This class is for cancel events for a particular navigation button.
	 */
	protected class NavAction extends AbstractAction {

		UIStep previousStep;

		public NavAction(UIStep step) {

			// Holds the step this button navigates to.
			previousStep = step;
			// Wrapping the title in HTML with a centred body lets long titles wrap and stay
			// centred on the button.
			String title = MessageFormat.format("<html><body align=\"center\">{0}</body></html>", step.getTitle());
			putValue(AbstractAction.NAME, title);
		}

		public void actionPerformed(ActionEvent e) {

			// For committing steps only a Yes answer continues, since OK_OPTION and YES_OPTION
			// share the value 0; any other answer, including closing the prompt, leaves the dialog
			// open and the step unchanged.
			if(uiStep instanceof CommittingUIStep) {
				CommittingUIStep step = (CommittingUIStep) uiStep;
				int result  = JOptionPane.showConfirmDialog(Application.getInstance().getApplicationFrame(), Messages.getString("EscapeDialog.Prompt"), Application.getInstance().getName(), JOptionPane.YES_NO_OPTION);
				if(result != JOptionPane.OK_OPTION) {
					return;
				}
				step.discardChanges();
			} else {

				// For other steps a failed discard shows an error, but navigation still goes
				// ahead.
				if (! uiStep.discard()) {
					Application.showError("Failed to discard the currrent step");
				}
			}
			Application.getInstance().setUiStep(previousStep);

			// Now close the dialog
			dispose();
		}

	}
}
