/*
 * Tests WebSocketServerReve end to end: each test starts a server whose callback replies with a
 * prefix plus the received text, then a java.net.http WebSocket client sends messages and checks
 * the replies. Ports come from binding an ephemeral ServerSocket and closing it again.
 */
package com.elvalio;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import org.junit.Test;

public class WebSocketServerReveTest {

    static WebSocketServerReve start(int port, String prefix) {
        return new WebSocketServerReve(port,
                (channel, message) -> channel.writeAndFlush(new TextWebSocketFrame(prefix + message)));
    }

    /**
     * The socket is closed before returning, so the port is only likely to be free, since another
     * process could take it first.
     */
    static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Sends the texts one at a time, waits up to 5 seconds for each reply and joins the replies
     * with single spaces; for example, prefix "echo:" with hello and world gives "echo:hello
     * echo:world", and a reply that times out appears as "null".
     */
    static String talk(int port, String... texts) throws Exception {
        BlockingQueue<String> answers = new LinkedBlockingQueue<>();
        WebSocket ws = HttpClient.newHttpClient().newWebSocketBuilder()
                .buildAsync(URI.create("ws://localhost:" + port + "/"), new WebSocket.Listener() {
                    public CompletionStage<?> onText(WebSocket ws, CharSequence data, boolean last) {
                        answers.add(data.toString());
                        // The client delivers another message only after request is called, so
                        // without this line only the first reply would arrive.
                        ws.request(1);
                        return null;
                    }
                }).get(5, SECONDS);
        String got = "";
        for (String text : texts) {
            ws.sendText(text, true).get(5, SECONDS);
            got += " " + answers.poll(5, SECONDS);
        }
        ws.abort();
        return got.trim();
    }

    @Test
    public void callbacksAnswerEachTextMessage() throws Exception {
        try (ServerSocket busy = new ServerSocket(0)) {
            // A port still held by another socket must make start throw IllegalStateException.
            assertThrows(IllegalStateException.class, () -> start(busy.getLocalPort(), ""));
        }
        int port = freePort();
        WebSocketServerReve server = start(port, "echo:");
        try {
            assertEquals("echo:hello echo:world", talk(port, "hello", "world"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void secondServerWaitsUntilTheFirstStops() throws Exception {
        int port = freePort();
        WebSocketServerReve first = start(port, "first:");
        // While the first server runs, starting another on a different port must return the same
        // server object, and the first port still answers with the first prefix.
        assertSame(first.server, start(freePort(), "second:").server);
        assertEquals("first:a", talk(port, "a"));
        first.stop();
        // After stop, the same port can be started again with a new callback.
        WebSocketServerReve again = start(port, "again:");
        try {
            assertEquals("again:b", talk(port, "b"));
        } finally {
            again.stop();
        }
    }
}
