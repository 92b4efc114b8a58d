/*
 * Thread that runs one device's CastConnection.connect, keeping the blocking session loop off the
 * Swing event thread.
 */
package tormevex;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;
import java.util.logging.Logger;

final class CastSessionThread extends Thread
{
    private CastConnection cast;
        
    CastSessionThread(CastDiscovery cd, CastConnection cc)
    {
        this.cast = cc;
    }
        
    @Override
    public final void run()
    {
        try
        {
            // Returns when the session ends. Setup and I/O failures are logged under
            // CastDiscovery's logger, and an interrupt ends the thread quietly.
            cast.connect();
        }
        catch (InterruptedException ex)
        {}
        catch (IOException ex)
        {
            Logger.getLogger(CastDiscovery.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch (NoSuchAlgorithmException ex)
        {
            Logger.getLogger(CastDiscovery.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch (KeyManagementException ex)
        {
            Logger.getLogger(CastDiscovery.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
