/*
 * Drives the application's start against a ServerSocket on a free port, whose port is written into
 * comms.properties. The tests check the settings dialog, a failed connection, a lost session and a
 * shutdown command. Each test starts from a stopped application with no settings file and with
 * monitoring switched on, and tearDown undoes both.
 */
package za.co.galdafen.oaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import za.co.galdafen.utils.Settings;

/**
 * P1 (its DataCenter part), P2 and P3: the start connects to the DataCenter of
 * the comms settings; this test's server socket plays the DataCenter.
 */
public class DataCenterTest {

	private ServerSocket dataCenter;
	private File settings;

	@Before
	public void setUp() throws Exception {
		TestSupport.stopApplication();
		System.setProperty("galdafen.monitordc", "true");
		// Port 0 lets the system pick a free port, which is read back with getLocalPort.
		dataCenter = new ServerSocket(0);
		settings = new File(System.getProperty("app.dir"), "comms.properties");
		// When no settings file is written, the tests expect the start to ask for the settings in
		// a dialog.
		settings.delete();
	}

	@After
	public void tearDown() throws Exception {
		dataCenter.close();
		TestSupport.stopApplication();
		System.setProperty("galdafen.monitordc", "false");
		settings.delete();
	}

	private void writeSettings() throws Exception {
		Writer out = new FileWriter(settings);
		// Two lines in properties form, giving the host and the server's port as the comms session
		// reads them.
		out.write("dataCenter.Host=localhost\ndataCenter.ProxyPort=" + dataCenter.getLocalPort() + "\n");
		out.close();
	}

	private void waitUntilStopped() throws Exception {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !Application.getInstance().isRunning();
			}
		});
	}

	@Test
	public void askedSettingsAreSavedAndTheStartConnects() throws Exception {
		Thread starter = TestSupport.startInBackground();
		JDialog dialog = TestSupport.waitForDialog("Communication Settings");
		List<JTextField> fields = TestSupport.find(dialog.getContentPane(), JTextField.class);
		TestSupport.setText(fields.get(0), "localhost");
		// A port that is not a number must bring up a Validation Error and leave the settings
		// dialog open.
		TestSupport.setText(fields.get(1), "port");
		TestSupport.pressLater(dialog.getContentPane(), "OK");
		TestSupport.press(TestSupport.waitForDialog("Validation Error").getContentPane(), "OK");
		assertTrue(dialog.isDisplayable());
		TestSupport.setText(fields.get(1), String.valueOf(dataCenter.getLocalPort()));
		TestSupport.press(dialog.getContentPane(), "OK");
		// Accepting the connection proves that the start connected; closing this socket later must
		// bring up a Communication Error and stop the application.
		Socket session = dataCenter.accept();
		starter.join(30000);
		assertTrue(Application.getInstance().isRunning());
		Settings saved = new Settings(settings);
		assertEquals("localhost", saved.getString("dataCenter.Host"));
		assertEquals(Integer.valueOf(dataCenter.getLocalPort()), saved.getInt("dataCenter.ProxyPort"));
		session.close();
		TestSupport.press(TestSupport.waitForDialog("Communication Error").getContentPane(), "OK");
		waitUntilStopped();
	}

	@Test
	public void theShutdownChoiceEndsTheStart() throws Exception {
		Thread starter = TestSupport.startInBackground();
		// Cancel must end the start with nothing running and no settings file saved.
		TestSupport.press(TestSupport.waitForDialog("Communication Settings").getContentPane(), "Cancel");
		starter.join(30000);
		assertFalse(starter.isAlive());
		assertFalse(Application.getInstance().isRunning());
		assertFalse(settings.exists());
	}

	@Test
	public void aStartWithoutTheDataCenterFails() throws Exception {
		writeSettings();
		// Closing the server first makes the connection to the saved port fail.
		dataCenter.close();
		Thread starter = TestSupport.startInBackground();
		TestSupport.press(TestSupport.waitForDialog("Communication Error").getContentPane(), "OK");
		starter.join(30000);
		assertFalse(Application.getInstance().isRunning());
	}

	@Test
	public void aShutdownCommandCountsDownThenShutsDown() throws Exception {
		writeSettings();
		TestSupport.startApplication();
		Socket session = dataCenter.accept();
		Writer out = new OutputStreamWriter(session.getOutputStream(), "UTF-8");
		// The command is one number on one line, as the session reads it; the test then expects
		// the countdown window while the application is still running.
		out.write("3\n");
		out.flush();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Window window : Window.getWindows())
					if (window instanceof ShutdownDelayWindow && window.isShowing())
						return true;
				return false;
			}
		});
		assertTrue(Application.getInstance().isRunning());
		// Waits up to 40 seconds for the countdown to end and the application to stop.
		for (int i = 0; i < 40 && Application.getInstance().isRunning(); i++)
			Thread.sleep(1000);
		assertFalse(Application.getInstance().isRunning());
		assertNotNull(session);
	}
}
