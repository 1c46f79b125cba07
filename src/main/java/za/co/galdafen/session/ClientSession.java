package za.co.galdafen.session;

import za.co.galdafen.core.practice.Practice;
import za.co.galdafen.security.User;
import za.co.galdafen.utils.Copyright;

/**
 * The context a user works in: the user and the practice of the chosen data set.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class ClientSession {

	private Practice practice;
	private User user;

	private ClientSession() {
	}

	public static ClientSession createClientSession() {
		return new ClientSession();
	}

	public void setContext(Practice practice, User user) {
		this.practice = practice;
		this.user = user;
	}

	public User getUser() {
		return user;
	}

	public Practice getPractice() {
		return practice;
	}
}
