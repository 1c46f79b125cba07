package za.co.galdafen.oaf;

import java.io.IOException;
import java.net.URISyntaxException;

import za.co.galdafen.utils.Copyright;

/**
 * This interface exposes operations that can be performed on the application as 
 * a whole. Administrative/diagnostic utilities can utilise this interface to 
 * get information and perform operations.
 * 
 * 
 * @see Application
 */
@Copyright("2007 Sample Vendor Ltd")
public interface ApplicationMBean {

    /**
     * Get the name of this application.
     * 
     * @return Name of this application
     */
    String getName();

    /**
     * Gets the current running state of this application
     * 
     * @return <code>true</code> if application is running, <code>
     *         false</code> otherwise
     * @see Application#isRunning()
     */
    boolean isRunning();

    /**
     * Initiates a shutdown of this application.
     * 
     * @see Application#shutdown()
     */
    void shutdown();

    /**
     * Asks this application to open a browser and navigate the given 
     * URL.
     * 
     * @param url
     * @throws URISyntaxException
     * @throws IOException
     * @see Application#browseTo(String)
     */
    void browseTo(String url)
        throws IOException, URISyntaxException;
}
