package za.co.galdafen.session;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Vector;

import za.co.galdafen.utils.Copyright;
import za.co.galdafen.utils.LogUtils;
import za.co.galdafen.utils.Settings;

/**
 * The session with the DataCenter. It connects to the host and port of the
 * comms settings ("dataCenter.Host", "dataCenter.ProxyPort" in the file
 * comms.properties of the application folder), then reads the commands the
 * DataCenter sends, one number a line, and tells its listeners. The end of the
 * stream or a read error is a lost connection.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class CommsSession {

	private static final String SETTINGS_FILE = "comms.properties";
	private static final int CONNECT_TIMEOUT_MS = 10000;

	private static CommsSession instance = new CommsSession();

	private final Vector<CommsSessionListener> listeners = new Vector<CommsSessionListener>();
	private Socket socket;

	private CommsSession() {
	}

	public static CommsSession getInstance() {
		return instance;
	}

	public Settings loadSettings() throws IOException {
		String dir = System.getProperty("app.dir", System.getProperty("user.dir"));
		return new Settings(new File(dir, SETTINGS_FILE));
	}

	public void addSessionListener(CommsSessionListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	/**
	 * Connects to the DataCenter and starts reading what it sends.
	 */
	public synchronized void startup() throws CommsException {
		String host;
		Integer port;
		try {
			Settings settings = loadSettings();
			host = settings.getString("dataCenter.Host");
			port = settings.getInt("dataCenter.ProxyPort");
		} catch (IOException e) {
			throw new CommsException("The communication settings cannot be read: " + e.getMessage(), e);
		}
		if (host == null || port == null)
			throw new CommsException("No DataCenter host and port are set.");
		final Socket connection = new Socket();
		try {
			connection.connect(new InetSocketAddress(host, port.intValue()), CONNECT_TIMEOUT_MS);
		} catch (IOException e) {
			throw new CommsException("Cannot connect to the DataCenter at " + host + ":" + port + ": " + e.getMessage(), e);
		}
		socket = connection;
		Thread reader = new Thread("DataCenter Session") {
			public void run() {
				read(connection);
			}
		};
		reader.setDaemon(true);
		reader.start();
	}

	/**
	 * Closes the connection; this is not reported as a lost connection.
	 */
	public synchronized void shutdown() {
		if (socket != null) {
			Socket connection = socket;
			socket = null;
			try {
				connection.close();
			} catch (IOException e) {
				LogUtils.logException(e);
			}
		}
	}

	private void read(Socket connection) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0)
					continue;
				try {
					fire(new CommsSessionEvent(this, Integer.parseInt(line)), false);
				} catch (NumberFormatException e) {
					LogUtils.logException(e);
				}
			}
		} catch (IOException e) {
			// a read error is a lost connection
		}
		synchronized (this) {
			if (socket != connection)
				return;
		}
		shutdown();
		fire(new CommsSessionEvent(this, -1), true);
	}

	private void fire(CommsSessionEvent evt, boolean disconnected) {
		for (CommsSessionListener listener : new Vector<CommsSessionListener>(listeners)) {
			if (disconnected)
				listener.sessionDisconnected(evt);
			else
				listener.commandReceived(evt);
		}
	}
}
