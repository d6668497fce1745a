// Stand-in for the de.tavendo.autobahn WebSocket library: hands on to Java-WebSocket, observer calls on the main looper.
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

import de.tavendo.autobahn.WebSocket.WebSocketConnectionObserver.WebSocketCloseNotification;

public class WebSocketConnection implements WebSocket {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private URI mUri;
    private WebSocketConnectionObserver mObserver;
    private volatile Client mClient;

    /** Opens in the background; the observer hears onOpen, or onClose(CANNOT_CONNECT). */
    public void connect(URI uri, WebSocketConnectionObserver observer) throws WebSocketException {
        if (isConnected()) throw new WebSocketException("already connected");
        mUri = uri;
        mObserver = observer;
        open();
    }

    /** Connects again with the last URI and observer; false if there was none or it is connected. */
    public boolean reconnect() {
        if (mUri == null || isConnected()) return false;
        open();
        return true;
    }

    public void disconnect() {
        Client client = mClient;
        if (client != null) client.close();
    }

    public boolean isConnected() {
        Client client = mClient;
        return client != null && client.isOpen();
    }

    public void sendTextMessage(String payload) {
        Client client = mClient;
        if (client != null && client.isOpen()) client.send(payload);
    }

    private synchronized void open() {
        if (mClient != null) mClient.close();
        mClient = new Client(mUri, mObserver);
        mClient.connect();
    }

    /** One socket; its events reach the observer only while it is the current one. */
    private class Client extends WebSocketClient {
        private final WebSocketConnectionObserver mObs;
        private volatile boolean mOpened;

        Client(URI uri, WebSocketConnectionObserver observer) {
            super(uri);
            mObs = observer;
            setDaemon(true);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            mOpened = true;
            post(() -> mObs.onOpen());
        }

        @Override
        public void onMessage(String message) {
            post(() -> mObs.onTextMessage(message));
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            WebSocketCloseNotification n = !mOpened ? WebSocketCloseNotification.CANNOT_CONNECT
                    : code == CloseFrame.NORMAL ? WebSocketCloseNotification.NORMAL
                    : WebSocketCloseNotification.CONNECTION_LOST;
            post(() -> mObs.onClose(n, reason));
        }

        @Override
        public void onError(Exception e) {
        }

        private void post(Runnable r) {
            mHandler.post(() -> {
                if (mClient == this) r.run();
            });
        }
    }
}
