package com.obmemex.java.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obmemex.java.serialization.Serializer;

import org.junit.Test;

import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class TcpMessagingTest {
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

		public void onConnected(Socket s) {
			peers.add(s);
		}

		public void onMessage(Socket s, Msg m) {
			got.add(m);
		}

		public void onError(Socket s, TcpErrorMessage e) {
			got.add(e);
		}

		public void onClosed(Socket s, boolean local) {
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

	/** L1: a JSON line each way; an unparsable line gets a 500 error reply, and the next message still arrives on its own. */
	@Test
	public void messagesAndErrorReplyTravelOneLineEach() throws Exception {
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
			Socket peer = sh.peers.poll(10, TimeUnit.SECONDS);
			server.send(peer, new Msg("pong", 2));
			assertEquals("pong", ((Msg) ch.next()).cmd);

			client.getOutputStream().write("not json\n".getBytes("UTF-8"));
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
}
