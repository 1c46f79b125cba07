/*
 * Provides the shared base for a Swing desktop client. A single static instance drives startup,
 * screen navigation, login and shutdown, and also backs the static message and error dialog
 * helpers. startup() registers the object as a JMX MBean. It then moves to the event thread, where
 * it pushes an exception-catching event queue, prepares Swing and the main frame, shows the first
 * UIStep and runs initialize(). The StartupWorker that initialize() runs loads comms settings,
 * connects the comms session and starts the scheduler under a progress dialog, and a failure there
 * shuts the application down. The show* helpers route through formatMessage and either
 * MessageDisplayer or showThrowable, so dialogs open on the event thread, and the shared
 * showingMessage flag stops the event queue from stacking error panes while one is open.
 */
package za.co.galdafen.oaf;

import com.jgoodies.forms.layout.LayoutMap;
import com.jgoodies.validation.ValidationResult;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.event.EventListenerList;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

import org.jdesktop.swingx.JXErrorPane;
import org.jdesktop.swingx.error.ErrorInfo;
import org.jdesktop.swingx.error.ErrorReporter;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

import za.co.galdafen.core.practice.Practice;
import za.co.galdafen.datamanager.DataSet;
import za.co.galdafen.oaf.events.ApplicationNavigationEvent;
import za.co.galdafen.oaf.events.ApplicationNavigationListener;
import za.co.galdafen.oaf.progress.ProgressDialog;
import za.co.galdafen.oaf.progress.ProgressWorker;
import za.co.galdafen.oaf.session.SessionManager;
import za.co.galdafen.oaf.usecase.InteractionNode;
import za.co.galdafen.security.AuthenticationManager;
import za.co.galdafen.security.User;
import za.co.galdafen.services.Scheduler;
import za.co.galdafen.session.ClientSession;
import za.co.galdafen.session.CommsException;
import za.co.galdafen.session.CommsSession;
import za.co.galdafen.session.CommsSessionEvent;
import za.co.galdafen.utils.Copyright;
import za.co.galdafen.utils.LogUtils;
import za.co.galdafen.utils.Settings;
import za.co.galdafen.utils.Utils;
import za.co.galdafen.utils.validation.ValidationException;

/**
 * Base Abstract Class for all Applications
 *
 */
@Copyright("2007 Example Vendor")
public abstract class Application implements ApplicationMBean
{
	/**
	 * The logger is named after this class's package, so classes in that package logging under the
	 * same name share its handlers and level.
	 */
	public static final Logger LOG = Logger
			.getLogger(Application.class.getPackage().getName());

	/**
	 * Runs under a ProgressDialog started by initialize(). It reports the outcome through the
	 * inherited failed flag and keeps any exception so initialize() can log it.
	 */
	private final class StartupWorker extends ProgressWorker
	{

		/**
		 * Holds a CommsException or any other Exception that stopped startup. It stays null when
		 * startup succeeds or when loadSettings declines without throwing.
		 */
		private Throwable exception;

		@Override
		public String getDescription()
		{
			return "Starting " + Application.getInstance().getName();
		}

		@Override
		public boolean isIndeterminate()
		{
			return true;
		}

		@Override
		public boolean isInteruptable()
		{
			return false;
		}

		@SuppressWarnings("null")
		public void run()
		{
			// Failure is assumed up front, so each early return (settings dialog shut down, comms
			// error, exception) leaves failed set; only reaching the end of the try clears it.
			failed = true;
			fireProgressUpdated(-1, "Loading Configuration");
			try
			{
				// Boolean.parseBoolean gives true only for "true" in any case, so any other value
				// of galdafen.monitordc skips settings and comms and starts only the scheduler;
				// the default when the property is unset is true.
				final boolean useDC = Boolean.parseBoolean(System.getProperty("galdafen.monitordc", "true"));
				if(useDC) {
					// loadSettings returns false when the user shuts the settings dialog or when
					// loading throws IOException; in the second case it has already shown a fatal
					// error pane.
					if (!loadSettings())
						return;
	
					try
					{
						fireProgressUpdated(-1,
								"Connecting to the DataCenter");
						startCommsSession();
					}
					catch (CommsException e)
					{
						// The text is wrapped in html tags so formatMessage passes it through
						// unchanged instead of re-wrapping and sizing it.
						StringBuilder message = new StringBuilder();
						message.append("<html>");
						message.append(throwableToHtmlMessage(e));
						message.append("</html>");
						showError(null, message.toString(),
								"Communication Error");
						exception = e;
						return;
					}
				}

                fireProgressUpdated(-1, "Starting Scheduler");
                // Reached both with and without DataCenter monitoring, so the scheduler starts in
                // either mode.
                Scheduler.getInstance().startup();
                
				failed = false;
			}
			catch (Exception e)
			{
				// failed stays true here; initialize() sees the failure and logs this exception.
				exception = e;
			}
		}

		public Throwable getException()
		{
			return exception;
		}

	}

	/**
	 * startup() pushes this queue onto the system event queue, so later events are dispatched
	 * through it. An Exception from a handler is shown in an error pane with stop set to false, so
	 * the application keeps running. While another error pane is open, the Exception is only
	 * logged, which avoids nesting panes. An Error is shown and then always shuts the application
	 * down.
	 */
	protected static final class EventProcessor extends EventQueue
	{

		public EventProcessor()
		{
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.awt.EventQueue#dispatchEvent(java.awt.AWTEvent)
		 */
		@Override
		protected void dispatchEvent(AWTEvent event)
		{
			try
			{
				super.dispatchEvent(event);
			}
			catch (Exception e)
			{
				try
				{
					if (showingMessage)
					{
						LogUtils.logThrowable(e);
					}
					else
					{
						showException(null, null, e, false);
					}
				}
				catch (Exception shouldntHappen)
				{
					LogUtils.logThrowable(shouldntHappen);
				}
			}
			catch (Error e)
			{
				try
				{
					// Any failure while showing the Error is swallowed so that the shutdown below
					// still runs.
					showRuntimeError(e);
				}
				catch (Exception e1)
				{
				}
				Application.getInstance().shutdown();
			}

		}

	}

