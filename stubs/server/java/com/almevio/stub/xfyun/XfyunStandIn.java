/*
 * Stand-in for the iFlytek (xfyun) cloud services the app calls, on one local server:
 *   POST /v2/ots                   Niutrans machine translation (settings niutrans.url)
 *   WS   /v2/tts                   online speech synthesis (xunfei.tts.url)
 *   WS   /ast/communicate/v1       streaming LLM speech recognition (xunfei.llmasr.url)
 *   WS   /v1/ws                    real-time speech recognition RTASR (xunfei.rtasr.url)
 *   WS   /v2/iat                   dictation web API (xunfei.iat.url)
 * Answers are computed from the input: a translation is the text marked with its target language
 * ("[en] 你好"); a transcript states how much audio arrived (one sentence per full second of
 * 16 kHz 16-bit mono PCM, the rest as an interim result while it is spoken, then one final sentence
 * for the end; no words where no audio came); synthesis returns a tone whose length follows the
 * text (60 ms per character). Requests must carry the signature the client computes; the keys are
 * the app's placeholders, so only the shape is checked (MT: the Digest header must be the SHA-256
 * of the body).
 */
package com.almevio.stub.xfyun;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Locale;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;

public final class XfyunStandIn {
    private static final int BYTES_PER_SECOND = 16000 * 2;
    private final MockWebServer server = new MockWebServer();
    private static final java.util.Set<WebSocket> open = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** Keeps each accepted socket so shutdown can drop the ones the app leaves open. */
    abstract static class Socket extends WebSocketListener {
        @Override
        public void onOpen(WebSocket ws, Response response) {
            open.add(ws);
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            ws.close(code, null);
        }

        @Override
        public void onClosed(WebSocket ws, int code, String reason) {
            open.remove(ws);
        }
    }
    /** Texts translated so far, in arrival order (tests read it). */
    public final java.util.List<String> translated = new java.util.concurrent.CopyOnWriteArrayList<>();

