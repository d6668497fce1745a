/*
 * Runs a TCP server that accepts clients on a background thread and serves each on a worker from a
 * fixed-size pool, exchanging newline-terminated JSON. Each received line containing an
 * error-shaped object goes to the handler's onError as a TcpErrorMessage; any other line is
 * deserialized into the handler's message class and passed to onMessage. Live client sockets are
 * kept in socketList under its own lock so close can shut them all down. The accept thread starts
 * in the constructor, so lines from clients that send before setTcpHandler are read without any
 * callback.
 */
package com.obmemex.java.net;

import com.obmemex.java.serialization.Serializer;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 创建Tcp服务器
 * 
 * @param [S] 发送的类型。
 * @param [R] 接收的类型。
 */
public class TcpServer<S, R> extends ServerSocket{
	/**
	 * Matches anywhere in a line an object with code, desc and originalData keys, quoted or not,
	 * e.g. {"code":-1,"desc":"x","originalData":"y"}.
	 */
	private static final Pattern errorMessagePattern = Pattern.compile("\\{\"?code\"?\\:.+,\"?desc\"?\\:.+,\"?originalData\"?\\:.+\\}");
	/**
	 * Core and maximum size are both threadNum with an unbounded queue, so threads are added up to
	 * threadNum and core threads do not time out.
	 */
	private ThreadPoolExecutor threadPool = null;
	private ArrayList<Socket> socketList = new ArrayList<Socket>();
    private TcpHandler<R> tcpHandler;
    private Charset encoding;
    
    /**
     * Binds on all local addresses and starts accepting at once.
     */
    public TcpServer(int port, String encoding, int threadNum) throws UnknownHostException, IOException{
        super(port);
        this.encoding = Charset.forName(encoding);
        setThreadPool(threadNum);
        new TcpReceiveHandlerThread().start();
    }
    
    public TcpServer(String host, int port, Charset encoding, int threadNum) throws UnknownHostException, IOException{
        super(port, 0, InetAddress.getByName(host));
        this.encoding = encoding;
        setThreadPool(threadNum);
        new TcpReceiveHandlerThread().start();
    }
    