	/**
	 * Runs on the event thread through runMessageDisplayer; the result is read after run()
	 * returns.
	 */
	private static final class MessageDisplayer implements Runnable
	{
		private String options[];
		private String title;
		private String message;
		private int result;
		private int msgType;
		private int optionType;
		private Component parent;

		private MessageDisplayer(String options[], String title, String message)
		{
			this(Application.getInstance().getApplicationFrame(), options,
					message, title, JOptionPane.ERROR_MESSAGE, JOptionPane.YES_NO_OPTION);
		}

		/**
		 * With null options, JOptionPane shows the standard button for DEFAULT_OPTION.
		 */
		public MessageDisplayer(Component parent, String msg, String title,
				int msgtype)
		{
			this(parent, null, msg, title, msgtype, JOptionPane.DEFAULT_OPTION);
		}

		public MessageDisplayer(Component parent, String options[],
				String msg, String title, int messageType, int optionType)
		{
			this.parent = parent;
			this.options = options;
			this.title = title;
			this.message = msg;
			this.msgType = messageType;
			this.optionType = optionType;
		}

		public void run()
		{
			// Holds the MessageDisplayer class lock for as long as the modal dialog stays open.
			synchronized (getClass())
			{
				result = JOptionPane.showOptionDialog(parent, message, title,
						optionType, msgType, null, options, null);
			}
		}

		/**
		 * With custom options this is the index of the chosen label, with null options a
		 * JOptionPane constant, and CLOSED_OPTION when the dialog is closed. It is only meaningful
		 * after run() has returned.
		 */
		public int getResult()
		{
			return result;
		}

	}

	/**
	 * Set only through setInstance, which startup() calls first. Static helpers that call
	 * getInstance().getApplicationFrame() need it to be set already.
	 */
	private static Application	instance;
	private static final int	EXIT_OK	= 0;

	/**
	 * Volatile because showThrowable writes it on whatever thread reports the error, while
	 * EventProcessor reads it on the event thread.
	 */
	protected static volatile boolean showingMessage = false;

	/**
	 * Holds the ApplicationNavigationListener registrations that fireCurrentStepChanged walks.
	 */
	private final EventListenerList listenerList = new EventListenerList();

	/** The name of the application */
	private String				name;

	/**
	 * The current step being handled
	 */
	private UIStep				currentStep;

	/**
	 * The Main Application Frame
	 */
	protected ApplicationFrame appFrame;

	/**
	 * Recorded by shutdown(int) and returned by getExitStatus(). This class does not exit the JVM
	 * itself.
	 */
	private int exitStatus = EXIT_OK;
	/**
	 * Becomes true only at the end of a successful startup on the event thread, and is cleared
	 * first thing in shutdown.
	 */
	private volatile boolean isRunning;
	private CommsEventHandler handler;
	private MBeanServer mbeanServer;
	private ObjectName applicationObjectName;
	/**
	 * Set by initialize() from the worker's result. Once true, later calls to initialize() skip
	 * the worker.
	 */
	protected boolean started;

	private InteractionNode interactionNode;

	/**
	 * @return the instance
	 */
	public synchronized static Application getInstance()
	{
		return instance;
	}

	/**
	 * @param app
	 *            the instance to set
	 */
	protected static void setInstance(Application app)
	{
		instance = app;
	}

	protected Application(String name)
	{
		this.name = name;
	}

	/**
	 * Returns the name of the Application
	 * 
	 * @return The name of the Application
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Sets the current UIStep
	 * 
	 * @param newStep
	 */
	public void setUiStep(UIStep newStep)
	{
		// A step whose preValidate() returns false vetoes the change and leaves everything
		// untouched. A null step skips validation and simply clears the current step.
		if (newStep != null && !newStep.preValidate())
		{
			return;
		}
		UIStep oldStep = currentStep;
		if (oldStep != null)
		{
			// The old step is deactivated before input is blocked and before the frame or
			// listeners learn of the new step.
			oldStep.deactivate();
		}
		getApplicationFrame().blockInput();
		try
		{
			currentStep = newStep;
			getApplicationFrame().setCurrentStep(newStep);
			fireCurrentStepChanged(currentStep, oldStep);
			if (newStep != null)
			{
				newStep.activate();
			}
		}
		finally
		{
			// Input is re-enabled in finally, so an exception from the frame, a listener or
			// activate() cannot leave the frame blocked.
			getApplicationFrame().allowInput();
		}
	}

	/**
	 * Shuts down the Application
	 */
	public void shutdown()
	{
		shutdown(EXIT_OK);
	}

	public void shutdown(int exitStatus)
	{
		// The steps run in order: mark the application as stopped, then stop the scheduler and the
		// comms session under a progress dialog, then unregister the MBean, and finally dispose
		// the owned windows and the frame.
		this.exitStatus = exitStatus;
		// Synchronized so it pairs with the synchronized isRunning() reader.
		synchronized (this)
		{
			isRunning = false;
		}
		new ProgressDialog(appFrame, new ProgressWorker() {

			public String getDescription()
			{
				return "Shutting Down";
			}

			public boolean isInteruptable()
			{
				return false;
			}

			public void run()
			{
				LOG.info("Shutting Down " + Application.this.getName());
				Scheduler.getInstance().shutdown();

				fireProgressUpdated(50, "Closing Communications");

				CommsSession.getInstance().shutdown();

				fireProgressUpdated(100, "Exiting Application");
			}

		}).doWork();
		// A JMX failure is logged so that window disposal still happens.
		try
		{
			stopManagementAgent();
		}
		catch (JMException e)
		{
			LogUtils.logException(e);
		}
		if (appFrame != null)
		{
			try
			{
				Window windows[] = appFrame.getOwnedWindows();
				for (int i = 0; i < windows.length; i++)
					windows[i].dispose();
			}
			finally
			{
				// The frame is disposed in finally, so it goes away even if disposing a child
				// window throws.
				appFrame.dispose();
			}
		}
	}

