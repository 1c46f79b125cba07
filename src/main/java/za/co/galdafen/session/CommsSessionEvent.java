package za.co.galdafen.session;

import java.util.EventObject;

import za.co.galdafen.utils.Copyright;

/**
 * An event of the DataCenter session: a command it sent, or the lost connection.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class CommsSessionEvent extends EventObject {

	private final int command;

	public CommsSessionEvent(Object source, int command) {
		super(source);
		this.command = command;
	}

	/**
	 * @return the number of the command the DataCenter sent
	 */
	public int getCommand() {
		return command;
	}
}
