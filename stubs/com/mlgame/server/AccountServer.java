// Stand-in for the account server (a sign-in service that is not rebuilt here):
// a small working replacement that listens on loopback, keeps accounts in memory
// and answers the SDK's /api/account requests.
package com.mlgame.server;

import com.mlgame.sdk.utils.MLHttpUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

/**
 * Binds an HttpServer to localhost on the port of mainUrl, or on a given port, serves a fixed
 * terms page, and routes /api/account paths through handle. handle counts every path, answers 404
 * for unknown ones, and parses the form body. It then recomputes the signature with
 * MLHttpUtils.Sign over the body and the three X- headers, and passes matching requests to
 * dispatch. A Fail becomes a 200 JSON reply carrying its code and message, and any other exception
 * becomes a 500. Passwords arrive RSA-encrypted and are decrypted with the private key. Accounts,
 * refresh tokens and six-digit codes, which are also printed to standard output, live in
 * concurrent maps that exist only while the object does. Each login issues a fresh UUID token, and
 * AutoLogin removes the one it is given, so a token serves one AutoLogin. lastCode and requests
 * expose a user's latest code and the per-path request count.
 */
public class AccountServer {
    // PKCS#8 private key matching publicKey in mlsdk.properties.
    private static final String PRIVATE_KEY = "MIICdQIBADANBgkqhkiG9w0BAQEFAASCAl8wggJbAgEVEoTEIVlW4T6U+SLMuZYESg10ANi4YeL7JCbxLHP+sdDZf0Y1ZV7T7TVuzp83+h+Qd1S7pFexR7HAZp2Vfr7YDGAVX5xdo7g6okW31LCsckCfd3GcpERDh/GQ5MUqVdaooVOtFnLgjkAWwOVC6tr4A49iFWWJHL3QVSsXwvYh5ocDNhDpVlDEUUWKcRKlJvsepRCTsBMAKgtE1F8HJv5WHmVAATS1R3rmvKGoufr9fKIog/H9T2yln145o0KAGcRxHaBmeNpElmI3cvAXZHLm2jBQW9ciaS2RHTW4h1EUKewzLiHlryYytNDGfjcb0sjBUPl6bCHdp/WOCNPGUrFhYW/zuvSEvs8BxdVbCJCVWQ5Xnvrm033s85adlypFw9p247HE4iLK58JpHxwHytnzTHsIir6jozzBpFaqLZOVmtXzIxZLC6FBKVHkyqrtYunNYBUJioxEdh14VgggmqYfgZ/IMnAfpB14stbGVJoie3gY8Oz1skCI8FCvhJh01e/K+JzeYu2Q+dVg394MXxQqNqxvRnWPlHlOKJApWA3+EbZI0MEgK19RuD6sOL6f2Y+yVMV9wbV033dd/VjBVMFapB9ra9TIl41qQtlPKrwt8vT/5hPoEdGBnnhh7s3dkV4P9fHsrIEN3gNURyZ9eIKLrgqNAvun0IrHj84hg2Oc12YFshZ27gNawt0DtDdA+OTDvcIkhNaiOrLj3xcisFcLc7KrE15owYdq5SFa8TGPXOmfSP8Z7eUv+7WfDreGfMbQ67NqWtmiUQUTkSE+NtX+ZAzMZ5lxOJcZ";
    private static final String PREFIX = "/api/account";
    private static final Set<String> ENDPOINTS = Set.of("/Login", "/AutoLogin", "/Passwd", "/Vcode",
            "/Regist", "/GeneralRegist", "/FindPasswd", "/SmsLogin");
    private static final String POLICIES = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Terms of Service</title>"
            + "</head><body><h1>Terms of Service</h1><p>By creating an account you agree to play fair and keep "
            + "your password safe. We keep only your user name and password, to sign you in.</p></body></html>\n";

    private final HttpServer server;
    private final String appKey;
    private final PrivateKey privateKey;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, Integer> counts = new ConcurrentHashMap<>();

    private static class Fail extends Exception {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    private AccountServer(int port) throws Exception {
        appKey = settings().getProperty("appKey");
        privateKey = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/Archives/Policies.html", ex -> send(ex, 200, "text/html; charset=utf-8", POLICIES));
        server.createContext(PREFIX, this::handle);
    }

    private static Properties settings() throws IOException {
        Properties p = new Properties();
        try (InputStream in = AccountServer.class.getResourceAsStream("/mlsdk.properties")) {
            if (in == null) throw new IOException("mlsdk.properties not on the class path");
            p.load(in);
        }
        return p;
    }

    public static AccountServer start() throws Exception {
        return start(URI.create(settings().getProperty("mainUrl")).getPort());
    }

