package tormevex;

import java.io.IOException;

public class Tormevex {

    /**
     * Null until a folder is picked in the window.
     */
    public static String folderPath;
    /**
     * Matches the combo's default entry "10".
     */
    public static int slideDelay = 10;
    public static CastDiscovery discovery;
    
    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) throws IOException {
        
        // Create an instance of the device selection window
        chromeCastSelection window = new chromeCastSelection();
        window.setVisible(true);
        
        // Create our Chromecast discovery object
        discovery = new CastDiscovery(window);
        
        // Serves the pictures whose URLs SlideshowThread sends to the device.
        Runnable server = new ImageServer();
        new Thread(server).start();
        
    }
    
}
