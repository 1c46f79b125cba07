package za.co.galdafen.session;

import java.util.EventListener;

import za.co.galdafen.utils.Copyright;

/**
 * Listens to the DataCenter session.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public interface CommsSessionListener extends EventListener {

	/**
	 * The connection to the DataCenter was lost.
	 */
	void sessionDisconnected(CommsSessionEvent evt);

	/**
	 * The DataCenter sent a command.
	 */
	void commandReceived(CommsSessionEvent evt);
}
