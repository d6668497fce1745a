package com.obmemex.java.net;

import com.obmemex.java.serialization.Serializer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Line-based JSON client: each message is one JSON object ended by a newline. Connects in the
 * constructor and starts receiving at once.
 */
public class TcpClient<S, R> extends Socket{

    private volatile TcpHandler<R> tcpHandler;
    private Charset encoding;
    /**
     * A line with code, desc and originalData keys in that order, quoted or not, goes to onError
     * instead of onMessage.
     */
    private Pattern errorMessagePattern = Pattern.compile("\\{\"?code\"?\\:.+,\"?desc\"?\\:.+,\"?originalData\"?\\:.+\\}");
    
    public TcpClient(String host, int port, Charset encoding) throws UnknownHostException, IOException{
        super(host, port);
        this.encoding = encoding;
        // The receiver starts here and waits for setTcpHandler, so the handler gets onConnected
        // and the first lines.
        new TcpReceiveHandlerThread().start();
    }
    
    public TcpClient(String host, int port, String encoding) throws UnknownHostException, IOException{
    	this(host, port, Charset.forName(encoding));
    }
    
    public TcpClient(String host, int port) throws UnknownHostException, IOException{
    	this(host, port, Charset.forName("UTF-8"));
    }
    
    /* 
     * For init the tcp socket and try to connect to the server side. The constructor has already
     * connected, so only a closed socket tries again, and throws.
     * */
    public void connect() throws IOException {
    	if (!isConnected() || isClosed()) {
    		super.connect(this.getRemoteSocketAddress());
    	}
    }
    
    public void send(S data) throws IOException{
        // The trailing newline frames the message; the peer splits messages with readLine.
        String json = Serializer.<S>serializeToJson(data) + "\n";
        this.getOutputStream().write(json.getBytes(encoding));
        this.getOutputStream().flush();
    }
 
    /**
     * For normal close the tcp. Waits until pending data is handled before shutting down, then
     * closes the socket.
     * @throws IOException
     * @throws InterruptedException
     */
    public void shutdown() throws IOException, InterruptedException {
    	shutdown(false);
    }
    
    /**
     * Shuts down the tcp. Unless immediately, flushes the output and drains the remaining input,
     * polling every 100ms. Then closes the socket.
     * @throws IOException
     * @throws InterruptedException
     */
    public void shutdown(boolean isImmediately) throws IOException, InterruptedException {
    	// Graceful path: send FIN, discard whatever input is already buffered, pausing 100 ms
    	// between reads, then close input.
    	if (!isImmediately){
    		this.getOutputStream().flush();
	        this.shutdownOutput();
	        while(!isOutputShutdown()){
	        	Thread.sleep(100);
	        }
	        byte[] b = new byte[2048];
	        while(this.getInputStream().available() > 0 && this.getInputStream().read(b) > 0){
	        	Thread.sleep(100);
	        }
	        this.shutdownInput();
    	}else{
    		this.shutdownOutput();
	        this.shutdownInput();
    	}
    	close();
    }

    /**
     * Close the connection directly and notify the handler. Use "shutdown" for a graceful close.
     * */
    @Override
    public synchronized void close() throws IOException 
    {
    	// Reports true here; the receive thread also reports false when its loop ends, so a
    	// handler can see onClosed twice.
    	if(tcpHandler != null){
    		tcpHandler.onClosed(this, true);
    	}
    	
		super.close();
    }
    
	public void setTcpHandler(TcpHandler<R> tcpHandler){
        this.tcpHandler = tcpHandler;
    }

	public TcpHandler<R> getTcpHandler() {
		return tcpHandler;
	}
 
    private class TcpReceiveHandlerThread extends Thread{
    	
        public void run()
        {
        	try
	        {
        		while(tcpHandler == null && !isClosed()){
        			Thread.sleep(10);
        		}
        		if(tcpHandler != null){
        			tcpHandler.onConnected(TcpClient.this);
        		}

	        	BufferedReader buffReader = new BufferedReader(new InputStreamReader(TcpClient.this.getInputStream(), encoding));
		        // Ends on end of stream or input shutdown; any exception goes to onError with code
		        // -1, and onClosed(false) follows in every case.
		        while(isConnected() && !isInputShutdown()){
		        	
		        	String line = buffReader.readLine();
		        	if(line == null){
		        		// Socket shutdown or lost the connection
		        		break;
		        	}
		    		
		    		// Send to callback
		    		Matcher matcher = errorMessagePattern.matcher(line);
		    		if(matcher.find()){
		    			if(tcpHandler != null){
			    			tcpHandler.onError(TcpClient.this, TcpErrorMessage.parseFromJson(line.trim()));
			    		}
		    		}else{
		    			if(tcpHandler != null){
		    				tcpHandler.onMessage(TcpClient.this, 
			    					Serializer.<R>deserializeJson(line.trim(), tcpHandler.getMessageClass()));
			    		}
		    		}
		        }
	        }
	        catch(Exception ex)
	        {
	        	if(tcpHandler != null){
        			tcpHandler.onError(TcpClient.this, new TcpErrorMessage(-1, ex.toString()));
	        	}
	        }
	        finally
	        {
	        	if(tcpHandler != null){
        			tcpHandler.onClosed(TcpClient.this, false);
	        	}
	        }
        }
    }
}
