/*
 * Serves one HTTP request from the picture folder on an accepted socket. run reads bytes until the
 * blank line that ends the request header. It pulls the path out of the GET line, decodes it, and
 * refuses any file not lying directly in Tormevex.folderPath. It then writes a 200 header with
 * length and image content type, streams the file in 256-byte chunks and closes the connection.
 * Any I/O failure, including a refused path or a missing file, is logged and ends the handler.
 */
package tormevex;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ImageRequestHandler extends Thread {
    private Socket socket;
    
    public ImageRequestHandler(Socket socket)
    {
        this.socket = socket;
    }
    
    @Override
    public void run()
    {
            InputStream input = null;
            
            try {
                input = this.socket.getInputStream();
                OutputStream output = this.socket.getOutputStream();
                String request = "";
                boolean readingurl = false;
                int newlinecount = 0;
                // Four consecutive CR or LF bytes, the "\r\n\r\n" after the last header line, end
                // the loop; any other byte resets the count.
                int newlinetarget = 4;
                
                // Read the request until the blank line that ends its header
                while (newlinecount != newlinetarget)
                {
                    int data = input.read();
                    if (data == -1)
                    {
                        throw new EOFException("The client closed the connection before the end of its request");
                    }
                    
                    // Recording starts at the first G or P byte, so anything before the request
                    // line is dropped.
                    if (data == 'G' || data == 'P')
                    {
                        readingurl = true;
                    }
                    
                    if (readingurl == true)
                    {
                        request = request + (char)data;
                    }
                    
                    if (data == '\n' || data == '\r')
                    {
                        newlinecount++;
                    }
                    else
                    {
                        newlinecount = 0;
                    }
                }
                
                // Keeps the text between "GET /" and " HTTP", so "GET /my%20cat.jpg HTTP/1.1"
                // yields "my%20cat.jpg".
                String result = request.replaceAll("[\\D\\d.]*GET /(.*?) HTTP[\\D\\d]*", "$1");

                try {
                    URI encoded = new URI(result);
                    // getPath decodes percent escapes, turning "my%20cat.jpg" into "my cat.jpg";
                    // if the text is not a valid URI the raw string is used.
                    result = encoded.getPath();
                } catch (URISyntaxException ex) {
                    Logger.getLogger(ImageRequestHandler.class.getName()).log(Level.SEVERE, null, ex);
                }
                
                String filename = Tormevex.folderPath + File.separator + result;
                // Comparing canonical forms resolves ".." and links. "../x.jpg" has the folder's
                // parent as its parent and "sub/a.jpg" has sub, so both are rejected below.
                Path path = new File(filename).toPath();

                // Serve only files that lie directly in the chosen folder
                if (!new File(String.valueOf(Tormevex.folderPath)).getCanonicalFile().equals(path.toFile().getCanonicalFile().getParentFile()))
                {
                    throw new IOException("Refusing to serve a file outside the picture folder");
                }

                // Throws NoSuchFileException, an IOException, when the file is missing.
                long fileSize = Files.size(path);
                
                String headerData = "HTTP/1.1 200 OK\r\n" +
                        "Content-Length: " + Long.toString(fileSize) + "\r\n" +
                        "Access-Control-Allow-Origin: *\r\n";                
                
                /* gif: GIF
                jpeg, jpg: JPEG images
                png: Portable Network Graphics    
                */
                
                if (filename.endsWith(".jpg")) headerData = headerData + "Content-type: image/jpeg\r\n\r\n";
                // At most one suffix line matches, and it also adds the blank line that ends the
                // header.
                if (filename.endsWith(".JPG")) headerData = headerData + "Content-type: image/jpeg\r\n\r\n";
                if (filename.endsWith(".jpeg")) headerData = headerData + "Content-type: image/jpeg\r\n\r\n";
                if (filename.endsWith(".JPEG")) headerData = headerData + "Content-type: image/jpeg\r\n\r\n";
                if (filename.endsWith(".gif")) headerData = headerData + "Content-type: image/gif\r\n\r\n";
                if (filename.endsWith(".GIF")) headerData = headerData + "Content-type: image/gif\r\n\r\n";
                if (filename.endsWith(".png")) headerData = headerData + "Content-type: image/png\r\n\r\n";
                if (filename.endsWith(".PNG")) headerData = headerData + "Content-type: image/png\r\n\r\n";
                
                output.write(headerData.getBytes());
                
                try (InputStream in = new FileInputStream(filename))
                {
                    byte[] buf = new byte[256];
                    
                    int bytesread;
                    // Writes only the bytes actually read, so the last partial chunk is not
                    // padded.
                    while ((bytesread = in.read(buf)) != -1)
                    {
                        output.write(buf, 0, bytesread);
                    }
                }
                
              
                
                output.flush();

                input.close();
                output.close();
                this.socket.close();

            } catch(IOException ex) {
                Logger.getLogger(ImageRequestHandler.class.getName()).log(Level.SEVERE, null, ex);
            } finally {
                // Closing the input again in finally covers the paths where an exception skipped
                // the closes above.
                try {
                    input.close();
                } catch (IOException ex) {
                    Logger.getLogger(ImageRequestHandler.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
    }
}
