/*
 * Runs at most one Netty server per process. getInstance lazily builds it, and the constructor
 * binds the port using one accepting thread and a worker pool whose connections HTTPInitializer
 * sets up. shutdown closes the channel, stops both thread groups and clears the instance so that a
 * later getInstance binds again.
 */
package websocket.WebSocketServer;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.logging.LogLevel;
import io.netty.handler.logging.LoggingHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebSocketServer {
    Logger logger = LoggerFactory.getLogger("WebSocketServer");
    /**
     * These groups are static, so each new instance replaces the groups of the previous one.
     */
    public static EventLoopGroup bossGroup, workerGroup;
    public Channel channel;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed server
     * to other threads.
     */
    private static volatile WebSocketServer instance = null;

    public static WebSocketServer getInstance(WebSocketConfig config) {
        if (instance == null) {
            synchronized (WebSocketServer.class) {
                if (instance == null) {
                    instance = new WebSocketServer(config);
                }
            }
        }
        return instance;
    }

    private WebSocketServer(WebSocketConfig config) {
        logger.debug("Starting the Websocket server at port: ");
        bossGroup = new NioEventLoopGroup(1);
        workerGroup = new NioEventLoopGroup();
        try {
            ServerBootstrap b = new ServerBootstrap();
            // The backlog allows up to 1024 pending connections before the OS refuses new ones.
            b.option(ChannelOption.SO_BACKLOG, 1024);
            b.group(bossGroup, workerGroup).channel(NioServerSocketChannel.class)
                    .handler(new LoggingHandler(LogLevel.DEBUG))
                    .childHandler(new HTTPInitializer(config));

            // sync blocks until the bind finishes, so a busy port throws here.
            channel = b.bind(config.getWebSocketBindPort()).sync().channel();
            logger.debug("web socket server created successfully at: "+ config.getWebSocketBindPort());
        }  catch (Exception e) {
            logger.debug("Exception: ", e);
            // The thread groups are released before rethrowing, and instance stays null, so a
            // later call can retry.
            bossGroup.shutdownGracefully();
            workerGroup.shutdownGracefully();
            throw new IllegalStateException("Could not bind port: " + config.getWebSocketBindPort(), e);
        }
    }

    public void shutdown() {
        try {
            // sync waits until the channel has actually closed before the groups are stopped.
            channel.close().sync();
            logger.debug("Websocket Shut down successful");
        } catch (Exception e) {
            logger.debug("Shutdown unsuccessful");
        } finally {
            bossGroup.shutdownGracefully();
            workerGroup.shutdownGracefully();
            // Cleared even when the close fails, so the next getInstance builds a new server.
            instance = null;
        }
    }
}
