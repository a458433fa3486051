/*
 * Callback that receives each inbound text message together with the channel it arrived on.
 */
package websocket.WebSocketServer;

import io.netty.channel.Channel;

public interface WebSocketCallBacks {
    void onMessage(Channel channel, String message);
}
