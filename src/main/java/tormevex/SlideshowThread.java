/*
 * Endless loop that lists Tormevex.folderPath on each round and points the connection's mediaUrl
 * at one image after another, pausing Tormevex.slideDelay seconds between entries; the session
 * thread picks up each URL.
 */
package tormevex;

import java.io.File;
import java.net.Inet4Address;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

final class SlideshowThread extends Thread
{
    private CastConnection cast;
        
        SlideshowThread(CastDiscovery cd, CastConnection cc)
    {
        
        this.cast = cc;
    }
        
    @Override
    public final void run()
    {
        while (true)
        {
            File folder = new File(Tormevex.folderPath);
            // Listed afresh each round, so files added or removed show up on the next pass.
            File[] listOfFiles = folder.listFiles();
                                
            int i;
            for (i = 0; i < listOfFiles.length; i++) {
                if (listOfFiles[i].isFile()) {
                    if (listOfFiles[i].getName().endsWith(".jpg") || listOfFiles[i].getName().endsWith(".JPG") || listOfFiles[i].getName().endsWith(".jpeg") || listOfFiles[i].getName().endsWith(".JPEG") || listOfFiles[i].getName().endsWith(".gif") || listOfFiles[i].getName().endsWith(".GIF") || listOfFiles[i].getName().endsWith(".png") || listOfFiles[i].getName().endsWith(".PNG"))
                    {
                        try {
                            // URLEncoder writes spaces as '+', so they are swapped for %20: "my
                            // cat.jpg" becomes "my%20cat.jpg", which ImageRequestHandler decodes
                            // back to the file name.
                            this.cast.mediaUrl = "http://" + Inet4Address.getLocalHost().getHostAddress() + ":8888/" + URLEncoder.encode(listOfFiles[i].getName(), StandardCharsets.UTF_8).replace("+", "%20");
                        } catch (UnknownHostException ex) {
                            Logger.getLogger(CastDiscovery.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        
                    }
                }
                else if (listOfFiles[i].isDirectory()) {
                    
                }
                
                

                try {
                    // The pause runs for every entry, image or not; a delay of 10 gives 10000 ms.
                    this.sleep(Tormevex.slideDelay * 1000);
                } catch (InterruptedException ex) {
                    Logger.getLogger(chromeCastSelection.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    }
}