	public final ApplicationFrame getApplicationFrame()
	{
		// The frame is created lazily on first use. Subclasses choose its type by overriding
		// createDefaultAppFrame, and the first call fixes that choice.
		if (appFrame == null)
		{
			appFrame = createDefaultAppFrame();
		}
		return appFrame;
	}

	/**
	 * Creates the default AppFrame
	 */
	protected ApplicationFrame createDefaultAppFrame()
	{
		return new DefaultApplicationFrame();
	}

	/**
	 * Starts the Applicaiton
	 * 
	 * @throws Exception
	 * 
	 */
	protected final void startup() throws Exception
	{
		// The instance is published before anything else so that StartupWorker and the static
		// helpers can reach it through getInstance().
		setInstance(this);
		startup(null);
	}

	protected abstract UIStep getStartupStep();

	protected final void startup(final UIStep step) throws Exception
	{
		// Process Command Arguments
		processCommandLineArgs();
		try
		{
			// JMX registration is optional: a failure is only logged and startup goes on.
			startManagementAgent();
		}
		catch (JMException e)
		{
			LogUtils.logException(e);
		}
		// The rest of startup runs on the event thread, and the caller blocks until it returns.
		safeInvokeAndWait(new Runnable() {

			public void run()
			{
				UIStep startupStep = step;
				if (startupStep == null)
				{
					startupStep = getStartupStep();
				}

				// The catching queue is pushed before the frame is built, so exceptions raised by
				// later UI events go to an error pane instead of the default handler.
				Toolkit.getDefaultToolkit().getSystemEventQueue().push(
						new EventProcessor());

				initSwing();

				// Setup App Frame
				getApplicationFrame().prepare();
				setUiStep(startupStep);
				getApplicationFrame().setTitle(getTitle());
				getApplicationFrame().setIconImages(getIconImages());
				getApplicationFrame().setLocationRelativeTo(null);

				getApplicationFrame().setVisible(true);

				// The startup worker runs only after the frame is visible, and its progress dialog
				// is owned by that frame.
				initialize();

				// When the startup worker failed, the application shuts down and isRunning stays
				// false.
				if (!started)
				{
					Application.this.shutdown();
					return;
				}
				if(startupStep != null) {
					startupStep.activate();
				}
				isRunning = true;
			}
		});
	}

	private void processCommandLineArgs()
	{
	}

	private void startManagementAgent() throws JMException
	{
		// A lone existing MBeanServer is reused. With none or with several, a new one is created.
		// If the name is already registered on the reused server, registerMBean throws a
		// JMException, which startup() logs.
		mbeanServer = null;
		// Create a MBeanServer
		ArrayList<MBeanServer> mbeanServers = MBeanServerFactory
				.findMBeanServer(null);
		if (mbeanServers.size() == 1)
		{
			mbeanServer = mbeanServers.get(0);
		}
		else
		{
			mbeanServer = MBeanServerFactory.createMBeanServer();
		}
		// Register the Application
		applicationObjectName = new ObjectName(
				"za.co.galdafen.oaf:name=Application");
		mbeanServer.registerMBean(this, applicationObjectName);
	}

	private void stopManagementAgent() throws JMException
	{
		if (mbeanServer != null && applicationObjectName != null)
		{
			mbeanServer.unregisterMBean(applicationObjectName);
			// Clearing the name makes a second call a no-op.
			applicationObjectName = null;
		}
	}

	private boolean loadSettings()
	{
		LOG.info(Messages.getString("Application.LoadingConfig"));

		LOG.fine(Messages.getString("Application.LoadingComms"));

		Settings commsSettings = null;

		try
		{
			// Load the Comms Settings
			commsSettings = CommsSession.getInstance().loadSettings();

			// The settings dialog opens when the settings file does not exist or has no
			// dataCenter.Host. Otherwise the loaded settings are accepted as they are.
			if (!commsSettings.exists()
					|| commsSettings.getString("dataCenter.Host") == null)
			{
				ChangeCommsSettingsDialog changeSettings = new ChangeCommsSettingsDialog(
						null, commsSettings);
				changeSettings.setModal(true);
				changeSettings.setVisible(true);
				if (changeSettings.isShutDown())
				{
					// terminate the application
					return false;
				}
				commsSettings = changeSettings.getSettings();

				// Only changed settings are written back.
				if (commsSettings.isDirty())
				{
					// Save the changes
					commsSettings.save();
				}
			}
			return true;
		}
		catch (IOException e)
		{
			showFatalException(Messages.getString("Application.SettingsLoadFailed"), e);
			return false;
		}
	}

	private void startCommsSession() throws CommsException
	{
		// Registering the handler before startup() lets it receive events raised while the session
		// starts.
		CommsSession.getInstance().addSessionListener(getHandler());
		CommsSession.getInstance().startup();
	}

	private CommsEventHandler getHandler()
	{
		// Created once and reused, so repeated comms startups pass the same handler object.
		if (handler == null)
		{
			handler = new CommsEventHandler(this);

		}
		return handler;
	}

