/*
 * Keeps one process-wide list of client sessions and records which one is active.
 * closeClientSession also clears the active session when it closes that session. setActiveSession
 * accepts any session, including one never created here.
 */
package za.co.galdafen.oaf.session;

import java.util.Vector;

import za.co.galdafen.session.ClientSession;

public class SessionManager {

	private Vector<ClientSession>	sessions = new Vector<ClientSession>();
	private ClientSession activeSession;

	private static SessionManager instance = new SessionManager();

	public final static SessionManager getInstance() {	return instance;	}

	private SessionManager() {
	}

	public void closeClientSession(ClientSession session) {
		sessions.remove(session);
		if (session == activeSession)
			setActiveSession(null);
	}

	public ClientSession createClientSession() {
		ClientSession session = ClientSession.createClientSession();
		sessions.add(session);
		return session;
	}

	public ClientSession getActiveSession() {
		return activeSession;
	}

	public void setActiveSession(ClientSession session) {
		activeSession = session;
	}
}
