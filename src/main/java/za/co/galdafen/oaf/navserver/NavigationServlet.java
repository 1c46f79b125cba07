package za.co.galdafen.oaf.navserver;

import java.io.IOException;
import java.util.Dictionary;

import za.co.galdafen.utils.Copyright;

/**
 * The <code>NavigationServlet</code> interface is meant to provide a small
 * servlet-like handler for navigation requests.
 */
@Copyright(value = "2007 Acme Widgets")
public interface NavigationServlet {

  /**
   * Execute the navigation request. The servlet implementation is free to do
   * what it likes with the parameters supplied to it when it is called.
   * <p/>
   * The <code>parms</code> parameter is used to pass in data required by the
   * servlet. The contents of the parameters is up to the individual servlet
   * implementation.
   * 
   * @param parms
   *          detailed parameters to be passed to the handler.
   * @throws IOException
   *           if a problem occurs during execution.
   */
  public void execute(Dictionary<String, String> parms) throws IOException;

}
