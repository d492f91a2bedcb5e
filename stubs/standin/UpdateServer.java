/*
 * Stand-in for the firmware-update server that SoftwareUpdateClient asks (POST v1/updates, the
 * device XML in a JSON body). A small HTTP server on this machine: it holds firmware images by
 * product number, offers each one that is newer than the version the device XML names for that
 * part number, and serves the image at the offered address. A run points
 * SoftwareUpdateClient.setServerUrl at url(). The images are served over HTTPS (the sync's
 * downloader turns http: addresses into https:), with a certificate made for the run by the JDK's
 * keytool; clientSockets() trusts it.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class UpdateServer implements Closeable {
    /** Part numbers name the product: 006-B3076-00 is product 3076 (the device stand-in writes them so). */
    private static final Pattern PART_NUMBER = Pattern.compile("006-B(\\d{4})-00");

    private static final class Firmware {
        final int version;
        final byte[] image;

        Firmware(int version, byte[] image) {
            this.version = version;
            this.image = image;
        }
    }

    private final Map<Integer, Firmware> firmware = new ConcurrentHashMap<>();
    private final HttpServer server;
    private final HttpsServer files;
    private final SSLContext client;

    public UpdateServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v1/updates", this::updates);
        server.start();
        File store = File.createTempFile("update-server", ".p12");
        try {
            store.delete();
            new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "server", "-keyalg", "RSA",
                    "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-validity", "1", "-storetype", "PKCS12",
                    "-keystore", store.getPath(), "-storepass", "standin").start().waitFor();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(store)) {
                keys.load(in, "standin".toCharArray());
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, "standin".toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), null, null);
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(keys);
            client = SSLContext.getInstance("TLS");
            client.init(null, trust.getTrustManagers(), null);
            files = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            files.setHttpsConfigurator(new HttpsConfigurator(context));
        } catch (InterruptedException | GeneralSecurityException e) {
            throw new IOException(e);
        } finally {
            store.delete();
        }
        files.createContext("/files/", this::file);
        files.start();
    }

    /** Sockets of a client that trusts this server's certificate. */
    public SSLSocketFactory clientSockets() {
        return client.getSocketFactory();
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    /** Holds an image for a product; version is major * 100 + minor, as the device reports it. */
    public UpdateServer hold(int productNumber, int version, byte[] image) {
        firmware.put(productNumber, new Firmware(version, image));
        return this;
    }

    @Override
    public void close() {
        server.stop(0);
        files.stop(0);
    }

    private void updates(HttpExchange exchange) throws IOException {
        JsonObject request = new Gson().fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        JsonArray offered = new JsonArray();
        try {
            NodeList files = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(request.get("deviceXml").getAsString().getBytes(StandardCharsets.UTF_8)))
                    .getElementsByTagName("UpdateFile");
            for (int i = 0; i < files.getLength(); i++) {
                Element file = (Element) files.item(i);
                String partNumber = text(file, "PartNumber");
                Matcher product = PART_NUMBER.matcher(partNumber);
                Firmware held = product.matches() ? firmware.get(Integer.parseInt(product.group(1))) : null;
                int installed = Integer.parseInt(text(file, "Major")) * 100 + Integer.parseInt(text(file, "Minor"));
                if (held != null && held.version > installed) {
                    offered.add(offer(partNumber, product.group(1), held, text(file, "FileName")));
                }
            }
        } catch (Exception e) {
            reply(exchange, 400, "{\"error\":\"unreadable device xml\"}");
            return;
        }
        JsonObject response = new JsonObject();
        response.add("updates", offered);
        reply(exchange, 200, response.toString());
    }

    private JsonObject offer(String partNumber, String product, Firmware held, String fileName) {
        JsonObject deliverable = new JsonObject();
        deliverable.addProperty("url", "https://" + files.getAddress().getHostString() + ":" + files.getAddress().getPort() + "/files/" + product);
        deliverable.addProperty("size", held.image.length);
        JsonObject installation = new JsonObject();
        installation.addProperty("fileName", fileName);
        JsonObject update = new JsonObject();
        update.addProperty("partNumber", partNumber);
        update.addProperty("version", String.format("%d.%02d", held.version / 100, held.version % 100));
        update.addProperty("isPrimaryFirmware", true);
        update.addProperty("dataType", "FIRMWARE");
        update.add("deliverable", deliverable);
        update.add("installation", installation);
        return update;
    }

    private void file(HttpExchange exchange) throws IOException {
        Firmware held = null;
        try {
            held = firmware.get(Integer.parseInt(exchange.getRequestURI().getPath().substring("/files/".length())));
        } catch (NumberFormatException ignored) {
            // an address this server never offered
        }
        if (held == null) {
            reply(exchange, 404, "");
            return;
        }
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, held.image.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(held.image);
        }
    }

    private static String text(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
    }

    static void reply(HttpExchange exchange, int code, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
