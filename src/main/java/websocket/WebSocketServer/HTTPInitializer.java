/*
 * Builds each accepted connection's Netty pipeline, which decodes and aggregates HTTP, upgrades to
 * WebSocket at path "/", and passes every text frame with its channel to the callback in the
 * shared WebSocketConfig.
 */
package websocket.WebSocketServer;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;

public class HTTPInitializer extends ChannelInitializer<SocketChannel> {
    private final WebSocketConfig config;

    public HTTPInitializer(WebSocketConfig config) {
        this.config = config;
    }

    @Override
    protected void initChannel(SocketChannel ch) {
        // Order matters: the codec and aggregator must come before the protocol handler, which
        // needs whole HTTP requests, up to 65536 bytes, to do the handshake.
        ch.pipeline().addLast(new HttpServerCodec(), new HttpObjectAggregator(65536),
                new WebSocketServerProtocolHandler("/"),
                new SimpleChannelInboundHandler<TextWebSocketFrame>() {
                    @Override
                    protected void channelRead0(ChannelHandlerContext ctx, TextWebSocketFrame frame) {
                        // The callback is fetched from the config on every frame, so one must be
                        // set before clients send text.
                        config.getWebSocketCallBacks().onMessage(ctx.channel(), frame.text());
                    }
                });
    }
}
