package za.co.galdafen.oaf;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Container;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.JXLoginPane;
import org.jdesktop.swingx.auth.LoginEvent;
import org.jdesktop.swingx.auth.LoginListener;
import org.jdesktop.swingx.auth.LoginService;
import org.jdesktop.swingx.border.DropShadowBorder;

import za.co.galdafen.oaf.actions.NavigationWrapperAction;
import za.co.galdafen.oaf.components.text.UppercaseDocument;
import za.co.galdafen.security.AuthenticationManager;
import za.co.galdafen.security.User;
import za.co.galdafen.session.ClientSession;
import za.co.galdafen.utils.Copyright;
import za.co.galdafen.utils.LogUtils;

/**
 * Class to present the login dialog 
 */
@Copyright("2008 Example Software. All rights reserved")
class LogonUIStep extends AbstractUIStep {
	
	private JXLoginPane loginPane;
	
	/**
	 * Inner class to implement LoginService 
	 */
	private final class ApplicationLoginService extends LoginService {

		/**
		 * {@inheritDoc} <p/>
		 * This implementation shuts down the application.
		 */
		@Override
		public void cancelAuthentication() {		
			super.cancelAuthentication();
			// Cancelling the login leaves no way to continue, so the whole application shuts down
			// after the base cancel.
			Application.getInstance().shutdown();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public boolean authenticate(String userName, char[] password, String server) throws Exception {
			try { //try and log in the user 
				// The user field is set before the session check, and loginSucceeded reads
				// user.getName() from it, so it must be non-null whenever true is returned.
				user = AuthenticationManager.getInstance().logon(userName, password);

				ClientSession session = null; 
				if (user != null) {
					session = Application.getInstance().login(user, null);
				}
				
				//return true if successful
				if (session != null) {
					return true;
				} else {
					//otherwise return false
					return false;
				}

			} catch (Exception e) {
				//trap any exceptions and display it in the loginPane
				loginPane.setErrorMessage("<html><b>Login Failed</b><br>" + e.getMessage() + "</html>");
				return false;
			}			
		}

	} // end inner class

	private JPanel ui = null;
	private Component firstComponent = null;
	
	/** the logged on user will be set here */
	private User user = null;
	
	/** This LoginService instance will handle LoginEvents fired from the JXLoginPane */
	private LoginService loginService = null;

	/**
	 * Constructor.
	 * 
	 * @param startupStep UIStep instance to associate with the Page that this Step represents.
	 */
	protected LogonUIStep(UIStep startupStep) {
		
		// The task title is built from the application name once, at construction; a later name
		// change does not reach this step.
		super(new LogonTask(), "Welcome to " + Application.getInstance().getName(), null, startupStep);
		
		loginService = new ApplicationLoginService();
		
		//
		// Set the loginService as a listener for the LoginEvents fired from the JXLoginPane
		//
		loginService.addLoginListener(new LoginListener() {

			/**
			 * {@inheritDoc} <br>
			 * Remember the user name and move on to the parent step.
			 */
			public void loginSucceeded(LoginEvent source) {
				
				//Store the username in the preference store
				Preferences prefNode = Preferences.userNodeForPackage(Application.getInstance().getClass());
				// The node and the "lastUser" key must match those read in getUI, or the stored
				// name is never prefilled.
				prefNode.put("lastUser", user.getName());
				try {
					//make sure that the preference is flushed to the backing store immediately
					prefNode.flush();
				} catch (BackingStoreException e) {
					LogUtils.logException(e);
				}
				
				//make the parent step of this LogonUI step the current UI step
				Application.getInstance().setUiStep(parentStep);
				
			}

			public void loginStarted(LoginEvent source) {
				//do nothing
			}

			/**
			 * {@inheritDoc} <br>
			 * Show the exception in a popup.
			 */
			public void loginFailed(LoginEvent source) {
				Throwable cause = source.getCause();
				if (cause != null) {
					Application.showThrowable(ui, "Failed to Authenticate user", cause);
				}
				// firstComponent must have been found by fixTextFields; with no focusable text
				// field this call has nothing to focus.
				firstComponent.requestFocusInWindow();
			}

			/**
			 * {@inheritDoc} <br>
			 * Exit the application as the user cannot continue.
			 */
			public void loginCanceled(LoginEvent source) {
				Application.getInstance().shutdown();
			}

		});

		//create the loginPanel using the LoginService
		loginPane = new JXLoginPane(loginService);
		
		// Fix the text fields to uppercase
		synchronized (loginPane.getTreeLock()) {
			fixTextFields(loginPane);	
		}
		
		// The pane's own "login" action is wrapped and offered as the only action group of this
		// step, so logging in is started from the nav bar.
		Action loginAction = new NavigationWrapperAction(loginPane.getActionMap().get("login"));
		ActionGroup ag = new ActionGroup();
		ag.addAction(loginAction);
		
		addActionGroup(ag);
	}

	/**
	 * called to change all the textfields to an UppercaseDocument
	 * 
	 * @param container the container whose text fields are changed, recursively
	 */
	private void fixTextFields(Container container) {
		// Depth-first walk: firstComponent ends up as the first focusable text field found in that
		// order.
		for(Component comp : container.getComponents()) {
			if (comp instanceof JTextComponent) {
				//set the first field that is focusable

				if(firstComponent == null && comp.isFocusable()) {
					firstComponent = comp;
				}
				//check for uppercase
				JTextComponent textComp = (JTextComponent)comp;
				// Password fields keep their own document so the password's case is sent
				// unchanged.
				if(!(textComp instanceof JPasswordField)) {
					// Replacing the document drops any text already in the field, which is why the
					// last user name is set later, in getUI.
					textComp.setDocument(new UppercaseDocument());	
				}
				
			} else if (comp instanceof Container) { //recurse
				fixTextFields((Container)comp);
			}
		}
	}

	/**
	 * {@inheritDoc} <p/>
	 * This implementation returns a panel with the <code>loginPane</code> centred in it
	 */
	@Override
	public JComponent getUI() {

		// Built once and reused on later calls.
		if (ui == null) {

			
			// Create the ui PanelBuilder for the login pane
			ui = new JPanel();
			PanelBuilder pb = new PanelBuilder(new FormLayout("default:grow", "fill:default:grow"), ui);
			CellConstraints cc = new CellConstraints();
			pb.add(loginPane, cc.xywh(1, 1, 1, 1, CellConstraints.CENTER, CellConstraints.CENTER));
			
			//set the borders
			loginPane.setBorder(new CompoundBorder(new DropShadowBorder(), new CompoundBorder(new LineBorder(UIManager.getColor("tertiary")), BorderFactory.createEmptyBorder(3, 3, 3, 3))));
			
			//
			// Set the username to the last user on the client machine
			//
			Preferences prefNode = Preferences.userNodeForPackage(Application.getInstance().getClass());
			// Falls back to "" when no user has logged on before on this machine.
			String lastUser = prefNode.get("lastUser", "");
			loginPane.setUserName(lastUser);
		}

		return ui;
	}

	/**
	 * {@inheritDoc}<br> 
	 * This implementation gives the focus to the first focusable text field.
	 */
	@Override
	public void activate() {
		firstComponent.requestFocusInWindow();
	}

}
