/*
 * Opens a URL by running a navigation servlet found through the OSGi service registry; the code
 * does no network I/O. connect() looks up the NavigationService and picks the servlet registered
 * for the URL path. It then turns the comma-separated query into name/value pairs and passes them
 * to that servlet's execute. The BundleContext given at construction is the only state it keeps.
 */
package za.co.galdafen.oaf.protocols;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

import za.co.galdafen.oaf.navserver.NavigationService;
import za.co.galdafen.oaf.navserver.NavigationServlet;
import za.co.galdafen.utils.Copyright;

/**
 * A URLConnection to a GaldaFen Navigation service
 *
 */
@Copyright("2007 Northwind Clinical Systems")
public class MedEDIURLConnection extends URLConnection {

	private BundleContext context;

	protected MedEDIURLConnection(BundleContext context, URL url) {
		super(url);
		this.context = context;
	}

	@Override
	public void connect() throws IOException {
		ServiceReference serviceReference = context.getServiceReference(NavigationService.class.getName());
		// With no registered reference the service stays null, and connect() then returns without
		// doing anything or throwing.
		NavigationService navigationService = serviceReference == null ? null : (NavigationService)context.getService(serviceReference);
		if (navigationService != null)
			try {
				String query = url.getQuery();
				String path = url.getPath();
				NavigationServlet servlet = navigationService.getServlet(path);
				if (servlet == null)
					throw new IOException("Unknown or invalid path : "+path);
				Hashtable<String, String> parms = new Hashtable<String, String>();
				if (query != null) {
					// For example "a=1,b=2" yields the pieces "a=1" and "b=2".
					String[] parm = query.split(",");
					for(int i=0; i<parm.length; i++) {
						// The reluctant key stops at the first '=', and matches() makes the value
						// run to the end, so "a=b=c" gives key "a" and value "b=c". Pieces with no
						// '=', or with an empty key such as "=x", are skipped.
						Pattern queryPattern = Pattern.compile("(.+?)=(.*?)");
						Matcher matcher = queryPattern.matcher(parm[i]);
						// A repeated name is overwritten by its later value.
						if(matcher.matches())
							parms.put(matcher.group(1), matcher.group(2));
					}
				}
				servlet.execute(parms);
			} finally {
				context.ungetService(serviceReference);
			}
	}
}
