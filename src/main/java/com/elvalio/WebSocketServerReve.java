/*
 * Wraps the shared WebSocket server. The constructor builds a non-SSL config for the given port
 * and callbacks and obtains the process-wide instance, and stop shuts that instance down.
 */
package com.elvalio;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import websocket.WebSocketServer.WebSocketCallBacks;
import websocket.WebSocketServer.WebSocketConfig;
import websocket.WebSocketServer.WebSocketServer;

public class WebSocketServerReve {

    private static final Logger logger = LoggerFactory.getLogger("WebSocketServerReve");
    WebSocketCallBacks callbacks;
    WebSocketServer server ;

    public WebSocketServerReve(int port, WebSocketCallBacks callbacks)
    {
        WebSocketConfig config = WebSocketConfig.Builder.aWebSocketConfig()
                .withIsSSL(false)
                .withWebSocketBindPort(port)
                .withWebSocketCallBacks(callbacks).build();
        // If a server already exists, getInstance returns it unchanged, and this config, port
        // included, is not used.
        server = WebSocketServer.getInstance(config);
        this.callbacks = callbacks;
    }

    public void stop(){
        server.shutdown();
    }
}
