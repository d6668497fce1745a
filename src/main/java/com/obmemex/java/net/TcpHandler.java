package com.obmemex.java.net;

import java.net.Socket;

/**
 * Callbacks of TcpServer and TcpClient; R is the type each received JSON line is read into.
 */
public interface TcpHandler<R> {
	void onConnected(Socket socket);

	void onMessage(Socket socket, R message);

	void onError(Socket socket, TcpErrorMessage errorMessage);

	/** isLocal is true when close() was called on this side, false when the receive loop ended. */
	void onClosed(Socket socket, boolean isLocal);

	Class<R> getMessageClass();
}
