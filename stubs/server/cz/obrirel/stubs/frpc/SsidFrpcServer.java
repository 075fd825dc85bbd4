// Stand-in for the FastRPC server that registers installations (getTicket, then register with the
// ticket, answering an SSID), for tests on loopback. It reads FRPC method calls and answers FRPC
// method responses: structs with status and statusMessage, as the app's FRPC clients expect.
package cz.obrirel.stubs.frpc;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class SsidFrpcServer implements AutoCloseable {

    private final HttpServer server;
    private final Set<String> openTickets = Collections.synchronizedSet(new HashSet<>());

    public SsidFrpcServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/RPC2", this::handle);
        server.start();
    }

    /** URL of the FRPC endpoint. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/RPC2";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> result;
        try (InputStream in = exchange.getRequestBody()) {
            List<Object> call = FrpcWire.readCall(in.readAllBytes());
            result = call((String) call.get(0), call.subList(1, call.size()));
        } catch (IOException | RuntimeException e) {
            result = status(400, "Bad request: " + e.getMessage());
        }
        byte[] body = FrpcWire.writeResponse(result);
        exchange.getResponseHeaders().set("Content-Type", "application/x-frpc");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> call(String method, List<Object> params) {
        switch (method) {
            case "getTicket": {
                String ticket = UUID.randomUUID().toString();
                openTickets.add(ticket);
                Map<String, Object> result = status(200, "OK");
                result.put("ticket", ticket);
                return result;
            }
            case "register": {
                if (params.size() < 2 || !(params.get(1) instanceof Map)) {
                    return status(400, "register(ticket, info) expected");
                }
                if (!openTickets.remove(params.get(0))) {
                    return status(402, "Unknown ticket");
                }
                Map<String, Object> result = status(200, "OK");
                result.put("ssid", UUID.randomUUID().toString().replace("-", ""));
                return result;
            }
            default:
                return status(501, "Unknown method " + method);
        }
    }

    private static Map<String, Object> status(long status, String message) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("status", status);
        result.put("statusMessage", message);
        return result;
    }
}
