/*
 * Stand-in for Baidu Translate's picture and document translation, on one local server:
 *   POST /api/trans/sdk/picture        picture translation (setting baidu.image.translate.url)
 *   POST /transapi/doctrans/createjob/trans, /query/trans, GET /download/<id>/<file name>
 *                                      document translation (setting baidu.doc.translate.url)
 * Answers are computed from the input. A picture comes back as the same picture with a band at
 * its foot that states the target language and the picture's size, plus one segment over the
 * whole picture carrying that text; a text document comes back with every line marked with the
 * target language ("[en] line"), a .docx as a docx whose text runs (w:t in word/document.xml) are
 * marked the same way. Requests must carry the signature fields the client computes
 * (sign; X-Appid, X-Timestamp, X-Sign); the keys are the app's placeholders.
 */
package com.almevio.stub.baidu;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class BaiduTranslateStandIn {
    private final MockWebServer server = new MockWebServer();
    private final Map<Integer, byte[]> documents = new ConcurrentHashMap<>();
    private final Map<Integer, String> names = new ConcurrentHashMap<>();
    private int nextId = 1;

    public BaiduTranslateStandIn start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                try {
                    if (path.equals("/api/trans/sdk/picture")) return picture(request);
                    if (path.equals("/transapi/doctrans/createjob/trans")) return createJob(request);
                    if (path.equals("/transapi/doctrans/query/trans")) return queryJob(request);
                    if (path.startsWith("/download/")) {
                        byte[] file = documents.get(Integer.parseInt(path.split("/")[2]));
                        return file == null ? new MockResponse().setResponseCode(404)
                                : new MockResponse().setBody(new okio.Buffer().write(file));
                    }
                } catch (Exception e) {
                    return json("{\"error_code\":\"52000\",\"error_msg\":\"" + e + "\"}").setResponseCode(500);
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        return this;
    }

    /** Points the app's address settings at this server. */
    public BaiduTranslateStandIn setSettings() {
        String base = "http://127.0.0.1:" + server.getPort();
        System.setProperty("baidu.image.translate.url", base + "/api/trans/sdk/picture");
        System.setProperty("baidu.doc.translate.url", base + "/transapi/doctrans/");
        return this;
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    private MockResponse picture(RecordedRequest request) throws IOException {
        HttpUrl url = request.getRequestUrl();
        // The real service checks sign against the app's secret key; this stub only checks that
        // sign and appid are present, so any value passes.
        if (url.queryParameter("sign") == null || url.queryParameter("appid") == null) {
            return json("{\"error_code\":\"54001\",\"error_msg\":\"Invalid Sign\"}");
        }
        String to = url.queryParameter("to");
        byte[] body = request.getBody().readByteArray();
        byte[] image = filePart(body);
        BufferedImage picture = ImageIO.read(new ByteArrayInputStream(image));
        if (picture == null) return json("{\"error_code\":\"69001\",\"error_msg\":\"not a picture\"}");
        int w = picture.getWidth(), h = picture.getHeight();
        String text = "[" + to + "] picture " + w + "x" + h;
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.drawImage(picture, 0, 0, null);
        int band = Math.max(12, h / 5);
        g.setColor(Color.WHITE);
        g.fillRect(0, h - band, w, band);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, band * 2 / 3));
        g.drawString(text, 4, h - band / 4);
        g.dispose();
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        ImageIO.write(out, "jpg", jpg);
        JsonObject item = new JsonObject();
        item.addProperty("src", "");
        item.addProperty("dst", text);
        item.addProperty("rect", "0 " + (h - band) + " " + w + " " + band);
        JsonArray content = new JsonArray();
        content.add(item);
        JsonObject data = new JsonObject();
        data.addProperty("from", url.queryParameter("from"));
        data.addProperty("to", to);
        data.addProperty("sumDst", text);
        data.add("content", content);
        data.addProperty("pasteImg", Base64.getEncoder().encodeToString(jpg.toByteArray()));
        JsonObject res = new JsonObject();
        res.addProperty("error_code", "0");
        res.addProperty("error_msg", "success");
        res.add("data", data);
        return json(res.toString());
    }

    /** The bytes of the first file part of a multipart body. */
    private static byte[] filePart(byte[] body) {
        String head = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = head.substring(0, head.indexOf("\r\n"));
        int start = head.indexOf("\r\n\r\n") + 4;
        int end = head.indexOf("\r\n" + boundary, start);
        return java.util.Arrays.copyOfRange(body, start, end);
    }

    /**
     * Only checks that the three headers exist and never compares their values, unlike the real
     * service, which verifies the signature.
     */
    private static boolean signed(RecordedRequest request) {
        return request.getHeader("X-Appid") != null && request.getHeader("X-Timestamp") != null && request.getHeader("X-Sign") != null;
    }

    private MockResponse createJob(RecordedRequest request) {
        if (!signed(request)) return json("{\"code\":52003,\"msg\":\"UNAUTHORIZED USER\"}");
        JsonObject req = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
        String to = req.get("to").getAsString();
        byte[] content = Base64.getDecoder().decode(req.getAsJsonObject("input").get("content").getAsString());
        byte[] translated;
        if ("docx".equalsIgnoreCase(req.getAsJsonObject("input").get("format").getAsString())) {
            try {
                translated = docx(content, to);
            } catch (IOException e) {
                return json("{\"code\":58001,\"msg\":\"" + e.getMessage() + "\"}");
            }
        } else {
            StringBuilder out = new StringBuilder();
            for (String line : new String(content, StandardCharsets.UTF_8).split("\n", -1)) {
                if (out.length() > 0) out.append('\n');
                if (!line.isEmpty()) out.append('[').append(to).append("] ").append(line);
            }
            translated = out.toString().getBytes(StandardCharsets.UTF_8);
        }
        int id;
        synchronized (this) {
            id = nextId++;
        }
        documents.put(id, translated);
        names.put(id, req.getAsJsonObject("input").get("filename").getAsString());
        return json("{\"code\":0,\"msg\":\"success\",\"data\":{\"requestId\":" + id + "}}");
    }

    /** The docx with each text run of word/document.xml marked with the target language; other parts stay as they are. */
    private static byte[] docx(byte[] content, String to) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        boolean body = false;
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(content)); ZipOutputStream zip = new ZipOutputStream(out)) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                byte[] part = in.readAllBytes();
                if (entry.getName().equals("word/document.xml")) {
                    body = true;
                    part = TEXT_RUN.matcher(new String(part, StandardCharsets.UTF_8))
                            .replaceAll("$1[" + Matcher.quoteReplacement(to) + "] $2$3").getBytes(StandardCharsets.UTF_8);
                }
                zip.putNextEntry(new ZipEntry(entry.getName()));
                zip.write(part);
                zip.closeEntry();
            }
        }
        if (!body) throw new IOException("no word/document.xml in the docx");
        return out.toByteArray();
    }

    private static final Pattern TEXT_RUN = Pattern.compile("(<w:t(?:\\s[^>]*)?>)([^<]+)(</w:t>)");

    private MockResponse queryJob(RecordedRequest request) {
        if (!signed(request)) return json("{\"code\":52003,\"msg\":\"UNAUTHORIZED USER\"}");
        int id = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject().get("requestId").getAsInt();
        if (!documents.containsKey(id)) return json("{\"code\":0,\"data\":{\"status\":2,\"reason\":\"no such job\"}}");
        String url = "http://127.0.0.1:" + server.getPort() + "/download/" + id + "/" + names.get(id);
        return json("{\"code\":0,\"msg\":\"success\",\"data\":{\"status\":1,\"fileSrcUrl\":\"" + url + "\",\"reason\":\"\"}}");
    }
}
