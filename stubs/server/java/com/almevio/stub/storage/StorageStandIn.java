/*
 * Stand-in for the object-storage servers the app talks to (Volcengine TOS through its Java SDK,
 * Aliyun OSS through its Android SDK), on one local server. The SDKs, given the IP endpoint, address objects
 * path-style (/<bucket>/<key>); the backend's file URLs name the bucket in the host, as the app reads them
 * (http://<bucket>.storage.test:<port>/<key>, names resolved by stubs/storage-hosts).
 * Objects are stored on disk under target/storage/<bucket>/<key>. It answers
 *   PUT    /b/k                         put object
 *   GET    /b/k, HEAD /b/k              get / head object (404 when absent)
 *   POST   /b/k?uploads                 create multipart upload (JSON for TOS, XML for OSS)
 *   PUT    /b/k?partNumber=n&uploadId=u upload part
 *   POST   /b/k?uploadId=u              complete: joins the parts in part-number order
 * Credentials are the backend stand-in's temporary ones; requests must carry an Authorization
 * header or a signed query, only its presence is checked.
 * tos.endpoint / oss.endpoint = endpoint(), oss.bucket.url = http://{bucket}.storage.test:<port> (setSettings()).
 */
package com.almevio.stub.storage;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class StorageStandIn {
    private final File root;
    private HttpServer server;
    /** uploadId -> (part number -> part file) */
    private final Map<String, TreeMap<Integer, File>> uploads = new ConcurrentHashMap<>();

    public StorageStandIn() {
        this(new File("target/storage"));
    }

    public StorageStandIn(File root) {
        this.root = root;
    }

    public StorageStandIn start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Exception e) {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        });
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    public String endpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public StorageStandIn setSettings() {
        System.setProperty("tos.endpoint", endpoint());
        System.setProperty("oss.endpoint", endpoint());
        System.setProperty("oss.bucket.url", "http://{bucket}.storage.test:" + server.getAddress().getPort());
        return this;
    }

    /** The stored object, or null (tests read it). */
    public File object(String bucket, String key) {
        File f = new File(root, bucket + "/" + key);
        return f.isFile() ? f : null;
    }

    private void handle(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getRawPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String method = ex.getRequestMethod();
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        // Only whether an Authorization header or a signature query parameter is present is
        // checked, never its value, and GET or HEAD needs neither; the real TOS and OSS services
        // verify the signature.
        if ((auth == null || auth.isEmpty()) && !q.containsKey("X-Tos-Signature") && !q.containsKey("Signature")
                && !method.equals("GET") && !method.equals("HEAD")) {
            send(ex, 403, "text/plain", "missing signature".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
        String bucket = host.matches("[^.]+\\.storage\\.test(:\\d+)?") ? host.substring(0, host.indexOf('.')) + "/" : "";
        String[] bk = (bucket + URLDecoder.decode(path.substring(1), "UTF-8")).split("/", 2);
        if (bk.length < 2 || bk[1].isEmpty() || bk[1].contains("..")) {
            send(ex, 400, "text/plain", "bucket and key expected".getBytes(StandardCharsets.UTF_8));
            return;
        }
        File file = new File(root, bk[0] + "/" + bk[1]);
        boolean oss = ex.getRequestHeaders().containsKey("x-oss-date") || (auth != null && auth.startsWith("OSS"));
        byte[] body = readAll(ex.getRequestBody());
        switch (method) {
            case "PUT":
                if (q.containsKey("uploadId")) {
                    TreeMap<Integer, File> parts = uploads.get(q.get("uploadId"));
                    if (parts == null) { noSuchUpload(ex); return; }
                    File part = File.createTempFile("part", ".bin", parts.isEmpty() ? tmpDir() : parts.firstEntry().getValue().getParentFile());
                    Files.write(part.toPath(), body);
                    synchronized (parts) { parts.put(Integer.parseInt(q.get("partNumber")), part); }
                    ex.getResponseHeaders().set("ETag", etag(body));
                    send(ex, 200, null, new byte[0]);
                } else {
                    file.getParentFile().mkdirs();
                    Files.write(file.toPath(), body);
                    ex.getResponseHeaders().set("ETag", etag(body));
                    send(ex, 200, null, new byte[0]);
                }
                return;
            case "GET":
            case "HEAD":
                if (!file.isFile()) {
                    send(ex, 404, oss ? "application/xml" : "application/json", error(oss, "NoSuchKey", "object not found"));
                    return;
                }
                byte[] data = Files.readAllBytes(file.toPath());
                ex.getResponseHeaders().set("ETag", etag(data));
                ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                if (method.equals("HEAD")) {
                    ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
                    ex.sendResponseHeaders(200, -1);
                } else {
                    send(ex, 200, null, data);
                }
                return;
            case "POST":
                if (q.containsKey("uploads")) {
                    String id = UUID.randomUUID().toString().replace("-", "");
                    uploads.put(id, new TreeMap<>());
                    String answer = oss
                            ? "<?xml version=\"1.0\" encoding=\"UTF-8\"?><InitiateMultipartUploadResult><Bucket>" + bk[0] + "</Bucket><Key>" + bk[1] + "</Key><UploadId>" + id + "</UploadId></InitiateMultipartUploadResult>"
                            : "{\"Bucket\":\"" + bk[0] + "\",\"Key\":\"" + bk[1] + "\",\"UploadId\":\"" + id + "\"}";
                    send(ex, 200, oss ? "application/xml" : "application/json", answer.getBytes(StandardCharsets.UTF_8));
                } else if (q.containsKey("uploadId")) {
                    // The request body's part list is ignored and every uploaded part is joined,
                    // whereas OSS joins only the parts named in the completion request.
                    TreeMap<Integer, File> parts = uploads.remove(q.get("uploadId"));
                    if (parts == null) { noSuchUpload(ex); return; }
                    file.getParentFile().mkdirs();
                    try (OutputStream out = Files.newOutputStream(file.toPath())) {
                        for (File part : parts.values()) { Files.copy(part.toPath(), out); part.delete(); }
                    }
                    String tag = etag(Files.readAllBytes(file.toPath()));
                    ex.getResponseHeaders().set("ETag", tag);
                    String location = endpoint() + "/" + bk[0] + "/" + bk[1];
                    String answer = oss
                            ? "<?xml version=\"1.0\" encoding=\"UTF-8\"?><CompleteMultipartUploadResult><Location>" + location + "</Location><Bucket>" + bk[0] + "</Bucket><Key>" + bk[1] + "</Key><ETag>" + tag + "</ETag></CompleteMultipartUploadResult>"
                            : "{\"Bucket\":\"" + bk[0] + "\",\"Key\":\"" + bk[1] + "\",\"ETag\":" + tag + ",\"Location\":\"" + location + "\"}";
                    send(ex, 200, oss ? "application/xml" : "application/json", answer.getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 400, "text/plain", "unsupported".getBytes(StandardCharsets.UTF_8));
                }
                return;
            default:
                send(ex, 405, "text/plain", new byte[0]);
        }
    }

    private File tmpDir() {
        File d = new File(root, ".parts");
        d.mkdirs();
        return d;
    }

    private void noSuchUpload(HttpExchange ex) throws IOException {
        // This error is always JSON, even for a request from the OSS SDK; OSS itself answers
        // errors in XML.
        send(ex, 404, "application/json", error(false, "NoSuchUpload", "upload not found"));
    }

    private static byte[] error(boolean oss, String code, String message) {
        String s = oss
                ? "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + message + "</Message><RequestId>local</RequestId></Error>"
                : "{\"Code\":\"" + code + "\",\"Message\":\"" + message + "\",\"RequestId\":\"local\"}";
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static String etag(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder("\"");
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
        return sb.append('"').toString();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String p : raw.split("&")) {
            int i = p.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? p : p.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("x-tos-request-id", "local");
        ex.getResponseHeaders().set("x-oss-request-id", "local");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }
}