	private List<? extends Image> getIconImages()
	{
		ArrayList<Image> images = new ArrayList<Image>();

		// Expects application.png under icons/tiny next to the subclass or next to Application.
		// getTinyIcon returns null when neither has it.
		images.add(((ImageIcon) getTinyIcon("application.png")).getImage());

		return images;
	}

	protected String getTitle()
	{
		// Built from the name, " v" and the package implementation version from the jar manifest.
		// Inside the framework the package may already be defined by the class path's loader,
		// which leaves it without the manifest's attributes; the bundle's headers still hold them.
		String version = getClass().getPackage().getImplementationVersion();
		Bundle bundle = FrameworkUtil.getBundle(getClass());
		if (version == null && bundle != null)
			version = bundle.getHeaders().get("Implementation-Version");
		// trim() only strips spaces from the ends of the combined string. When neither source
		// yields a version, the text "null" follows " v".
		String title = getName() + " v" + version;
		return title.trim();
	}

	/**
	 * Performs any initialization required for Swing.
	 */
	protected void initSwing()
	{
		// initialize the Application LookAndFeel
		// Check if these properties aren't set
		if (System.getProperty("sun.awt.noerasebackground") == null)
		{
			// The property is set only when unset, so a value given on the command line wins.
			System.setProperty("sun.awt.noerasebackground", "false");
		}

		// Dynamic layout, meaning relayout while a window is resized, is switched on only when the
		// desktop reports support for it.
		if (Boolean.TRUE.equals(Toolkit.getDefaultToolkit().getDesktopProperty(
				"awt.dynamicLayoutSupported")))
		{
			Toolkit.getDefaultToolkit().setDynamicLayout(true);
		}

		try
		{
			// If the look and feel fails to load, the failure is logged and the current look and
			// feel stays.
			UIManager.setLookAndFeel("za.co.galdafen.plaf.MesLookAndFeel");
		}
		catch (Exception e)
		{
			LogUtils.logException(e);
		}
		// Set Global Variable
		LayoutMap rootLayoutMap = LayoutMap.getRoot();
		rootLayoutMap.columnPut("mededilabelgap", "2px");
		rootLayoutMap.rowPut("mededirowgap", "fill:2px");

	}

	static void safeInvokeAndWait(Runnable doWork)
	{
		// Running inline on the event thread is needed because EventQueue.invokeAndWait throws an
		// Error when called from that thread.
		if (EventQueue.isDispatchThread())
		{
			doWork.run();
		}
		else
		{
			try
			{
				EventQueue.invokeAndWait(doWork);
			}
			catch (InterruptedException e)
			{
				LogUtils.logException(e);
			}
			catch (InvocationTargetException e)
			{
				// An exception thrown by doWork reaches here wrapped in InvocationTargetException
				// and is only logged, so the caller continues as if the work had completed.
				LogUtils.logException(e);
			}
		}
	}

	public static void safeInvokeLater(Runnable doWork)
	{
		if (EventQueue.isDispatchThread())
		{
			// On the event thread the work runs at once, ahead of events already queued, rather
			// than being posted.
			doWork.run();
		}
		else
		{
			EventQueue.invokeLater(doWork);
		}
	}

	/**
	 * Check to see if we need to set the default language for the user.
	 * 
	 * @param user
	 * @param language
	 * @throws ValidationException
	 * @throws SecurityException
	 */
	private void checkUserDefaultLanguage(User user, String language)
			throws SecurityException, ValidationException
	{
		// Acts only when a language is given and differs, ignoring case, from the user's stored
		// language. The user's stored language must not be null.
		if (language != null
				&& !user.getLanguage().equalsIgnoreCase(language))
		{
			// Only an exact "AFRIKAANS" changes the JVM default locale, and it changes it to af.
			// Other languages change only the user record.
			if (Utils.equals(language, "AFRIKAANS"))
			{
				Locale locale = new Locale("af");
				Locale.setDefault(locale);
			}
			user.setLanguage(language);
			int result = showConfirmation(String.format(Messages
					.getString("LanguageChangeConfirmation"), new Object[] {
					language }), Messages.getString("Language"));
			// The language is set on the user either way, but it is written only when the user
			// answers Yes.
			if (result == JOptionPane.YES_OPTION)
			{
				user.write();
			}
		}
	}
	
	/**
	 * Displays the Dialog to allow the user to change
	 * his current dataset
	 */
	public void switchDataSet() {
		Practice practice = null;
		// Requires an active session, because the current user is taken from it.
		User user = SessionManager.getInstance().getActiveSession().getUser();
		DataSet currentDataSet = selectDataSet(user);
		// A null result means the selection dialog was shut down, and the switch is abandoned
		// silently.
		if (currentDataSet != null)
		{
			// select the practice for the dataset
			try
			{
				practice = Practice.getPracticeForDataSet(currentDataSet);
			}
			catch (SQLException e)
			{
				// showException(e) also queues a shutdown. Practice then stays null, so the
				// no-practice message follows the error pane.
				showException(e);
			}
			if (practice == null)
			{
				showError(Messages.getString("Application.NoPracticeForDataSet"));
			}
			else
			{
				ClientSession clientSession = SessionManager.getInstance()
						.createClientSession();
				// create the context
				clientSession.setContext(practice, user);
				SessionManager.getInstance().setActiveSession(clientSession);
				
				// The new session starts again at the application's startup step.
				setUiStep(getStartupStep());
			}
		}
	}

