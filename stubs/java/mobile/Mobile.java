/*
 * Stand-in for mobile.Mobile of the app's go.aar (the Xray tunnel runtime), which no registry
 * serves. run() reads the client config that GoManager writes and serves its HTTP inbound on
 * 127.0.0.1 as a plain forwarding HTTP proxy: each request is fetched by this proxy itself, with
 * no tunnel protocol. It blocks until stop().
 */
package mobile;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

public final class Mobile {
    private static ServerSocket server;
    private static boolean stopPending;

    private Mobile() {
    }

    public static void run(String configPath) throws Exception {
        JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get(configPath)), StandardCharsets.UTF_8));
        // Only the first inbound's listen address and port are used; the outbounds and routing
        // that Xray would apply from the same config are ignored, so no tunnel is ever made.
        JSONObject inbound = config.getJSONArray("inbounds").getJSONObject(0);
        ServerSocket socket;
        synchronized (Mobile.class) {
            if (stopPending) {
                stopPending = false;
                return;
            }
            socket = new ServerSocket(inbound.getInt("port"), 50, InetAddress.getByName(inbound.getString("listen")));
            server = socket;
        }
        try {
            while (!socket.isClosed()) {
                Socket client = socket.accept();
                new Thread(() -> serve(client), "mobile-proxy").start();
            }
        } catch (IOException closed) {
            // stop() closed the socket
        }
    }

    public static void stop() throws Exception {
        synchronized (Mobile.class) {
            if (server != null) {
                server.close();
                server = null;
            } else {
                // A run that has not opened its port yet returns at once.
                stopPending = true;
            }
        }
    }

    private static void serve(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            // Only absolute-URI requests are served: a line such as "CONNECT host:443 HTTP/1.1"
            // gives no valid URL, so the exception ends in a closed connection, whereas Xray's
            // HTTP inbound tunnels CONNECT; a request body is never forwarded either.
            String[] request = readLine(in).split(" ");
            HttpURLConnection conn = (HttpURLConnection) new URL(request[1]).openConnection();
            conn.setRequestMethod(request[0]);
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                String name = line.substring(0, colon).trim();
                if (!name.equalsIgnoreCase("Proxy-Connection") && !name.equalsIgnoreCase("Connection")) {
                    conn.addRequestProperty(name, line.substring(colon + 1).trim());
                }
            }
            int code = conn.getResponseCode();
            InputStream body = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if (body != null) {
                body.transferTo(data);
            }
            StringBuilder head = new StringBuilder("HTTP/1.1 " + code + " " + conn.getResponseMessage() + "\r\n");
            for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                String name = header.getKey();
                if (name == null || name.equalsIgnoreCase("Transfer-Encoding") || name.equalsIgnoreCase("Content-Length")
                        || name.equalsIgnoreCase("Connection")) {
                    continue;
                }
                for (String value : header.getValue()) {
                    head.append(name).append(": ").append(value).append("\r\n");
                }
            }
            head.append("Content-Length: ").append(data.size()).append("\r\nConnection: close\r\n\r\n");
            OutputStream out = c.getOutputStream();
            out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
            data.writeTo(out);
            out.flush();
        } catch (Exception e) {
            // the client gets a closed connection
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
            if (b != '\r') {
                line.append((char) b);
            }
        }
        return line.toString();
    }
}
