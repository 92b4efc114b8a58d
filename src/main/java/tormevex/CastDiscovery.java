package tormevex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceListener;

/**
 * Watches mDNS for Cast devices and starts sessions on the devices kept in devices.
 */
public class CastDiscovery {

    public JmDNS jmdns;
    private ServiceListener serviceListener;
    
    ArrayList<CastConnection> devices = new ArrayList<CastConnection>();
    
    //static variables 
    static chromeCastSelection selectionWindow;
    
    
    /*
     CastDiscovery constructor
     */
    public CastDiscovery(chromeCastSelection window) throws IOException
    {
        // Static, so the window given to the most recent constructor is the one kept.
        selectionWindow = window;
        
        // Create a JmDNS instance
        jmdns = JmDNS.create();

        
        // Add a service listeners
        this.serviceListener = new CastServiceListener(this);
        // "_googlecast._tcp.local." is the mDNS service type Cast devices advertise.
        this.jmdns.addServiceListener("_googlecast._tcp.local.", this.serviceListener);
    }
    
    /**
     * Every device whose name matches gets its own session thread and slideshow thread. Each call
     * starts a new pair.
     */
    public final void startCasting(String deviceName)
    {
        Iterator i = this.devices.iterator();
                
        while (i.hasNext())
        {
            CastConnection cc = (CastConnection)i.next();
            if (cc.getDeviceName().equals(deviceName))
            {
                // This runs in a background thread to maintain the session: connects to the device,
                // launches our receiver app, sends it the url to show, and keeps sending PINGs
                CastSessionThread cast_session_thread = new CastSessionThread(this, cc);
                cast_session_thread.start();


                // This runs in the background and changes the image after every slide delay
                SlideshowThread slideshow_thread = new SlideshowThread(this, cc);
                slideshow_thread.start();
            }
        }
    }
}