	/**
	 * Gets the dataset to use for logging in.
	 * 
	 * @param user
	 * @param dataSets
	 * @return
	 */
	private DataSet selectDataSet(User user, DataSet[] dataSets)
	{
		DataSet ret = null;
		// Exactly one DataSet is taken without asking. Zero or several open the selection dialog,
		// so login() avoids calling this with an empty array.
		if (dataSets.length == 1)
		{
			ret = dataSets[0];
		}
		else
		{
			DataSetSelectionDialog datasetListDialog = new DataSetSelectionDialog(
					appFrame, user);
	
			datasetListDialog.setModal(true);
			datasetListDialog.setVisible(true);
	
			// Swing settings are applied again after the dialog closes.
			initSwing();
	
			// A shut-down dialog yields null, which callers treat as a cancel.
			if (datasetListDialog.getShutDownStatus())
			{
				return null;
			}
			ret = datasetListDialog.getSelectedDataSet();
		}
		return ret;
	}
	
	private DataSet selectDataSet(User user)
	{
		DataSet dataSets[] = AuthenticationManager.getInstance().getDataSetsForUser(user);

		return selectDataSet(user, dataSets);
	}
	
	/**
	 * Adds a Navigation Listener
	 * 
	 * @param l
	 *            The Listener to add
	 */
	public void addNavigationListener(ApplicationNavigationListener l)
	{
		listenerList.add(ApplicationNavigationListener.class, l);
	}

	/**
	 * Removes a Navigation Listener
	 * 
	 * @param l
	 */
	public void removeNavigationListener(ApplicationNavigationListener l)
	{
		listenerList.remove(ApplicationNavigationListener.class, l);
	}

	protected void fireCurrentStepChanged(UIStep newStep, UIStep oldStep)
	{
        // EventListenerList stores pairs of class and listener in a flat array. With two listeners
        // the array has four entries, so i takes 2 and then 0, and the later-added listener hears
        // first.
        Object[] listeners = listenerList.getListenerList();
        ApplicationNavigationEvent e = null;

        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length-2; i>=0; i-=2)
        {
            if (listeners[i] == ApplicationNavigationListener.class)
            {
            	// One event object is created lazily and shared by the listeners, and none is
            	// created when there are no listeners.
            	if(e == null) {
            		e = new ApplicationNavigationEvent(this, newStep, oldStep);
            	}

                ((ApplicationNavigationListener)listeners[i+1]).currentStepChanged(e);
            }
        }
		
	}

	public static int showConfirmation(String message, String title)
	{
		// The dialog runs on the calling thread, not through safeInvokeAndWait. It is owned by the
		// appFrame field, which may be null, and returns YES_OPTION, NO_OPTION or CLOSED_OPTION.
		return JOptionPane.showConfirmDialog(Application.getInstance().appFrame, formatMessage(message), title, JOptionPane.YES_NO_OPTION);
	}

	public static void showError(Component parent, String msg, String title)
	{
		showMessage(parent, msg, title, JOptionPane.ERROR_MESSAGE);
	}

	public static void showError(Component parent, String msg)
	{
		showError(parent, msg, Messages.getString("Application.Error"));
	}

	public static void showError(String msg)
	{
		// With a null parent the dialog gets no owner. getBottomOwnerWindow is not consulted on
		// this path.
		showError((Component) null, msg);
	}

	public static void showError(String msg, String title)
	{
		showError(Application.getInstance().getApplicationFrame(), msg, title);
	}

	public static int showError(String message, String title, String[] options)
	{
		// The buttons carry the given option labels and the return value is the chosen index. The
		// message goes to the dialog without formatMessage.
		MessageDisplayer msgDisplayer = new MessageDisplayer(options, title,
				message);
		return runMessageDisplayer(msgDisplayer);

	}

	private static int runMessageDisplayer(MessageDisplayer msgDisplayer)
	{
		// The option index, or JOptionPane.CLOSED_OPTION.
		safeInvokeAndWait(msgDisplayer);
		return msgDisplayer.getResult();
	}

	public static void showException(Exception e)
	{
		showException(null, null, e, true);
	}

	public static void showException(Component parent, Exception e)
	{
		showException(parent, null, e, true);
	}

	public static void showFatalException(String msg, Exception e)
	{
		showException(null, msg, e, true);
	}

	public static void showException(String msg, Exception e)
	{
		showException(null, msg, e, false);
	}

	public static void showException(Component parent, String msg, Exception e)
	{
		showException(parent, msg, e, true);
	}

	public static void showException(Component parent, String msg,
			Exception e, boolean stop)
	{
		showThrowable(parent, msg, e);

		// When stop is true, shutdown is queued on the event thread after the error pane has
		// closed. Without an instance nothing is queued. The overloads that pass stop as true are
		// showException(e), showException(parent, e), showFatalException and showException(parent,
		// msg, e).
		if (stop && instance != null)
		{
			EventQueue.invokeLater(new Runnable() {

				public void run()
				{
					Application.getInstance().shutdown();
				}
			});

		}
	}

