/*
 * Holds the server settings (SSL flag, bind port and message callback), which are filled in
 * through the nested builder's chained with calls.
 */
package websocket.WebSocketServer;

public class WebSocketConfig {
    private boolean isSSL;
    private int webSocketBindPort;
    private WebSocketCallBacks webSocketCallBacks;

    public int getWebSocketBindPort() {
        return webSocketBindPort;
    }

    public WebSocketCallBacks getWebSocketCallBacks() {
        return webSocketCallBacks;
    }

    public static final class Builder {
        /**
         * Every with call writes into this one instance, and build returns it without copying, so
         * a builder used after build changes a config already handed out; unset fields keep Java
         * defaults, port 0 and a null callback.
         */
        private final WebSocketConfig config = new WebSocketConfig();

        public static Builder aWebSocketConfig() {
            return new Builder();
        }

        public Builder withIsSSL(boolean isSSL) {
            config.isSSL = isSSL;
            return this;
        }

        public Builder withWebSocketBindPort(int webSocketBindPort) {
            config.webSocketBindPort = webSocketBindPort;
            return this;
        }

        public Builder withWebSocketCallBacks(WebSocketCallBacks webSocketCallBacks) {
            config.webSocketCallBacks = webSocketCallBacks;
            return this;
        }

        public WebSocketConfig build() {
            return config;
        }
    }
}
