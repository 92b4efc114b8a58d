/*
 * Holds one Cast device's address and runs a whole sender session with it over TLS. The
 * constructor picks a random sender ID, and setHost and setPort must be called before connect.
 * connect opens the socket, sends CONNECT and LAUNCH, and polls GET_STATUS until the receiver
 * reports ready. It then connects to the returned transport. Every frame goes out through
 * sendMessage and comes back through readMessages as a 4-byte big-endian length followed by a
 * CastMessage. While the session lives, connect loops every half second, sending PINGs and
 * forwarding any URL another thread has placed in mediaUrl.
 */
package tormevex;

import java.io.EOFException;
import java.io.IOException;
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

import cast.wire.CastMessage;
import cast.wire.PayloadType;
import cast.wire.ProtocolVersion;

public final class CastConnection {
    
    private String deviceName;  // The device name from the DNS lookup
    private Integer port;       // The TCP port of the ChromeCast
    private String host;        // The hostname of the ChromeCast
    private String senderId;    // Randomly generated ID of this sender
    /**
     * Written by the slideshow thread, then read and cleared by connect's loop on the session
     * thread; an empty string means there is nothing new to send.
     */
    public String mediaUrl;     // The URL of the next picture to send to the receiver app
    public boolean connected = false; // Are we connected?
    /**
     * Counts frames sent: connect resets it to 0 and sendMessage adds one after each write, so the
     * LAUNCH payload carries 1.
     */
    private int requestId;
    