    public XfyunStandIn start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                String query = request.getRequestUrl().query();
                if (path.equals("/v2/ots")) return translate(request);
                if (query == null || !(query.contains("authorization=") || query.contains("signa=") || query.contains("signature="))) {
                    return new MockResponse().setResponseCode(401).setBody("{\"message\":\"missing signature\"}");
                }
                switch (path) {
                    case "/v2/tts": return new MockResponse().withWebSocketUpgrade(new Tts());
                    case "/ast/communicate/v1": return new MockResponse().withWebSocketUpgrade(new LlmAsr());
                    case "/v1/ws": return new MockResponse().withWebSocketUpgrade(new Rtasr());
                    case "/v2/iat": return new MockResponse().withWebSocketUpgrade(new Iat());
                    default: return new MockResponse().setResponseCode(404);
                }
            }
        });
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        return this;
    }

    /** Points the app's address settings at this server. */
    public XfyunStandIn setSettings() {
        String http = "http://127.0.0.1:" + server.getPort();
        String ws = "ws://127.0.0.1:" + server.getPort();
        System.setProperty("niutrans.url", http + "/v2/ots");
        System.setProperty("xunfei.tts.url", ws + "/v2/tts");
        System.setProperty("xunfei.llmasr.url", ws + "/ast/communicate/v1");
        System.setProperty("xunfei.rtasr.url", ws + "/v1/ws");
        System.setProperty("xunfei.iat.url", ws + "/v2/iat");
        return this;
    }

    public void shutdown() throws IOException {
        for (WebSocket ws : open) ws.close(1001, "server shutdown");
        server.shutdown();
    }

    static String mark(String text, String to) {
        return "[" + to + "] " + text;
    }

    /** Transcript sentence for a stretch of received audio. */
    static String heard(long fromBytes, long toBytes) {
        return String.format(Locale.US, "Heard audio %.1f to %.1f s.", fromBytes / (double) BYTES_PER_SECOND, toBytes / (double) BYTES_PER_SECOND);
    }

    private MockResponse translate(RecordedRequest request) {
        byte[] body = request.getBody().readByteArray();
        String digest = request.getHeader("Digest");
        String auth = request.getHeader("Authorization");
        try {
            String expected = "SHA-256=" + Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(body));
            if (auth == null || !auth.contains("signature=") || !expected.equals(digest)) {
                return json(401, "{\"code\":10313,\"message\":\"signature check failed\"}");
            }
        } catch (Exception e) {
            return json(500, "{\"code\":-1}");
        }
        JsonObject req = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        String to = req.getAsJsonObject("business").get("to").getAsString();
        String text = new String(Base64.getDecoder().decode(req.getAsJsonObject("data").get("text").getAsString()), StandardCharsets.UTF_8);
        translated.add(text);
        JsonObject trans = new JsonObject();
        trans.addProperty("src", text);
        trans.addProperty("dst", mark(text, to));
        JsonObject result = new JsonObject();
        result.addProperty("from", req.getAsJsonObject("business").get("from").getAsString());
        result.addProperty("to", to);
        result.add("trans_result", trans);
        JsonObject data = new JsonObject();
        data.add("result", result);
        JsonObject out = new JsonObject();
        out.addProperty("code", 0);
        out.addProperty("message", "success");
        out.add("data", data);
        return json(200, out.toString());
    }

    private static MockResponse json(int code, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body);
    }

    /** Speech synthesis: 16 kHz 16-bit mono tone, 60 ms per character, sent in frames. */
    static final class Tts extends Socket {
        @Override
        public void onMessage(WebSocket ws, String message) {
            JsonObject req = JsonParser.parseString(message).getAsJsonObject();
            String text = new String(Base64.getDecoder().decode(req.getAsJsonObject("data").get("text").getAsString()), StandardCharsets.UTF_8);
            int samples = text.codePointCount(0, text.length()) * 16 * 60;
            byte[] pcm = new byte[samples * 2];
            for (int i = 0; i < samples; i++) {
                short v = (short) (Math.sin(2 * Math.PI * 440 * i / 16000.0) * 8000);
                pcm[2 * i] = (byte) v;
                pcm[2 * i + 1] = (byte) (v >> 8);
            }
            int frame = 8192;
            for (int off = 0; off < pcm.length || off == 0; off += frame) {
                int end = Math.min(pcm.length, off + frame);
                JsonObject data = new JsonObject();
                data.addProperty("audio", Base64.getEncoder().encodeToString(java.util.Arrays.copyOfRange(pcm, off, end)));
                data.addProperty("status", end >= pcm.length ? 2 : 1);
                JsonObject out = new JsonObject();
                out.addProperty("code", 0);
                out.addProperty("message", "success");
                out.add("data", data);
                ws.send(out.toString());
                if (end >= pcm.length) break;
            }
        }
    }

    /** Streaming recognition: binary PCM in, one final sentence per full second, then the end, and the server ends its TCP stream. */
    static final class LlmAsr extends Socket {
        private long received;
        private long reported;
        private int segId;

        @Override
        public void onOpen(WebSocket ws, Response response) {
            super.onOpen(ws, response);
            ws.send("{\"msg_type\":\"action\",\"data\":{\"action\":\"started\",\"code\":\"0\"}}");
        }

        @Override
        public synchronized void onMessage(WebSocket ws, ByteString bytes) {
            received += bytes.size();
            while (received - reported >= BYTES_PER_SECOND) {
                ws.send(result(heard(reported, reported + BYTES_PER_SECOND), false));
                reported += BYTES_PER_SECOND;
            }
            // the sentence still being spoken, as an interim result (type 1) until it is final
            if (received > reported) ws.send(result(heard(reported, received), false, "1"));
        }

        @Override
        public synchronized void onMessage(WebSocket ws, String text) {
            if (!text.contains("\"end\"")) return;
            if (received > reported) {
                ws.send(result(heard(reported, received), true));
                reported = received;
            } else {
                ws.send(result("", true)); // nothing new was heard: the end carries no words
            }
            ws.send("{\"msg_type\":\"action\",\"data\":{\"action\":\"end\",\"code\":\"0\",\"message\":\"success\"}}");
            endStream(ws);
        }

        /** Once the answers have gone out, shuts the socket's output: an end of stream, no close frame, nothing written through the writer's sink from this thread. */
        private static void endStream(WebSocket ws) {
            try {
                okhttp3.internal.ws.RealWebSocket socket = (okhttp3.internal.ws.RealWebSocket) ws;
                socket.awaitTermination(5, java.util.concurrent.TimeUnit.SECONDS);
                java.lang.reflect.Field streams = okhttp3.internal.ws.RealWebSocket.class.getDeclaredField("streams");
                streams.setAccessible(true);
                Object timeout = ((okhttp3.internal.ws.RealWebSocket.Streams) streams.get(socket)).getSink().timeout(); // okio's timeout of the server's socket
                java.lang.reflect.Field raw = timeout.getClass().getDeclaredField("socket");
                raw.setAccessible(true);
                ((java.net.Socket) raw.get(timeout)).shutdownOutput();
                open.remove(ws); // ended: nothing left for shutdown to drop
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        private String result(String sentence, boolean last) {
            return result(sentence, last, "0");
        }

        private String result(String sentence, boolean last, String type) {
            JsonObject cw = new JsonObject();
            cw.addProperty("w", sentence);
            cw.addProperty("wp", "n");
            cw.addProperty("lg", "en");
            JsonArray cws = new JsonArray();
            cws.add(cw);
            JsonObject wsItem = new JsonObject();
            wsItem.add("cw", cws);
            JsonArray wss = new JsonArray();
            wss.add(wsItem);
            JsonObject rt = new JsonObject();
            rt.add("ws", wss);
            JsonArray rts = new JsonArray();
            rts.add(rt);
            JsonObject st = new JsonObject();
            st.add("rt", rts);
            st.addProperty("bg", reported * 1000 / BYTES_PER_SECOND);
            st.addProperty("ed", received * 1000 / BYTES_PER_SECOND);
            st.addProperty("type", type);
            JsonObject cn = new JsonObject();
            cn.add("st", st);
            JsonObject data = new JsonObject();
            data.addProperty("seg_id", type.equals("0") ? segId++ : segId);
            data.add("cn", cn);
            data.addProperty("ls", last);
            JsonObject out = new JsonObject();
            out.addProperty("msg_type", "result");
            out.addProperty("res_type", "asr");
            out.add("data", data);
            return out.toString();
        }
    }

    /** Real-time recognition of a recorded file: binary PCM (what is heard so far after each full second), then the bytes {"end": true}. */
    static final class Rtasr extends Socket {
        private long received;

        @Override
        public void onOpen(WebSocket ws, Response response) {
            super.onOpen(ws, response);
            ws.send("{\"action\":\"started\",\"code\":\"0\",\"sid\":\"standin\"}");
        }

        @Override
        public synchronized void onMessage(WebSocket ws, ByteString bytes) {
            if (bytes.utf8().contains("\"end\"")) {
                if (received > 0) ws.send(result("0")); // no audio, no words
                ws.close(1000, "end");
            } else {
                long seconds = received / BYTES_PER_SECOND;
                received += bytes.size();
                if (received / BYTES_PER_SECOND > seconds) ws.send(result("1"));
            }
        }

        private String result(String type) {
            String st = "{\"cn\":{\"st\":{\"type\":\"" + type + "\",\"rt\":[{\"ws\":[{\"cw\":[{\"w\":" +
                    new com.google.gson.JsonPrimitive(heard(0, received)).toString() + "}]}]}]}}}";
            JsonObject out = new JsonObject();
            out.addProperty("action", "result");
            out.addProperty("code", "0");
            out.addProperty("sid", "standin");
            out.addProperty("data", st);
            return out.toString();
        }
    }

    /** Dictation: JSON frames with base64 audio; status 2 ends. */
    static final class Iat extends Socket {
        private long received;

        @Override
        public synchronized void onMessage(WebSocket ws, String message) {
            JsonObject data = JsonParser.parseString(message).getAsJsonObject().getAsJsonObject("data");
            if (data.has("audio")) received += Base64.getDecoder().decode(data.get("audio").getAsString()).length;
            if (data.get("status").getAsInt() != 2) return;
            String words = received == 0 ? "{\"ws\":[]}" // no audio, no words
                    : "{\"ws\":[{\"cw\":[{\"w\":" + new com.google.gson.JsonPrimitive(heard(0, received)).toString() + "}]}]}";
            ws.send("{\"code\":0,\"message\":\"success\",\"data\":{\"status\":2,\"result\":" + words + "}}");
        }
    }
}
