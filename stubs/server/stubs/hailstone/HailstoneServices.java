/*
 * Stand-in for the three game services that the Hailstone library (com.jalvatia.hailstone) talks
 * to, which can't be had here. It does their work from what it receives:
 * - stats (https://data.stats.example/sdk): checks each post's hash against the MD5 of its msg and
 *   keeps the messages (a batch joins them with "&&"); 400 on a bad hash.
 * - redeem (http://redeem.code-server.example/?exchangecode/codeVerifi/...): knows the codes it was
 *   given with their amounts; answers the amount signed over "amount,timestamp" of the request,
 *   "code used" once the client reported the code used, "invalid code" for a code it doesn't know.
 * - feedback (https://stats.feedback-server.example/?s1/feedback): inflates the zlib body, keeps the
 *   record and answers {"status":"ok"}, zlib compressed; a blank message is refused with
 *   {"status":"error"} and not kept.
 * It listens on 127.0.0.1:80 (http) and :443 (https, with the key in the hailstone.stub.keystore
 * file); -Djdk.net.hosts.file points the three names at 127.0.0.1.
 */
package stubs.hailstone;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class HailstoneServices {
    private static final String PASSWORD = "changeit";

    /** Each stats post that passed its hash check, as the messages it held. */
    public final List<List<String>> statsPosts = Collections.synchronizedList(new ArrayList<List<String>>());
    /** Each feedback record: app id, channel, uid, mac, contact, version, device, message, imsi. */
    public final List<String[]> feedbacks = Collections.synchronizedList(new ArrayList<String[]>());

    private final Map<String, Integer> mCodes = new HashMap<>();
    private final Set<String> mUsedCodes = new HashSet<>();
    private HttpServer mHttp;
    private HttpsServer mHttps;

    public synchronized void addCode(String code, int amount) {
        mCodes.put(code, amount);
    }

    public synchronized boolean isUsed(String code) {
        return mUsedCodes.contains(code);
    }

    /** All messages the stats service kept, in the order received. */
    public List<String> statsMessages() {
        List<String> all = new ArrayList<>();
        synchronized (statsPosts) {
            for (List<String> post : statsPosts) {
                all.addAll(post);
            }
        }
        return all;
    }

    public HailstoneServices start() throws Exception {
        mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        mHttp.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null && query.startsWith("exchangecode/codeVerifi/")) {
                answer(exchange, 200, redeem(params(query.substring("exchangecode/codeVerifi/".length()))).getBytes(StandardCharsets.UTF_8));
            } else {
                answer(exchange, 404, new byte[0]);
            }
        });
        mHttps = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        mHttps.setHttpsConfigurator(new HttpsConfigurator(tls()));
        mHttps.createContext("/sdk", exchange -> answer(exchange, stats(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)), new byte[0]));
        mHttps.createContext("/", exchange -> {
            if ("s1/feedback".equals(exchange.getRequestURI().getRawQuery())) {
                answer(exchange, 200, feedback(exchange.getRequestBody().readAllBytes()));
            } else {
                answer(exchange, 404, new byte[0]);
            }
        });
        mHttp.start();
        mHttps.start();
        return this;
    }

    public void stop() {
        mHttp.stop(0);
        mHttps.stop(0);
    }

    private int stats(String body) {
        JSONObject post;
        try {
            post = new JSONObject(body);
            String msg = post.getString("msg");
            if (!md5(msg).equals(post.getString("hash"))) {
                return 400;
            }
            statsPosts.add(Arrays.asList(msg.split("&&")));
            return 200;
        } catch (Exception e) {
            return 400;
        }
    }

    private synchronized String redeem(Map<String, String> request) {
        String code = request.get("code");
        Integer amount = mCodes.get(code);
        Map<String, Object> reply = new HashMap<>();
        if (amount == null) {
            reply.put("status", "invalid code");
            reply.put("info", "unknown code");
        } else if ("used".equals(request.get("status"))) {
            mUsedCodes.add(code);
            reply.put("status", "ok");
            reply.put("info", "marked used");
        } else if (mUsedCodes.contains(code)) {
            reply.put("status", "code used");
            reply.put("info", "The code has been used");
        } else {
            reply.put("status", "ok");
            reply.put("info", amount);
            reply.put("sign", sign(amount + "," + request.get("timestamp")));
        }
        return new JSONObject(reply).toString();
    }

    private byte[] feedback(byte[] body) throws IOException {
        Inflater inflater = new Inflater();
        inflater.setInput(body);
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && inflater.needsInput()) {
                    throw new IOException("truncated zlib body");
                }
                record.write(buffer, 0, n);
            }
        } catch (DataFormatException e) {
            throw new IOException(e);
        } finally {
            inflater.end();
        }
        String[] fields = record.toString(StandardCharsets.UTF_8).split(",", -1);
        String status = "error";
        if (fields.length == 9 && !new String(Base64.getDecoder().decode(fields[7]), StandardCharsets.UTF_8).isBlank()) {
            feedbacks.add(fields);
            status = "ok";
        }

        Deflater deflater = new Deflater();
        deflater.setInput(("{\"status\":\"" + status + "\"}").getBytes(StandardCharsets.UTF_8));
        deflater.finish();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        while (!deflater.finished()) {
            reply.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        return reply.toByteArray();
    }

    /** The redeem service's signature: the same string hash as the client's HSRedeem. */
    static long sign(String info) {
        if (info == null || info.length() == 0) return 1;
        long hash = 0;
        for (int i = info.length() - 1; i >= 0; --i) {
            long c = info.charAt(i);
            hash = ((hash << 6) & 0x0fffffffL) + c + (c << 14);
            long x = hash & 0xfe00000L;
            if (x != 0) {
                hash = hash ^ (x >> 21);
            }
        }
        return hash;
    }

    private static String md5(String value) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static SSLContext tls() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("hailstone.stub.keystore"))) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