	/**
	 * @param message
	 * @param title
	 */
	public static void showInformation(String message, String title)
	{
		showMessage(message, title, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * @param msg
	 * @param title
	 * @param messageType
	 */
	public static void showMessage(Component parent, String msg, String title, int messageType)
	{
		// A null message becomes an error pane for a NullPointerException with this call's stack.
		// Because showException(npe) passes stop as true, that error pane is followed by shutdown.
		if (msg == null)
		{
			NullPointerException npe = new NullPointerException();
			npe.fillInStackTrace();
			showException(npe);
			return;
		}

		msg = formatMessage(msg);

		MessageDisplayer r = new MessageDisplayer(parent,
				msg, title, messageType);

		runMessageDisplayer(r);
	}

	/**
	 * Wraps a plain text message in HTML sized to fit the screen; HTML
	 * messages are returned unchanged.
	 */
	static String formatMessage(String msg)
	{
		if (BasicHTML.isHTMLString(msg)) {
			return msg;
		}
		
		// The two-character line-break pairs are matched before a lone newline, so each pair
		// yields one br. A lone carriage return is left as is.
		msg = msg.replaceAll("((\\n\\r)|(\\r\\n)|\\n)","<br>");

		View v = BasicHTML.createHTMLView(new JLabel(), "<html><body>" + msg + "</body></html>");
		
		Rectangle maximumWindowBounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();

		// The width is the rendered preferred width plus 10, capped at the usable screen width
		// minus 200. A 300px message gives 310, while a 2000px message on 1920px of usable width
		// gives 1720.
		int width = Math.min((int) v.getPreferredSpan(View.X_AXIS) + 10, maximumWindowBounds.width - 200);

		msg = "<html><body style=\"width:" + width + ";\" width=\"" + width + "\">" + msg + "</body></html>";
		return msg;
	}

	public static void showMessage(String msg, String title, int messageType)
	{
		showMessage(Application.getInstance().getApplicationFrame(), msg, title, messageType);		
	}

	/**
	 * @param owner
	 * @param message
	 * @param title
	 * @param messageType
	 * @param options
	 * @return
	 */
	public static int showMessage(Component owner, String message, String title,
			int messageType, String[] options)
	{
		// Shown directly on the calling thread. With null options the YES_NO_OPTION buttons
		// appear, so the return is YES_OPTION, NO_OPTION or CLOSED_OPTION.
		return JOptionPane.showOptionDialog(getBottomOwnerWindow(owner), formatMessage(message), title,
				JOptionPane.YES_NO_OPTION, messageType, null, options, null);
	}

	/**
	 * @param e
	 */
	public static void showRuntimeError(Error e)
	{
		showThrowable(null, null, e);
	}

	public final static void showThrowable(Component owner, String msg,
			final Throwable t)
	{

		// While the flag is set, EventProcessor only logs further exceptions instead of opening
		// another pane. It is cleared once the dialog has closed.
		showingMessage = true;

		owner = getBottomOwnerWindow(owner);

		msg = formatThrowableMessage(msg, t);

		LogUtils.logThrowable(t);

		final ErrorInfo errorInfo = new ErrorInfo("Unexpected Error", msg,
				null, null, t, null, null);

		final String message = msg;
		final Component parent = owner;

		Runnable runnable = new Runnable() {
			public void run()
			{
				try
				{
					JLabel label = new JLabel();
					View v = BasicHTML.createHTMLView(label, message);
					
					JXErrorPane pane = new JXErrorPane();

					pane.setErrorInfo(errorInfo);
					
					pane.setErrorReporter(getInstance().getErrorReporter());
					
					final Rectangle maximumWindowBounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
					
					// The pane is sized from the message's rendered span plus a margin of 120 by
					// 80, capped at the screen minus 20 by 50. A 400 by 200 message gives a 520 by
					// 280 pane.
					final int width = Math.min(maximumWindowBounds.width - 20, 120 + (int)v.getPreferredSpan(View.X_AXIS));
					final int height = Math.min(maximumWindowBounds.height - 50, 80 + (int)v.getPreferredSpan(View.Y_AXIS));

					Dimension size = new Dimension(width, height);
					pane.setPreferredSize(size);

					// A parent that is hidden is dropped, so the dialog is not attached to an
					// invisible window.
					JDialog dlg = JXErrorPane.createDialog(
							parent == null || ! parent.isVisible() ? null : parent,
									pane);
					dlg.pack();
					dlg.setVisible(true);
				}
				catch (Exception e)
				{
					// Failures while building or showing the pane are only logged, so the flag
					// below is still cleared.
					LogUtils.logThrowable(e);
				}
			}
		};

		safeInvokeAndWait(runnable);
		showingMessage = false;
	}

	protected static Component getBottomOwnerWindow(Component owner)
	{
		// An explicit owner is returned as it is. Otherwise the application frame is used, or the
		// first known frame when the application frame is missing or hidden.
		if(owner != null) {
			return owner;
		}
		Frame frame = getInstance() == null ? null : getInstance().appFrame;
		Component actualOwner = frame;

		if (actualOwner == null || !actualOwner.isVisible())
		{
			Frame[] frames = JFrame.getFrames();
			if (frames != null && frames.length > 0)
			{
				frame = frames[0];
				actualOwner = frame;
			}
		}

		if (actualOwner != null)
		{
			// Only windows owned directly by that frame are checked. The first visible modal
			// JDialog among them becomes the owner, so the new dialog opens above it.
			for (Window window : frame.getOwnedWindows())
			{
				if (window.isVisible() && window instanceof JDialog)
				{
					JDialog dlg = (JDialog) window;
					if (dlg.isModal())
					{
						actualOwner = window;
						break;
					}
				}
			}
		}
		return actualOwner;
	}

	protected ErrorReporter getErrorReporter()
	{
		// Returns null here; subclasses override it to give the error pane a reporter.
		return null;
	}

	static String formatThrowableMessage(String msg, final Throwable t)
	{
		// A null or empty message gets a generic h3 heading. Otherwise the message becomes an h1,
		// so "Save failed" becomes an h1 reading Save failed, followed by the throwable details.
		if (msg == null || msg.length() == 0)
		{
			msg = "<h3>An Unexpected Error occured :</h3>";
		}
		else
		{
			msg = "<h1>" + msg + "</h1>";
		}

		// The combined text does not start with an html tag, so formatMessage wraps it and sizes
		// its width.
		msg = formatMessage(msg + throwableToHtmlMessage(t));
		return msg;
	}

	private static String throwableToHtmlMessage(final Throwable t)
	{
		String msg = "<b>" + t.getClass().getName() + "</b><h2>" + t.getMessage() + "</h2>";

		Throwable cause = t.getCause();

		// Only the immediate cause is shown, not any deeper ones.
		if (cause != null)
		{
			msg = msg + "<b>Caused By : " + cause.getClass().getName() + "</b><br>"
					+ cause.getMessage();
		}

		return msg;
	}

	public static void showValidationError(Component owner, String msg) {
		showError(owner, msg, Messages.getString("Application.ValidationError"));		
	}
	
	public static void showValidationError(String msg)
	{
		// Uses a fixed English title and the application frame, unlike the overload with an owner,
		// which takes a localized title.
		showError(msg, "Validation Error");
	}

	public static void showWarning(Component comp, String msg) {
		showWarning(comp, msg, false);
	}

	public static int showWarning(Component comp, String msg, boolean add_ok_cancel)
	{
		// With add_ok_cancel set, Yes and No buttons appear and the choice is returned. Otherwise
		// OK_OPTION is returned whatever the user did.
		if (add_ok_cancel)
		{
			return Application.showMessage(comp, msg, Messages.getString("Application.Warning"),
					JOptionPane.WARNING_MESSAGE, null);
		}
		else
		{
			Application.showMessage(comp, msg, Messages.getString("Application.Warning"),
					JOptionPane.WARNING_MESSAGE);
			return JOptionPane.OK_OPTION;
		}
	}
	
	public static void showWarning(String msg)
	{
		showWarning(Application.getInstance().getApplicationFrame(), msg, false);
	}

	public static int showWarning(String msg, boolean add_ok_cancel)
	{
		return showWarning(Application.getInstance().getApplicationFrame(), msg, add_ok_cancel);
	}

	/**
	 * Gets the Icon with the given name
	 * @param name 
	 * @return
	 */
	public Icon getTinyIcon(String name) {
		// A relative resource path resolves against the class's package, so the subclass's package
		// is searched first and Application's package second. The result is null when neither has
		// the file.
		Icon ret = getIcon(getClass(), "icons/tiny/" + name);
		if(ret == null) {
			ret = getIcon(Application.class, "icons/tiny/" + name);
		}
		return ret;
	}
	
	public Icon getSmallIcon(String name) {
		Icon ret = getIcon(getClass(), "icons/small/" + name);
		if(ret == null) {
			ret = getIcon(Application.class, "icons/small/" + name);
		}
		return ret;
	}
	
	/**
	 * Gets the Small Icon for the class
	 * @param clazz
	 * @param name
	 * @return
	 */
	public Icon getSmallIcon(Class<?> clazz, String name) {
		Icon ret = getIcon(clazz, "icons/small/" + name);
		if(ret == null) {
			// The fallback searches for the bare name without the icons/small prefix.
			ret = getIcon(name);
		}
		return ret;
	}

	public Icon getIcon(String name) {
		// The search order is subclass package, Application package, then images/ under each. The
		// casts hold because the private getIcon only ever creates ImageIcon.
		ImageIcon icon = (ImageIcon) getIcon(getClass(), name);
		if(icon == null) {
			icon = (ImageIcon) getIcon(Application.class, name);
		}
		if(icon == null) {
			icon = (ImageIcon) getIcon(getClass(), "images/" + name);
		}
		if(icon == null) {
			icon = (ImageIcon) getIcon(Application.class, "images/" + name);
		}
		return icon;
	}

	public Image getImage(String name) {
		ImageIcon icon = (ImageIcon) getIcon(name);
		return icon == null ? null : icon.getImage();
	}

	/**
	 * @param clazz
	 * @param name
	 * @return 
	 */
	private Icon getIcon(Class<?> clazz, String name)
	{
		Icon ret = null;
		// Returns null rather than an empty icon when the resource is missing.
		URL url = clazz.getResource(name);
		if(url != null) {
			ret = new ImageIcon(url);
		}
		return ret;
	}

	public synchronized boolean isRunning()
	{
		return isRunning;
	}

	@Deprecated
	public ClientSession getClientSession() {
		return SessionManager.getInstance().getActiveSession();
	}

	/**
	 * @return the currentStep
	 */
	public UIStep getCurrentStep()
	{
		return currentStep;
	}

	public static void showValidationMessages(ValidationResult result)
	{
		showValidationMessages(result, false);
	}
	
	public static int showValidationMessages(ValidationResult result, boolean confirmResult)
	{
		// Errors take precedence over warnings, and warnings over information. Only the warning
		// path with confirmResult set returns the user's Yes or No; the other paths return
		// OK_OPTION.
		if (result.hasErrors())
		{
			showValidationError(result.getMessagesText());
		}
		else
		{
			if (result.hasWarnings())
			{
				String message = result.getMessagesText();
				if(confirmResult) {
					// The question is appended before the text reaches formatMessage, which turns
					// the two newlines into two br tags.
					message = message + "\n\nAre you sure you want to continue?";
				}
				return showWarning(message, confirmResult);
			}
			else
			{
				showInformation(result.getMessagesText(), Messages.getString("Application.Information"));
			}
		}
		return JOptionPane.OK_OPTION;
	}

	/**
	 * @param result
	 */
	public static void showValidationMessages(Component parent, ValidationResult result)
	{
		// This variant never asks the user and shows warnings with plain OK.
		if (result.hasErrors())
		{
			showValidationError(parent, result.getMessagesText());
		}
		else
		{
			if (result.hasWarnings())
			{
				showWarning(parent, result.getMessagesText());
			}
			else
			{
				showInformation(result.getMessagesText(), Messages.getString("Application.Information"));
				
			}
		}
	}

	/* (non-Javadoc)
	 * @see za.co.galdafen.oaf.ApplicationMBean#browseTo(java.lang.String)
	 */
	public void browseTo(String url) throws IOException, URISyntaxException {
		browseTo(new URL(getApplicationBaseURL(), url));
	}

	public URL getApplicationBaseURL() throws MalformedURLException {
		// new URL throws MalformedURLException unless a handler for the "galdafen" protocol is
		// registered.
		return new URL("galdafen:///");
	}

	/**
	 * @param url
	 * @throws URISyntaxException 
	 * @throws IOException 
	 */
	public static void browseTo(URL url) throws IOException, URISyntaxException {
		if(url == null) {
			return;
		}
		// galdafen links are handled by opening their connection. Other links go to the desktop
		// browser, or do nothing when Desktop is not supported.
		if(Utils.equals(url.getProtocol(), "galdafen")) {
			URLConnection conn = url.openConnection();
			conn.connect();
		} else {
			if(Desktop.isDesktopSupported()) {
				Desktop.getDesktop().browse(url.toURI());
			}
		}
	}

	public Preferences getApplicationPreferences()
	{
		// The node follows the runtime subclass's package, so different applications keep separate
		// user preferences.
		return Preferences.userNodeForPackage(this.getClass());
	}
	
	public za.co.galdafen.core.preferences.Preferences getSystemPreferences()
	{
		return OfficeApplicationFramework.getSystemPreferences();
	}

	/**
	 * Loads the Icon Resource for the Given String
	 * @param iconName
	 * @return The ImageIcon or null
	 */
	public static final Icon loadTinyIconResource(String iconName) {
		// Looks only in Application's own package and does not consult any subclass.
		URL url = Application.class.getResource("icons/tiny/" + iconName);
		return url == null ? null : new ImageIcon(url);
	}

	public int getExitStatus() {
		return exitStatus;
	}

	protected void initialize() {
		// The startup worker runs at most once per instance after a successful start.
		if(started) {
			return;
		}
		StartupWorker startupWorker = new StartupWorker();
		ProgressDialog.showProgress(
				appFrame, startupWorker);

		// The result is read as soon as showProgress returns, so this relies on showProgress not
		// returning before the worker has run.
		started = !startupWorker.failed();
		if(!started) {
			if (startupWorker.getException() != null)
			{
				LogUtils.logThrowable(startupWorker.getException());
			}
		}
	}

	/**
	 * Initiates a login on the server...
	 * @param user
	 * @param language
	 * @throws SecurityException 
	 */
	ClientSession login(User user, String language) throws SecurityException
	{
		Practice practice = null;
		
		// Returns null for a cancelled login, a failed language check, a user without DataSets who
		// is not a system user, a shut-down DataSet dialog or a database error.
		if(user == null) {
			// User Cancelled.
			return null;
		}
		// Check the user language
		try
		{
			checkUserDefaultLanguage(user, language);
		}
		catch (Exception e)
		{
			LogUtils.logException(e);
			return null;
		}

		// Determin the dataset to use...
		DataSet newDataSet = null;
		DataSet[] datasets = AuthenticationManager.getInstance().getDataSetsForUser(
				user);
		if (datasets.length == 0)
		{
			// A system user with no DataSets continues with a null practice.
			if(!user.isSystemUser()) {
				showError("No DataSets have been defined for this User");
				return null;
			}
		}
		
		if(datasets.length > 0) {

			newDataSet = selectDataSet(user, datasets);
	
			if (newDataSet == null && datasets.length > 0)
			{
				// user shut down the dialog
				return null;
			}
		}
		if(newDataSet != null) {
			try
			{
				practice = Practice.getPracticeForDataSet(newDataSet);
			}
			catch (SQLException e)
			{
				// showException(e) also queues a shutdown.
				showException(e);
				return null;
			}
		}

		ClientSession mySession = ClientSession.createClientSession();
		mySession.setContext(practice, user);

		// The session is returned even when access is refused, but only an allowed session becomes
		// the active one.
		if(checkUserAccess(mySession)) {
			SessionManager.getInstance().setActiveSession(mySession);
		}

		return mySession;
	}

	/**
	 * Checks that the new Session may access the Application. Throw a SecurityException if not
	 * @param session The session being accessed
	 * @throws SecurityException if the current session does not have rights to access the application
	 */
	protected boolean checkUserAccess(ClientSession session) throws SecurityException {
		// Allows every session by default. Subclasses refuse a session by returning false or by
		// throwing.
		return true;
	}

	/**
	 * Gets the application folder
	 * @return
	 */
	public static File getApplicationFolder()
	{
		// Uses the app.dir system property, falls back to the working directory, and resolves the
		// result to an absolute path.
		return new File(getApplicationFolderName()).getAbsoluteFile();
	}

	/**
	 * Gets the user folder
	 * @return
	 */
	public static File getUserFolder()
	{
		// Uses user.home, falls back to the working directory, and resolves the result to an
		// absolute path.
		return new File(System.getProperty("user.home", System.getProperty("user.dir"))).getAbsoluteFile();
	}

	public static String getApplicationFolderName() {
		return System.getProperty("app.dir", System.getProperty("user.dir"));
	}

	public String getStringResource(String string)
	{
		// Returns the key unchanged.
		return string;
	}

	@Deprecated
	public InteractionNode getCurrentNode()
	{
		// Falls back to the root node named galdafen while no node has been set.
		return interactionNode == null ? getRootNode() : interactionNode;
	}

	@Deprecated
	public InteractionNode getRootNode()
	{
		return InteractionNode.getRoot("galdafen");
	}

	@Deprecated
	public void setCurrentNode(InteractionNode interactionNode)
	{
		this.interactionNode = interactionNode;

	}

	/**
	 * Default impl does nothing - To be overridden by application
	 * 
	 * @see za.co.galdafen.oaf.ApplicationMBean#handleMonitorCommand(za.co.galdafen.session.CommsSessionEvent)
	 */
	public void handleMonitorCommand(final CommsSessionEvent evt)
	{
	}

}
