/*
 * Starts a WebSocketServerReve on the port given as the first argument, sending each text message
 * back unchanged.
 */
import com.elvalio.WebSocketServerReve;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;

public class Echo {
    public static void main(String[] args) {
        new WebSocketServerReve(Integer.parseInt(args[0]),
                (channel, message) -> channel.writeAndFlush(new TextWebSocketFrame(message)));
    }
}
