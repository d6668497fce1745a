/*
 * Exercises TcpServer and TcpClient over loopback with Msg objects. Handler records every callback
 * in blocking queues. next() waits up to ten seconds for an item and fails if none comes, so the
 * tests block on arrival instead of guessing a delay.
 */
package com.obmemex.java.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obmemex.java.serialization.Serializer;

import org.junit.Test;

import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class TcpMessagingTest {
	/**
	 * One type serves both directions; its two fields are checked after each trip.
	 */
	public static class Msg {
		String cmd;
		int seq;

		Msg(String cmd, int seq) {
			this.cmd = cmd;
			this.seq = seq;
		}
	}

	static class Handler implements TcpHandler<Msg> {
		final BlockingQueue<Object> got = new LinkedBlockingQueue<Object>();
		final BlockingQueue<Socket> peers = new LinkedBlockingQueue<Socket>();
		final BlockingQueue<Socket> closed = new LinkedBlockingQueue<Socket>();

		public void onConnected(Socket s) {
			peers.add(s);
		}

		public void onMessage(Socket s, Msg m) {
			got.add(m);
		}

		public void onError(Socket s, TcpErrorMessage e) {
			got.add(e);
		}

		/**
		 * The socket is recorded whether the close was local or remote.
		 */
		public void onClosed(Socket s, boolean local) {
			closed.add(s);
		}

		public Class<Msg> getMessageClass() {
			return Msg.class;
		}

		Object next() throws InterruptedException {
			Object o = got.poll(10, TimeUnit.SECONDS);
			assertNotNull("nothing arrived", o);
			return o;
		}
	}

	/** A JSON line each way; an unparsable line gets a 500 error reply, and the next message still arrives on its own. */
	@Test
	public void messagesAndErrorReplyTravelOneLineEach() throws Exception {
		// Port 0 lets the system choose a free port, and getLocalPort reads it back for the
		// client.
		TcpServer<Msg, Msg> server = new TcpServer<Msg, Msg>(0);
		Handler sh = new Handler();
		server.setTcpHandler(sh);
		TcpClient<Msg, Msg> client = new TcpClient<Msg, Msg>("127.0.0.1", server.getLocalPort());
		Handler ch = new Handler();
		client.setTcpHandler(ch);
		try {
			client.send(new Msg("ping", 1));
			Msg atServer = (Msg) sh.next();
			assertEquals("ping", atServer.cmd);
			assertEquals(1, atServer.seq);
			// The server-side socket handed to onConnected is what server.send addresses.
			Socket peer = sh.peers.poll(10, TimeUnit.SECONDS);
			server.send(peer, new Msg("pong", 2));
			assertEquals("pong", ((Msg) ch.next()).cmd);

			// Raw bytes bypass the serializer. The newline ends a line the server cannot parse.
			client.getOutputStream().write("not json\n".getBytes("UTF-8"));
			// The reply reaches the client's handler; serializing it back to JSON exposes its
			// code.
			String err = Serializer.serializeToJson(ch.next());
			assertTrue(err, err.startsWith("{\"code\":500,"));
			assertTrue(sh.next() instanceof TcpErrorMessage);
			server.send(peer, new Msg("after", 3));
			Msg after = (Msg) ch.next();
			assertEquals("after", after.cmd);
			assertEquals(3, after.seq);
		} finally {
			client.close();
			server.close();
		}
	}

	/**
	 * A handler set after the server spoke still gets onConnected and that line; connect() on the connected client
	 * passes; shutdown() closes the socket; a one-thread server serves the next client once the last has gone.
	 */
	@Test
	public void clientLifecycleOnOneThreadServer() throws Exception {
		// With one serving thread, the second client reaches onConnected only after the first one
		// has closed.
		TcpServer<Msg, Msg> server = new TcpServer<Msg, Msg>(0, 1);
		Handler sh = new Handler();
		server.setTcpHandler(sh);
		try {
			for (int n = 1; n <= 2; n++) {
				TcpClient<Msg, Msg> client = new TcpClient<Msg, Msg>("127.0.0.1", server.getLocalPort());
				Socket peer = sh.peers.poll(10, TimeUnit.SECONDS);
				assertNotNull("client " + n + " not served", peer);
				server.send(peer, new Msg("welcome", n));
				// The wait lets the welcome line reach the client before it has any handler.
				Thread.sleep(200);
				Handler ch = new Handler();
				client.setTcpHandler(ch);
				// The client object itself arrives in onConnected as the socket.
				assertSame(client, ch.peers.poll(10, TimeUnit.SECONDS));
				assertEquals(n, ((Msg) ch.next()).seq);
				client.connect();
				client.shutdown();
				assertTrue(client.isClosed());
				assertSame(peer, sh.closed.poll(10, TimeUnit.SECONDS));
				// Gives the single server thread time to come free for the next client.
				Thread.sleep(200);
			}
		} finally {
			server.close();
		}
	}
}
