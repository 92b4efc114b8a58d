package tormevex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Random;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import a.a.a.b;
import a.a.a.e;
import a.a.a.g;

public final class CastConnection {
    
    private String deviceName;  // The device name from the DNS lookup
    private Integer port;       // The TCP port of the ChromeCast
    private String host;        // The hostname of the ChromeCast
    private String senderId;    // Randomly generated ID of this sender
    public String mediaUrl;     // The URL of the next picture to send to the receiver app
    public boolean connected = false; // Are we connected?
    private int requestId;
    
    public CastConnection()
    {
        // Generate a random ID and store it
        Random r = new Random();
        StringBuilder sb = new StringBuilder();
        sb.append(Integer.toHexString(r.nextInt(255)));sb.append(":");
        sb.append(Integer.toHexString(r.nextInt(255)));sb.append(":");
        sb.append(Integer.toHexString(r.nextInt(255)));sb.append(":");
        sb.append(Integer.toHexString(r.nextInt(255)));sb.append(":");
        sb.append(Integer.toHexString(r.nextInt(255)));sb.append(":");
        sb.append(Integer.toHexString(r.nextInt(255)));
        this.senderId = sb.toString();
        this.mediaUrl = "";
    }
    
    public final void setDeviceName(String deviceName)
    {
        this.deviceName = deviceName;
    }

    public final String getDeviceName()
    {
        return this.deviceName;
    }
    
    public final void setPort(Integer port)
    {
        this.port = port;
    }

    public final void setHost(String host)
    {
        this.host = host.replace("/","");
    }
    
    private static ArrayList readMessages(Socket socket, boolean keepOpen) throws IOException 
    {
        ArrayList<b> messages = new ArrayList<b>();
        boolean firstmessage = true;

        socket.getInputStream().available();
        while (socket.getInputStream().available() > 0 || firstmessage == true) {
            firstmessage = false;

            // Each message is prefixed with its length as a 4 byte big endian number
            long length = 0 + ((long) socket.getInputStream().read() << 8 << 8 << 8) + ((long) socket.getInputStream().read() << 8 << 8) + ((long) socket.getInputStream().read() << 8) + socket.getInputStream().read();



            ByteBuffer buffer = ByteBuffer.allocate((int)length);
            int bufferit = 0;
            while (length > 0)
            {
                long readValue = socket.getInputStream().read();
                buffer.position(bufferit);
                buffer.put((byte)readValue);
                length--;
                bufferit++;
            }

            b castMessage = b.a(buffer.array());

            messages.add(castMessage);
            
            if (castMessage.j().indexOf("CLOSE") > 0)
            {
                socket.close();
            }
        }

        return messages;   
    }
    
    
    private void sendMessage(b message, Socket socket) throws IOException {
        OutputStream outputStream = socket.getOutputStream();
        byte[] data = message.toByteArray();
        ByteBuffer dataLength = ByteBuffer.allocate(4);
        dataLength.putInt(data.length);
        outputStream.write(dataLength.array());
        outputStream.write(data);
        outputStream.flush();

        requestId++;
    }
    
    public final void connect() throws IOException, InterruptedException, KeyManagementException, NoSuchAlgorithmException
    {
        
            // Open SSL socket
            TrustManager[] trustAllCerts = new TrustManager[] { new TrustAllManager(this) }; 
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustAllCerts, new java.security.SecureRandom());  

            SSLSocketFactory sslsocketfactory = (SSLSocketFactory) sc.getSocketFactory();
            SSLSocket sslSocket = (SSLSocket)sslsocketfactory.createSocket(this.host, this.port);
            
            sslSocket.startHandshake();
            
            // Get the certificates for the connection
            SSLSession session = sslSocket.getSession();
            Certificate[] cchain = session.getPeerCertificates();

            // Open the reader and writer to read and write messages to the chromecast
            BufferedReader reader = new java.io.BufferedReader(new InputStreamReader(sslSocket.getInputStream()));
            OutputStream writer = sslSocket.getOutputStream();


            this.requestId = 0;
            
            // Send a CONNECT
            sendMessage(b.m().a(g.CASTV2_1_0)
                .a(this.senderId)
                .b("receiver-0")
                .c("urn:x-cast:com.google.cast.tp.connection")
                .a(e.STRING)
                .d("{\"type\":\"CONNECT\"}")
                .a(), sslSocket);
        