    private void setThreadPool(int threadNum){
    	// A threadNum of 0 or less makes ThreadPoolExecutor throw IllegalArgumentException; the
    	// overloads without it pass Integer.MAX_VALUE, so a new thread starts for every client.
    	threadPool = new ThreadPoolExecutor(threadNum, threadNum, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }
    
    public TcpServer(int port, String encoding) throws UnknownHostException, IOException{
    	this(port, encoding, Integer.MAX_VALUE);
    }
    
    public TcpServer(String host, int port, Charset encoding) throws UnknownHostException, IOException{
    	this(host, port, encoding, Integer.MAX_VALUE);
    }
    
    public TcpServer(String host, int port) throws UnknownHostException, IOException{
    	this(host, port, Charset.forName("UTF-8"), Integer.MAX_VALUE);
    }
    
    public TcpServer(String host, int port, int threadNum) throws UnknownHostException, IOException{
    	this(host, port, Charset.forName("UTF-8"), threadNum);
    }
    
    public TcpServer(int port) throws UnknownHostException, IOException{
    	this(port, "UTF-8", Integer.MAX_VALUE);
    }
    
    public TcpServer(int port, int threadNum) throws UnknownHostException, IOException{
    	this(port, "UTF-8", threadNum);
    }
    
    public void send(Socket socket, S data) throws IOException{
        // The trailing newline frames the message for the peer's readLine; nothing is flushed
        // here.
        String json = Serializer.<S>serializeToJson(data) + "\n";
        socket.getOutputStream().write(json.getBytes(encoding));
    }
    
    private void send(Socket socket, TcpErrorMessage errorMessage) throws IOException{
        String json = Serializer.serializeToJson(errorMessage) + "\n";
        socket.getOutputStream().write(json.getBytes(encoding));
    }
    
    public void shutdown(Socket socket) throws IOException, InterruptedException {
    	shutdown(socket, false);
    }
    
    /**
     * Shuts down every connected client, then closes the server socket.
     */
    public synchronized void close() throws IOException {
    	// Takes one socket at a time under the list lock, then notifies and shuts it down outside
    	// the lock so workers removing themselves are not blocked; per-socket errors are swallowed
    	// so the rest still close. Each worker then reads end of stream and also reports
    	// onClosed(client, false).
    	Socket s = null;
		while (true){
			
			synchronized(socketList){
				if(socketList.size() != 0){
					s = socketList.get(0);
					socketList.remove(0);
				}else{
					break;
				}
			}
			
			try{
				if(tcpHandler != null){
					try{
						tcpHandler.onClosed(s, true);
					}catch(Exception e){}
				}
				if (s != null){
					s.shutdownInput();
					s.shutdownOutput();
				}
			}catch(Exception e){}
		}
		// Close Socket
		super.close();
    }
    
    public void shutdown(Socket socket, boolean isImmediately) throws IOException, InterruptedException {
    	// The graceful path half-closes output, then reads and discards any already-available
    	// input in 2048-byte chunks with 100 ms pauses before shutting input; the socket stays
    	// open for its worker to close.
    	if (!isImmediately){
    		socket.getOutputStream().flush();
	        socket.shutdownOutput();
	        while(!socket.isOutputShutdown()){
	        	Thread.sleep(100);
	        }
	        byte[] b = new byte[2048];
	        while(socket.getInputStream().available() > 0 && socket.getInputStream().read(b) > 0){
	        	Thread.sleep(100);
	        }
	        socket.shutdownInput();
    	}else{
    		socket.shutdownOutput();
	        socket.shutdownInput();
    	}
    }
	
	public TcpHandler<R> getTcpHandler() {
		return tcpHandler;
	}
	
	public void setTcpHandler(TcpHandler<R> tcpHandler){
        this.tcpHandler = tcpHandler;
    }
    
    private class TcpReceiveHandlerThread extends Thread{
        public void run()
        {
        	while(true)
	        {
        		try {
					Socket client = accept();
					
					// getActiveCount counts the worker threads serving a client, not idle ones; a
					// rejected client gets a -1 error message and is closed.
					if(threadPool.getActiveCount() >= threadPool.getMaximumPoolSize()){
						// With threadNum 2 and two clients already being served, a third
						// connection lands here.
						try{
				        	String msg = "Connection rejected, because connections pool is full!";
				        	System.out.println(msg);
							send(client, new TcpErrorMessage(-1, msg));
				        }catch(Exception ex ){
				        	
				        }finally{
				        	try{ client.close(); }catch(IOException ex){}
				        }
						continue;
					}
					
					threadPool.execute(new ClientSocketThread(client));
				} catch (Exception e) {
					// Stop accepting once the server socket fails or is closed
					break;
				}
	        }
        }
    }
    
	/**
	 * Serves one accepted client until its input ends, then cleans up.
	 */
	private class ClientSocketThread implements Runnable{
    	Socket client;
    	
    	public ClientSocketThread(Socket client) {
    		this.client = client; 
		}
    	
    	public void run() {
    		try
	        {
    			// 加入Client队列
    			if(client != null){
	    			// Registering before onConnected lets close reach the socket from the start.
	    			synchronized(socketList){
	    				socketList.add(client);
	    			}
    			}
        		
    			if(tcpHandler != null){
        			tcpHandler.onConnected(client);
        		}
        		
        		DataInputStream in = new DataInputStream(client.getInputStream());
	        	BufferedReader buffReader = new BufferedReader(new InputStreamReader(in, encoding));
		        while (client.isConnected() && !client.isInputShutdown()){
		        	String line = buffReader.readLine();
					// Null means the peer closed its output or this side's input was shut down.
					if(line == null){
						break;
					}
					
					// Send to callback
					Matcher matcher = errorMessagePattern.matcher(line);
		    		if(matcher.find()){
		    			if(tcpHandler != null){
	    					tcpHandler.onError(client, TcpErrorMessage.parseFromJson(line.trim()));
			    		}
		    		}else{
		    			if(tcpHandler != null) {
		    				try { 
		    					// A parse or handler failure is reported as code 500 to the
		    					// handler and echoed to the client, and reading continues with the
		    					// next line.
		    					tcpHandler.onMessage(client, Serializer.<R>deserializeJson(line.trim(), tcpHandler.getMessageClass()));
		    				} catch (Exception ex) {
		    					TcpErrorMessage tcpErrorMessage = new TcpErrorMessage(500, ex.toString()); 
		    					tcpHandler.onError(client, tcpErrorMessage);
		    					send(client, tcpErrorMessage);
		    				}
		    			}
					}
        		}
	        }catch(Exception ex){
	        	if(tcpHandler != null) {
    				try {
    					// Other failures end the loop and are reported as code -1, also sent to
    					// the client if it can still be written.
    					TcpErrorMessage tcpErrorMessage = new TcpErrorMessage(-1, ex.toString());
    					tcpHandler.onError(client, tcpErrorMessage);
    					send(client, tcpErrorMessage);
    				} 
    				catch (IOException e2) {}
    			}
	        }
	        finally
	        {
	        	// Cleanup runs once per client: onClosed(false), removal from socketList, then
	        	// close.
	        	if(tcpHandler != null) {
        			try {
     					tcpHandler.onClosed(client, false);
     				} 
     				catch (Exception e2) {}
        		}
	        	
	        	if(client != null){
	        		
	        		synchronized(socketList){
	    				socketList.remove(client);
	    			}
	        		
	        		try{
	        			if(!client.isClosed()){
	        				client.close();
	        			}
	        		}catch(Exception e){}
	        	}
	        	System.out.println("finally-"+client);
	        }
	    }
    }

}