    public CastConnection()
    {
        // Generate a random ID and store it
        Random r = new Random();
        // Joins six random values with colons; nextInt(255) yields 0 to 254 and toHexString does
        // not pad, so an ID can look like "ab:5:3f:0:fe:1c".
        StringBuilder sb = new StringBuilder();
        sb.append(Integer.toHexString(r.nextInt(255)));sb.append(":");
        sb.append(Integer.toHexString(r.nextInt(255)));sb.append(":");
        sb.append(Integer.toHexString(r.nextInt(255)));sb.append(":");
        sb.append(Integer.toHexString(r.nextInt(255)));sb.append(":");
        sb.append(Integer.toHexString(r.nextInt(255)));sb.append(":");
        sb.append(Integer.toHexString(r.nextInt(255)));
        this.senderId = sb.toString();
        // Starts empty so the session loop sends no picture until the slideshow sets one.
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
    
    /**
     * Reads framed messages into a list. The first frame is read whatever is buffered, so the call
     * blocks until the device sends something. After that it keeps reading only while bytes are
     * already available.
     */
    private static ArrayList readMessages(Socket socket, boolean keepOpen) throws IOException 
    {
        ArrayList<CastMessage> messages = new ArrayList<CastMessage>();
        boolean firstmessage = true;

        while (socket.getInputStream().available() > 0 || firstmessage == true) {
            firstmessage = false;

            // Each message is prefixed with its length as a 4 byte big endian number
            long length = ((long) socket.getInputStream().read() << 24) + ((long) socket.getInputStream().read() << 16) + ((long) socket.getInputStream().read() << 8) + socket.getInputStream().read();
            // Each read returns -1 at end of stream, so a closed stream makes the sum negative,
            // and that case is reported as the device closing.
            if (length < 0)
            {
                throw new EOFException("The device closed the connection");
            }



            // The buffer is sized to the frame length, e.g. a prefix of 00 00 01 2C gives 300
            // bytes, and the inner loop fills it one byte at a time.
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

            CastMessage castMessage = CastMessage.parseFrom(buffer.array());

            messages.add(castMessage);
            
            // A payload containing CLOSE past its first character ends things from the device
            // side: the socket is closed and the messages read so far are returned.
            if (castMessage.getPayloadUtf8().indexOf("CLOSE") > 0)
            {
                socket.close();
                break;
            }
        }

        return messages;   
    }
    
    
    /**
     * Writes one frame: a 4-byte length, big-endian as ByteBuffer writes by default, then the
     * message bytes, then a flush.
     */
    private void sendMessage(CastMessage message, Socket socket) throws IOException {
        OutputStream outputStream = socket.getOutputStream();
        byte[] data = message.toByteArray();
        ByteBuffer dataLength = ByteBuffer.allocate(4);
        dataLength.putInt(data.length);
        outputStream.write(dataLength.array());
        outputStream.write(data);
        outputStream.flush();

        // Every send advances requestId, whatever its namespace.
        requestId++;
    }
    
    /**
     * Blocks for the whole session and returns only once a stopped message arrives, so
     * CastSessionThread runs it off the UI thread; any IOException from a read or write ends it
     * early.
     */
    public final void connect() throws IOException, InterruptedException, KeyManagementException, NoSuchAlgorithmException
    {
        
            // Open SSL socket
            TrustManager[] trustAllCerts = new TrustManager[] { new TrustAllManager(this) }; 
            SSLContext sc = SSLContext.getInstance("TLS");
            // The TrustAllManager array replaces the default certificate checks for every socket
            // this context creates.
            sc.init(null, trustAllCerts, new java.security.SecureRandom());  

            SSLSocketFactory sslsocketfactory = sc.getSocketFactory();
            SSLSocket sslSocket = (SSLSocket)sslsocketfactory.createSocket(this.host, this.port);
            
            // Forcing the handshake here makes TLS failures surface before any message is sent,
            // and the session below then holds the negotiated peer certificates.
            sslSocket.startHandshake();
            
            // Get the certificates for the connection
            SSLSession session = sslSocket.getSession();
            Certificate[] cchain = session.getPeerCertificates();


            // Reset so the LAUNCH below carries requestId 1 after the CONNECT send increments it.
            this.requestId = 0;
            
            // Send a CONNECT
            sendMessage(CastMessage.newBuilder().setProtocolVersion(ProtocolVersion.CASTV2_1_0)
                .setSourceId(this.senderId)
                .setDestinationId("receiver-0")
                .setNamespace("urn:x-cast:com.google.cast.tp.connection")
                .setPayloadType(PayloadType.STRING)
                .setPayloadUtf8("{\"type\":\"CONNECT\"}")
                .buildMessage(), sslSocket);
        
            // Send a LAUNCH
            sendMessage(CastMessage.newBuilder().setProtocolVersion(ProtocolVersion.CASTV2_1_0)
                .setSourceId(this.senderId)
                .setDestinationId("receiver-0")
                .setNamespace("urn:x-cast:com.google.cast.receiver")
                .setPayloadType(PayloadType.STRING)
                .setPayloadUtf8("{\"type\":\"LAUNCH\",\"appId\":\"YOUR_APP_ID\",\"requestId\":" + this.requestId + "}")
                .buildMessage(), sslSocket);
        
           

            // Read all incoming messages
            ArrayList responses = readMessages(sslSocket, true);
            CastMessage castStatus;
        
            boolean boolConnected = false;
            String transportId = null;
        
            if (responses.size() != 0)
            {
                castStatus = (CastMessage)responses.get(0);                
            }
            
            
            // Polls until a status reply contains "ready". Each pass sends GET_STATUS and blocks
            // in readMessages for the answer, so there is no delay between polls and no cap on
            // their number.
            while (boolConnected == false)
            {
                // Send a GET_STATUS
                sendMessage(CastMessage.newBuilder().setProtocolVersion(ProtocolVersion.CASTV2_1_0)
                    .setSourceId(this.senderId)
                    .setDestinationId("receiver-0")
                    .setNamespace("urn:x-cast:com.google.cast.receiver")
                    .setPayloadType(PayloadType.STRING)
                    .setPayloadUtf8("{\"type\":\"GET_STATUS\"}")
                    .buildMessage(), sslSocket);

                // Read all incoming messages
                responses = readMessages(sslSocket, true);

                if (responses.size() != 0)
                {
                    // Only the first message of each batch is inspected.
                    castStatus = (CastMessage)responses.get(0);
            
                    if (castStatus.hasPayloadUtf8()) // If it's a string, then check to see if it's got a status
                    {
                        String message = castStatus.getPayloadUtf8();                
                        
                        if (message.indexOf("ready") > 0)
                        {
                            boolConnected = true;
                            // Keeps only the run of letters, digits and hyphens after
                            // transportId":", so a payload holding "transportId":"web-7" yields
                            // web-7, the destination for the app's own messages.
                            transportId = message.replaceAll("[\\D\\d.]*transportId\":\"([a-zA-Z0-9\\-]*)[\\D\\d]*","$1");
                        }
                    }
                }
            }
            
            
            

            // Send a CONNECT command in order to connect to the transport 
            sendMessage(CastMessage.newBuilder().setProtocolVersion(ProtocolVersion.CASTV2_1_0)
                .setSourceId(this.senderId)
                .setDestinationId(transportId)
                .setNamespace("urn:x-cast:com.google.cast.tp.connection")
                .setPayloadType(PayloadType.STRING)
                .setPayloadUtf8("{\"type\":\"CONNECT\"}")
                .buildMessage(), sslSocket);

            // Send pings
            sendMessage(CastMessage.newBuilder().setProtocolVersion(ProtocolVersion.CASTV2_1_0)
                .setSourceId(this.senderId)
                .setDestinationId("receiver-0")
                .setNamespace("urn:x-cast:com.google.cast.tp.heartbeat")
                .setPayloadType(PayloadType.STRING)
                .setPayloadUtf8("{\"type\":\"PING\"}")
                .buildMessage(), sslSocket);
            
            
            boolean endprocess = false;
            
            while (sslSocket.isConnected() && endprocess == false) 
            {
                // Each pass waits half a second, then blocks in readMessages until the device
                // sends at least one message, typically the answer to the previous PING, so the
                // pace also follows the device.
                Thread.sleep(500);
                
                // Get messages
                ArrayList messages = readMessages(sslSocket, true);
                
                // Check on the received messages, make sure we're getting a STOPPED message
                if (messages.size() > 0)
                {
                    for(int i = 0; i < messages.size(); i++)
                    {
                        CastMessage message = (CastMessage)messages.get(i);
                        if (message.hasPayloadUtf8())
                        {
                            // Heartbeat replies are skipped; any other string payload is checked
                            // for the stopped state.
                            if (message.getPayloadUtf8().indexOf("PONG") < 0)
                            {
                                String messagestring = message.getPayloadUtf8();
                                // "stopped" after the first character, or a socket already closed
                                // by readMessages on a CLOSE message, ends the session.
                                if (messagestring.indexOf("stopped") > 0 || sslSocket.isClosed())  // We've been stopped or closed
                                {
                                    endprocess = true;
                                    sslSocket.close();
                                    return;
                                }
                            }
                        }
                        
                        
                        
                    }
                }
                
                
                // Send pings
                sendMessage(CastMessage.newBuilder().setProtocolVersion(ProtocolVersion.CASTV2_1_0)
                    .setSourceId(this.senderId)
                    .setDestinationId("receiver-0")
                    .setNamespace("urn:x-cast:com.google.cast.tp.heartbeat")
                    .setPayloadType(PayloadType.STRING)
                    .setPayloadUtf8("{\"type\":\"PING\"}")
                    .buildMessage(), sslSocket);

                
                
                // Send a new link to change the picture it's showing
                if (this.mediaUrl != "")
                {
                    if (sslSocket.isConnected())
                    {
                            // Sends the URL as the raw payload, not JSON, to the transport in the
                            // slideshow namespace, so the receiver app gets just the picture
                            // address.
                            sendMessage(CastMessage.newBuilder().setProtocolVersion(ProtocolVersion.CASTV2_1_0)
                            .setSourceId(this.senderId)
                            .setDestinationId(transportId)
                            .setNamespace("urn:x-cast:com.example.slideshow")
                            .setPayloadType(PayloadType.STRING)
                            .setPayloadUtf8(this.mediaUrl)
                            .buildMessage(), sslSocket);     
                            // Adds a second increment on top of the one in sendMessage, so each
                            // picture advances requestId by two.
                            this.requestId++;
                    }
                }

                // Cleared on every pass, so each URL the slideshow thread sets is sent at most
                // once.
                this.mediaUrl = "";
                
            }
    }

}
