package za.co.galdafen.oaf.protocols;

import java.net.URL;
import java.net.URLConnection;

import org.osgi.framework.BundleContext;
import org.osgi.service.url.AbstractURLStreamHandlerService;

import za.co.galdafen.utils.Copyright;

/**
 * The handler of galdafen: URLs: their connections run the navigation
 * servlets of the NavigationService.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class URLStreamHandlerService extends AbstractURLStreamHandlerService {

	private final BundleContext context;

	public URLStreamHandlerService(BundleContext context) {
		this.context = context;
	}

	@Override
	public URLConnection openConnection(URL url) {
		return new MedEDIURLConnection(context, url);
	}
}