    public static AccountServer start(int port) throws Exception {
        AccountServer s = new AccountServer(port);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    public String lastCode(String userName) {
        return codes.get(userName);
    }

    public int requests(String endpoint) {
        return counts.getOrDefault(endpoint, 0);
    }

    public static void main(String[] args) throws Exception {
        AccountServer s = start();
        System.out.println("AccountServer listening on http://localhost:" + s.server.getAddress().getPort());
    }

    private void handle(HttpExchange ex) throws IOException {
        String endpoint = ex.getRequestURI().getPath().substring(PREFIX.length());
        counts.merge(endpoint, 1, Integer::sum);
        if (!ENDPOINTS.contains(endpoint)) {
            send(ex, 404, "text/plain", "not found");
            return;
        }
        try {
            Map<String, String> params = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Map<String, String> headers = new HashMap<>();
            for (String h : new String[] {MLHttpUtils.HEADER_APP_ID, MLHttpUtils.HEADER_CHANNEL_ID, MLHttpUtils.HEADER_TIMESTAMP}) {
                String v = ex.getRequestHeaders().getFirst(h);
                if (v != null) headers.put(h, v);
            }
            String sign = ex.getRequestHeaders().getFirst(MLHttpUtils.HEADER_APP_SIGN);
            JSONObject answer;
            try {
                if (!MLHttpUtils.Sign(params, headers, appKey).equals(sign)) throw new Fail(401, "bad signature");
                answer = dispatch(endpoint, params);
            } catch (Fail f) {
                answer = result(f.code, f.getMessage());
            }
            send(ex, 200, "application/json; charset=utf-8", answer.toString());
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", "server error");
        }
    }

    private JSONObject dispatch(String endpoint, Map<String, String> p) throws Exception {
        String name;
        switch (endpoint) {
            case "/Vcode":
                name = field(p, "userName");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(name, code);
                System.out.println("code for " + name + ": " + code);
                return result(200, "code sent");
            case "/Regist":
                name = field(p, "userName");
                String pw = password(p, "password");
                String vcode = field(p, "vcode");
                checkCode(name, vcode);
                create(name, pw);
                codes.remove(name, vcode);
                return login(name);
            case "/GeneralRegist":
                name = field(p, "userName");
                create(name, password(p, "password"));
                return login(name);
            case "/Login":
                name = field(p, "userName");
                checkPassword(name, password(p, "password"));
                return login(name);
            case "/AutoLogin":
                name = tokens.remove(field(p, "refreshToken"));
                if (name == null) throw new Fail(406, "bad token");
                return login(name);
            case "/Passwd":
                name = field(p, "userName");
                String old = password(p, "password");
                String npw = password(p, "npassword");
                checkPassword(name, old);
                accounts.put(name, npw);
                return result(200, "password changed");
            case "/FindPasswd":
                name = field(p, "userName");
                vcode = field(p, "vcode");
                npw = password(p, "npassword");
                if (!accounts.containsKey(name)) throw new Fail(404, "unknown user");
                checkCode(name, vcode);
                accounts.put(name, npw);
                codes.remove(name, vcode);
                return result(200, "password changed");
            case "/SmsLogin":
                name = field(p, "userName");
                vcode = field(p, "vcode");
                checkCode(name, vcode);
                accounts.putIfAbsent(name, ""); // no password: Login always fails for it
                codes.remove(name, vcode);
                return login(name);
            default:
                throw new IllegalStateException(endpoint);
        }
    }

    private static String field(Map<String, String> p, String key) throws Fail {
        String v = p.get(key);
        if (v == null || v.isEmpty()) throw new Fail(400, "missing " + key);
        return v;
    }

    private String password(Map<String, String> p, String key) throws Fail {
        String v = field(p, key);
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(v)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Fail(400, "bad " + key + " encryption");
        }
    }

    private void checkPassword(String name, String pw) throws Fail {
        String stored = accounts.get(name);
        if (stored == null) throw new Fail(404, "unknown user");
        if (stored.isEmpty() || !stored.equals(pw)) throw new Fail(402, "wrong password");
    }

    private void checkCode(String name, String vcode) throws Fail {
        if (!vcode.equals(codes.get(name))) throw new Fail(403, "wrong or missing code");
    }

    private void create(String name, String pw) throws Fail {
        if (accounts.putIfAbsent(name, pw) != null) throw new Fail(405, "name taken");
    }

    private JSONObject login(String name) throws Exception {
        String token = UUID.randomUUID().toString();
        tokens.put(token, name);
        JSONObject data = new JSONObject().put("userName", name).put("refreshToken", token);
        return result(200, "ok").put("data", data);
    }

    private static JSONObject result(int code, String msg) throws Exception {
        return new JSONObject().put("result", code).put("msg", msg);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> m = new HashMap<>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                m.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