            // Send a LAUNCH
            sendMessage(b.m().a(g.CASTV2_1_0)
                .a(this.senderId)
                .b("receiver-0")
                .c("urn:x-cast:com.google.cast.receiver")
                .a(e.STRING)
                .d("{\"type\":\"LAUNCH\",\"appId\":\"YOUR_APP_ID\",\"requestId\":" + this.requestId + "}")
                .a(), sslSocket);
        
           

            // Read all incoming messages
            ArrayList pipelines = readMessages(sslSocket, true);
            b castStatus;
        
            boolean boolConnected = false;
            String transportId = null;
        
            if (pipelines.size() != 0)
            {
                castStatus = (b)pipelines.get(0);                
            }
            
            
            while (boolConnected == false)
            {
                // Send a GET_STATUS
                sendMessage(b.m().a(g.CASTV2_1_0)
                    .a(this.senderId)
                    .b("receiver-0")
                    .c("urn:x-cast:com.google.cast.receiver")
                    .a(e.STRING)
                    .d("{\"type\":\"GET_STATUS\"}")
                    .a(), sslSocket);

                // Read all incoming messages
                pipelines = readMessages(sslSocket, true);

                if (pipelines.size() != 0)
                {
                    castStatus = (b)pipelines.get(0);
            
                    if (castStatus.i()) // If it's a string, then check to see if it's got a status
                    {
                        String message = castStatus.j();                
                        
                        if (message.indexOf("ready") > 0)
                        {
                            boolConnected = true;
                            transportId = message.replaceAll("[\\D\\d.]*transportId\":\"([a-zA-Z0-9\\-]*)[\\D\\d]*","$1");
                        }
                    }
                }
            }
            
            
            

            // Send a CONNECT command in order to connect to the transport 
            sendMessage(b.m().a(g.CASTV2_1_0)
                .a(this.senderId)
                .b(transportId)
                .c("urn:x-cast:com.google.cast.tp.connection")
                .a(e.STRING)
                .d("{\"type\":\"CONNECT\"}")
                .a(), sslSocket);

            // Send pings
            sendMessage(b.m().a(g.CASTV2_1_0)
                .a(this.senderId)
                .b("receiver-0")
                .c("urn:x-cast:com.google.cast.tp.heartbeat")
                .a(e.STRING)
                .d("{\"type\":\"PING\"}")
                .a(), sslSocket);
            
            
            boolean endprocess = false;
            
            while (sslSocket.isConnected() && endprocess == false) 
            {
                Thread.sleep(500);
                
                // Get messages
                ArrayList pipes = readMessages(sslSocket, true);
                
                // Check on the status of pipelines, make sure we're getting a STOPPED message
                if (pipes.size() > 0)
                {
                    for(int i = 0; i < pipes.size(); i++)
                    {
                        b pipeline = (b)pipes.get(i);
                        if (pipeline.i())
                        {
                            if (pipeline.j().indexOf("PONG") < 0)
                            {
                                String messagestring = pipeline.j();
                                if (messagestring.indexOf("stopped") > 0)  // We've been stopped
                                {
                                    endprocess = true;
                                    sslSocket.close();
                                    break;
                                }
                            }
                        }
                        
                        
                        
                    }
                }
                
                
                // Send pings
                sendMessage(b.m().a(g.CASTV2_1_0)
                    .a(this.senderId)
                    .b("receiver-0")
                    .c("urn:x-cast:com.google.cast.tp.heartbeat")
                    .a(e.STRING)
                    .d("{\"type\":\"PING\"}")
                    .a(), sslSocket);

                
                
                // Send a new link to change the picture it's showing
                if (this.mediaUrl != "")
                {
                    if (sslSocket.isConnected())
                    {
                            sendMessage(b.m().a(g.CASTV2_1_0)
                            .a(this.senderId)
                            .b(transportId)
                            .c("urn:x-cast:com.example.slideshow")
                            .a(e.STRING)
                            .d(this.mediaUrl)
                            .a(), sslSocket);     
                            this.requestId++;
                    }
                }

                this.mediaUrl = "";
                
            }
    }

}
