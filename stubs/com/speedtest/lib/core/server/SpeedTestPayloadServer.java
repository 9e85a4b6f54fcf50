package com.speedtest.lib.core.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/*
 * Speed-test payload server: a small stand-in for the speed-test server, run on this machine.
 * Every GET answers with a body of N bytes (HEAD with the headers only), N being the "bytes"
 * query parameter or else the default size given on the command line.
 *
 * Usage: java com.speedtest.lib.core.server.SpeedTestPayloadServer <port> [default bytes, 10485760]
 * The app measures against it with -Dspeedtest.url=http://127.0.0.1:<port>/payload
 * In-process (tests): start(0) serves on a free loopback port and returns it; stop() closes it.
 */
public class SpeedTestPayloadServer {

    private final long defaultBytes;
    private ServerSocket socket;

    public SpeedTestPayloadServer(long defaultBytes) {
        this.defaultBytes = defaultBytes;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: SpeedTestPayloadServer <port> [default bytes]");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        long bytes = args.length > 1 ? Long.parseLong(args[1]) : 10L * 1024 * 1024;
        ServerSocket server = new ServerSocket(port);
        System.out.println("SpeedTestPayloadServer on port " + server.getLocalPort() + ", " + bytes + " bytes");
        new SpeedTestPayloadServer(bytes).serve(server);
    }

    public int start(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> serve(socket), "payload-server");
        thread.setDaemon(true);
        thread.start();
        return socket.getLocalPort();
    }

    public void stop() throws IOException {
        socket.close();
    }

    /** Accepts connections until the socket is closed, one thread each. */
    public void serve(ServerSocket server) {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                Thread thread = new Thread(() -> handle(socket), "payload");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void handle(Socket socket) {
        try (Socket s = socket) {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = reader.readLine();
            if (requestLine == null) {
                return;
            }
            String line;
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                // headers are not needed
            }
            String[] parts = requestLine.split(" ");
            String method = parts[0];
            String target = parts.length > 1 ? parts[1] : "/";
            OutputStream out = s.getOutputStream();
            if (!method.equals("GET") && !method.equals("HEAD")) {
                out.write(("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
                        .getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            long length = bytesParameter(target);
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: " + length
                    + "\r\nCache-Control: no-store\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            if (method.equals("GET")) {
                byte[] chunk = new byte[64 * 1024];
                long left = length;
                while (left > 0) {
                    int n = (int) Math.min(chunk.length, left);
                    out.write(chunk, 0, n);
                    left -= n;
                }
            }
            out.flush();
        } catch (IOException ignored) {
            // the client went away
        }
    }

    private long bytesParameter(String target) {
        int query = target.indexOf('?');
        if (query >= 0) {
            for (String pair : target.substring(query + 1).split("&")) {
                if (pair.startsWith("bytes=")) {
                    try {
                        return Math.max(0, Long.parseLong(pair.substring(6)));
                    } catch (NumberFormatException ignored) {
                        break;
                    }
                }
            }
        }
        return defaultBytes;
    }
}
