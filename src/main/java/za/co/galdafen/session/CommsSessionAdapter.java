/*
 * Implements both listener methods as no-ops, so a subclass overrides only the event it needs.
 */
package za.co.galdafen.session;

import za.co.galdafen.utils.Copyright;

/**
 * A CommsSessionListener that ignores every event.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class CommsSessionAdapter implements CommsSessionListener {

	public void sessionDisconnected(CommsSessionEvent evt) {
	}

	public void commandReceived(CommsSessionEvent evt) {
	}
}
