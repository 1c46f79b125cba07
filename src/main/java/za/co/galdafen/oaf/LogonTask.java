/*
 * Task whose only behaviour is returning a fixed title prompting for username and password.
 */
package za.co.galdafen.oaf;

import za.co.galdafen.utils.Copyright;

@Copyright("2008 Acme Corp. All rights reserved")
class LogonTask implements Task {

	@Override
	public String getTitle() {

		return "Enter Username and Password";
	}

}
