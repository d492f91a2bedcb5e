package com.garmin.health;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;

public class SoftwareUpdateClientTest {
    private HttpServer server;

    @After
    public void tearDown() {
        SoftwareUpdateClient.setServerUrl(null);
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void updateCheckPostsTheDeviceXmlAndReadsTheOfferedUpdates() throws Exception {
        AtomicReference<String> body = new AtomicReference<>();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v1/updates", exchange -> {
            body.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] reply = ("{\"updates\":[{\"partNumber\":\"006-B3076-00\",\"version\":\"7.30\",\"dataType\":\"FIRMWARE\","
                    + "\"deliverable\":{\"url\":\"http://localhost/fw.gcd\",\"size\":1234},"
                    + "\"installation\":{\"fileName\":\"GUPDATE.GCD\"}}]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        SoftwareUpdateClient.setServerUrl("http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort());

        SoftwareUpdateResponse response = SoftwareUpdateClient.getInstance()
                .checkForUpdates(UpdateApi.contentTypeJsonPatch, new SoftwareUpdateRequest("<Device/>"))
                .blockingFirst();

        assertEquals("<Device/>", new Gson().fromJson(body.get(), SoftwareUpdateRequest.class).getDeviceXml());
        DeviceSoftwareUpdate update = response.getUpdates().get(0);
        assertEquals("006-B3076-00", update.getPartNumber());
        assertEquals("http://localhost/fw.gcd", update.getDeliverable().getUrl());
        assertEquals(1234L, update.getDeliverable().getSize());
        assertEquals("GUPDATE.GCD", update.getInstallation().getFileName());
    }

    @Test(expected = IllegalStateException.class)
    public void noServerSetFailsTheCheck() {
        SoftwareUpdateClient.getInstance().checkForUpdates(UpdateApi.contentTypeJsonPatch, new SoftwareUpdateRequest("<Device/>"))
                .blockingFirst();
    }
}
