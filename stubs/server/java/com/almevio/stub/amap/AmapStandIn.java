/*
 * Stand-in for the Amap (AutoNavi) web service the chat's location bubbles call, on a local server:
 *   GET /v3/staticmap?location=<lon>,<lat>&zoom=<z>&size=<w>*<h>&markers=...&key=...
 *                                      static map picture (setting amap.restapi.url)
 * The picture is computed from the request: a plain land-coloured image of the asked size, a grid
 * whose spacing follows the zoom, a red marker at the centre and the coordinates written under it.
 * A request without location or key is answered with Amap's error JSON (INVALID_PARAMS).
 */
package com.almevio.stub.amap;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class AmapStandIn {
    private final MockWebServer server = new MockWebServer();
    private final List<String> drawn = new CopyOnWriteArrayList<>();

    public AmapStandIn start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                HttpUrl url = request.getRequestUrl();
                if (!url.encodedPath().equals("/v3/staticmap")) return new MockResponse().setResponseCode(404);
                try {
                    return staticMap(url);
                } catch (Exception e) {
                    return error("UNKNOWN_ERROR " + e);
                }
            }
        });
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        return this;
    }

    /** Points the app's address setting at this server. */
    public AmapStandIn setSettings() {
        System.setProperty("amap.restapi.url", "http://127.0.0.1:" + server.getPort());
        return this;
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** The "lon,lat" locations drawn so far (tests read it). */
    public List<String> drawn() {
        return drawn;
    }

    private static MockResponse error(String info) {
        return new MockResponse().setHeader("Content-Type", "application/json")
                .setBody("{\"status\":\"0\",\"info\":\"" + info + "\",\"infocode\":\"20000\"}");
    }

    private MockResponse staticMap(HttpUrl url) throws IOException {
        String location = url.queryParameter("location");
        if (location == null || !location.contains(",") || url.queryParameter("key") == null) return error("INVALID_PARAMS");
        String[] size = url.queryParameter("size") == null ? new String[]{"400", "400"} : url.queryParameter("size").split("\\*");
        int w = Integer.parseInt(size[0].trim()), h = Integer.parseInt(size[1].trim());
        int zoom = url.queryParameter("zoom") == null ? 10 : Integer.parseInt(url.queryParameter("zoom"));
        BufferedImage map = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = map.createGraphics();
        g.setColor(new Color(0xE8, 0xE4, 0xD8));
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(0xC8, 0xC4, 0xB8));
        int step = Math.max(8, 4 * zoom);
        for (int x = 0; x < w; x += step) g.drawLine(x, 0, x, h);
        for (int y = 0; y < h; y += step) g.drawLine(0, y, w, y);
        g.setColor(Color.RED);
        g.fillOval(w / 2 - 6, h / 2 - 12, 12, 12);
        g.setColor(Color.DARK_GRAY);
        g.drawString(location, 4, h - 6);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(map, "png", png);
        drawn.add(location);
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new okio.Buffer().write(png.toByteArray()));
    }
}
