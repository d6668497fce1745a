// Stand-in for the de.tavendo.autobahn WebSocket library: its checked exception.
package de.tavendo.autobahn;

public class WebSocketException extends Exception {
    public WebSocketException(String message) {
        super(message);
    }
}
