/*
 * Accepts connections on port 8888 and hands each one to its own ImageRequestHandler thread. If
 * the port cannot be bound, the error is logged and run ends; a later accept failure throws and
 * stops the thread.
 */
package tormevex;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class ImageServer extends Thread {

    private ServerSocket serverSocket;
    
    public ImageServer()
    {
        super("imageServer");
    }
    
    @Override
    public final void run()
    {
        boolean die = false;

        try
        {
            // Port 8888 is the one SlideshowThread writes into each picture URL.
            serverSocket = new ServerSocket(8888);
        }
        catch (IOException e)
        {
            Logger.getLogger(ImageServer.class.getName()).log(Level.SEVERE, null, e);
            die = true;
        }

        while (die == false) {
            try {
                Socket socket = serverSocket.accept();
                new Thread(new ImageRequestHandler(socket)).start();
            }
            catch (IOException e) {
                if (die)
                {
                    return;
                }
                else
                {
                    throw new RuntimeException("Error accepting client connection", e);
                }
            }
        }
    }
    
}
