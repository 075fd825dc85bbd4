// Stand-in for the FastRPC server that registers installations (getTicket, then register with the
// ticket, answering an SSID), for tests on loopback. It reads FRPC method calls and answers FRPC
// method responses: structs with status and statusMessage, as the app's FRPC clients expect.
package cz.obrirel.stubs.frpc;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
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
            DataInputStream data = new DataInputStream(new ByteArrayInputStream(in.readAllBytes()));
            if (data.readUnsignedByte() != 0xCA || data.readUnsignedByte() != 0x11) {
                throw new IOException("no FRPC magic");
            }
            data.readUnsignedByte();
            data.readUnsignedByte();
            if (data.readUnsignedByte() != 0x68) {
                throw new IOException("no method call");
            }
            String method = new String(readBytes(data, data.readUnsignedByte()), StandardCharsets.UTF_8);
            List<Object> params = new ArrayList<>();
            while (data.available() > 0) {
                params.add(readValue(data));
            }
            result = call(method, params);
        } catch (IOException | RuntimeException e) {
            result = status(400, "Bad request: " + e.getMessage());
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(new byte[]{(byte) 0xCA, 0x11, 0x02, 0x01, 0x70});
        writeValue(body, result);
        exchange.getResponseHeaders().set("Content-Type", "application/x-frpc");
        exchange.sendResponseHeaders(200, body.size());
        try (OutputStream out = exchange.getResponseBody()) {
            body.writeTo(out);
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

    private static byte[] readBytes(DataInputStream in, int count) throws IOException {
        byte[] bytes = new byte[count];
        in.readFully(bytes);
        return bytes;
    }

    private static long readNumber(DataInputStream in, int bytes) throws IOException {
        long value = 0;
        for (int i = 0; i < bytes; i++) {
            value |= ((long) in.readUnsignedByte()) << (8 * i);
        }
        return value;
    }

    private static Object readValue(DataInputStream in) throws IOException {
        int code = in.readUnsignedByte();
        int extra = (code & 0x07) + 1;
        switch (code & 0xF8) {
            case 0x10:
                return (code & 0x01) == 1;
            case 0x20:
                return new String(readBytes(in, (int) readNumber(in, extra)), StandardCharsets.UTF_8);
            case 0x30:
                return readBytes(in, (int) readNumber(in, extra));
            case 0x38:
                return readNumber(in, extra);
            case 0x40:
                return -readNumber(in, extra);
            case 0x50: {
                long count = readNumber(in, extra);
                Map<String, Object> struct = new LinkedHashMap<>();
                for (long i = 0; i < count; i++) {
                    String name = new String(readBytes(in, in.readUnsignedByte()), StandardCharsets.UTF_8);
                    struct.put(name, readValue(in));
                }
                return struct;
            }
            case 0x58: {
                long count = readNumber(in, extra);
                List<Object> array = new ArrayList<>();
                for (long i = 0; i < count; i++) {
                    array.add(readValue(in));
                }
                return array;
            }
            case 0x60:
                return null;
            default:
                throw new IOException("Unsupported FRPC type " + code);
        }
    }

    private static void writeSized(ByteArrayOutputStream out, int type, long size) {
        int extra = 0;
        while (extra < 7 && (size >>> (8 * (extra + 1))) != 0) {
            extra++;
        }
        out.write(type | extra);
        for (int i = 0; i <= extra; i++) {
            out.write((int) (size >>> (8 * i)) & 0xFF);
        }
    }

    private static void writeValue(ByteArrayOutputStream out, Object value) {
        if (value instanceof String) {
            byte[] bytes = ((String) value).getBytes(StandardCharsets.UTF_8);
            writeSized(out, 0x20, bytes.length);
            out.write(bytes, 0, bytes.length);
        } else if (value instanceof Long) {
            long number = (Long) value;
            writeSized(out, number < 0 ? 0x40 : 0x38, Math.abs(number));
        } else if (value instanceof Map) {
            Map<?, ?> struct = (Map<?, ?>) value;
            writeSized(out, 0x50, struct.size());
            for (Map.Entry<?, ?> member : struct.entrySet()) {
                byte[] name = member.getKey().toString().getBytes(StandardCharsets.UTF_8);
                out.write(name.length);
                out.write(name, 0, name.length);
                writeValue(out, member.getValue());
            }
        } else {
            throw new IllegalArgumentException("Unsupported value " + value);
        }
    }
}
