package za.co.galdafen.oaf.navserver;

import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IExecutableExtension;
import org.osgi.framework.AdminPermission;
import org.osgi.framework.Bundle;

import za.co.galdafen.oaf.OfficeApplicationFramework;
import za.co.galdafen.utils.Copyright;

/**
 * Extension of {@link NavigationContext} that maps bundle resources to navigation
 * contexts.
 * <p/>
 * This allows us to create static navigation targets (.html, .jsp, etc) that are
 * installed in an eclipse bundle and accessible from the navigation handler.
 * <p/>
 * The plugin contributing this extension may add a <code>path</code> attribute.
 * The value of this attribute will be used to contribute a {@link za.co.galdafen.oaf.navserver.BundleNavigationContext.ResourceMapping}
 * to a stack of {@link za.co.galdafen.oaf.navserver.BundleNavigationContext.ResourceMapping}
 * objects maintained by this {@link BundleNavigationContext}. 
 * <p/>
 * In addition, the plugin may specify any number of <code>resource-mapping</code>
 * child elements. Each of these elements may have a <code>path</code> attribute
 * specifying a path within the contributing bundle.
 * <p/>
 * The orders of lookups is determined based on the order of entries in the extension
 * point. If a <code>path</code> value is specified on the parent element, it is
 * consulted first. The resource mappings will be consulted in order and a lookup
 * will proceed until the first success.  
 */
@Copyright(value="2008 Acme Widgets. All rights reserved")
public class BundleNavigationContext 
implements NavigationContext, IExecutableExtension {
	private final static String RESOURCEMAPPING = "resource-mapping";
	private final static String PATH = "path";	
	private Bundle contributingBundle;
	private List<ResourceMapping> resourceMappings;

	public BundleNavigationContext() {
	}

	/**
	 * A root directory inside one bundle. Requested names are added to the end of this root.
	 */
	private static class ResourceMapping {
		private Bundle bundle;
		private String bundlePath;

		public ResourceMapping(Bundle bundle, String path) {
			this.bundle = bundle;
			if( path != null ) {
				// Only one trailing slash is removed. "/web/" becomes "/web", and "/" becomes
				// empty and then null, which means the bundle root. Names should start with "/",
				// e.g. "/web" + "/a.html".
				if( path.endsWith("/")) {
					path = path.substring(0, path.length() - 1);
				}
				if( path.length() == 0 ) {
					path = null;
				}
			}
			bundlePath = path;
		}

		public URL getResource(String resourceName) {
			if( bundlePath != null ) {
				resourceName = bundlePath + resourceName;
			}
			
			// "/web/pages/a.html" splits into directory "/web/pages" and file "a.html". A name
			// with no slash cannot be split and returns null.
			int lastSlash = resourceName.lastIndexOf('/');
			if( lastSlash == -1 ) {
				return null;
			}
			String path = resourceName.substring(0, lastSlash);
			// "/a.html" leaves an empty directory, which stands for the bundle root.
			if( path.length() == 0 ) {
				path = "/";
			}
			String file = resourceName.substring(lastSlash+1);
			// The search is not recursive, so only that directory is searched. The file part is a
			// findEntries pattern, so "*" works as a wildcard. The first match is returned.
			Enumeration<URL> entryPaths = bundle.findEntries(path, file, false);
			if (entryPaths != null && entryPaths.hasMoreElements()) {
				return entryPaths.nextElement();
			}
			return null;
		}

		/**
		 * Lists the direct entries of a directory, with the root prefix removed: "/web/a.html"
		 * under root "/web" becomes "/a.html". Returns null when findEntries finds nothing.
		 */
		public Set<?> getResourcePaths(String path) {
			if( bundlePath != null ) {
				path = bundlePath + path;
			}
			Enumeration<?> entryPaths = bundle.findEntries(path, null, false);
			if( entryPaths == null ) {
				return null;
			}
			Set<Object> result = new HashSet<Object>();
			while( entryPaths.hasMoreElements() ) {
				URL entryURL = (URL)entryPaths.nextElement();
				String entryPath = entryURL.getFile();
				if( bundlePath == null ) {
					result.add(entryPath);
				} else {
					result.add(entryPath.substring(bundlePath.length()));
				}
			}
			return result;
		}
		
	}

	/**
	 * Mappings are tried in the order they were added, and the first hit wins. Returns null if
	 * none are configured or none match.
	 */
	public URL getResource(String name) {
	   if( resourceMappings == null ) {
	      return null;
	   }
	   
	   Iterator<ResourceMapping> it = resourceMappings.iterator();
	   while(it.hasNext()) {
	      ResourceMapping mapping = it.next();
	      URL resourceURL = mapping.getResource(name);
	      if( resourceURL != null ) {
	         return resourceURL;
	      }
	   }
		return null;
	}

	private void addResourceMapping(Bundle contributingBundle, String path) {
	   if( resourceMappings == null ) {
	      resourceMappings = new ArrayList<ResourceMapping>();
	   }
	   
	   resourceMappings.add(new ResourceMapping(contributingBundle, path));
   }

   public void setInitializationData(IConfigurationElement config,
           String propertyName, Object data) throws CoreException {
		IContributor contributor = config.getContributor();
		contributingBundle = getBundle(contributor);

		// A single resource mapping may be specified on the service itself
		String oldPath = config.getAttribute(PATH);
		if( oldPath != null ) {
		   // This mapping is added before the children, so it is checked first.
		   addResourceMapping(contributingBundle, oldPath);
		}
		
      // Check for sub-elements
      IConfigurationElement[] resourceMappingElements = config
            .getChildren(RESOURCEMAPPING);
      for (int j = 0; j < resourceMappingElements.length; j++) {
         IConfigurationElement resourceMappingElement = resourceMappingElements[j];
         // A resource-mapping with no path gets a null root, which means the bundle root.
         String path = resourceMappingElement.getAttribute(PATH);
         // Check that the contributing bundle actually has access to the resource. 
         if (System.getSecurityManager() != null) {
            AdminPermission resourcePermission = new AdminPermission(contributingBundle, "resource");
            if (!contributingBundle.hasPermission(resourcePermission)) {
               continue;
            }
         }
         
         addResourceMapping(contributingBundle, path);
         
      }
	}


   public Bundle getBundle(IContributor contributor) {
		return getBundle(contributor.getName());
	}

	public Bundle getBundle(String symbolicName) {
		Bundle[] bundles = OfficeApplicationFramework.getPackageAdmin()
				.getBundles(symbolicName, null);
		if (bundles == null) {
			return null;
		}
		// Return the first bundle that is not installed or uninstalled
		for (int i = 0; i < bundles.length; i++) {
			if ((bundles[i].getState() & (Bundle.INSTALLED | Bundle.UNINSTALLED)) == 0) {
				return bundles[i];
			}
		}
		return null;
	}



}
