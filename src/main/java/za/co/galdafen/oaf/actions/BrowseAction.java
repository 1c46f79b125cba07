package za.co.galdafen.oaf.actions;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URISyntaxException;

import javax.swing.AbstractAction;

import za.co.galdafen.oaf.Application;
import za.co.galdafen.utils.Copyright;

/**
 * An action that gets passed a URL and will browse to it when invoked. It
 * will set the name of the action to the URL.
 * 
 */
@Copyright("2008 Example Vendor. All rights reserved")
public class BrowseAction extends AbstractAction {

	// The URL to browse to.
	private String url = null;

	/**
	 * Constructor that accepts a String representation of a URL.
	 * 
	 * @param url The URL to display.
	 */
	public BrowseAction(String url) {
		// The URL itself becomes the action's name, so a menu item shows it verbatim.
		super(url);
		this.url = url;	
	}
	
	/**
	 * Browses to the URL associated with this action.
	 * 
	 * @param evt No events are expected.
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {
		
		try {
			// Failures are reported to the user rather than thrown, since actionPerformed cannot
			// declare checked exceptions.
			Application.getInstance().browseTo(this.url);	
		} catch (IOException ioe) {
			Application.showException(ioe);
		} catch (URISyntaxException use) {
			Application.showException(use);
		}
		
	}

}
