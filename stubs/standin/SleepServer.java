/*
 * Stand-in for the sleep-analysis server and its OAuth token endpoint that SleepAnalysisService
 * calls. A small HTTP server on this machine: oauth/accesstoken grants a bearer token for the one
 * client id and secret it is made with and refuses any other; v1/analysis/intensity and
 * v1/analysis/enhancedsleep need that token and work the sleep levels out of what they are sent
 * (the minute intensities, or the sleep_level records of the uploaded FIT files inside the
 * configured window). A run points the sleep service's base URL at url().
 */
package standin;

import com.garmin.health.FitFileDecoder;
import com.garmin.health.FitMessage;
import com.garmin.health.FitMessageListener;
import com.garmin.health.SleepLevelMessage;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class SleepServer implements Closeable {
    /** Seconds between the FIT epoch (1989-12-31) and the Unix epoch. */
    private static final long FIT_EPOCH_SECONDS = 631065600L;
    private static final String[] LEVELS = {"unmeasurable", "awake", "light", "deep", "rem"};

    private final String clientId;
    private final String clientSecret;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final HttpServer server;

    public SleepServer(String clientId, String clientSecret) throws IOException {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/oauth/accesstoken", this::token);
        server.createContext("/v1/analysis/intensity", exchange -> {
            if (authorized(exchange)) {
                UpdateServer.reply(exchange, 200, fromIntensities(exchange).toString());
            }
        });
        server.createContext("/v1/analysis/enhancedsleep", exchange -> {
            if (authorized(exchange)) {
                JsonObject result = fromFitFiles(exchange);
                UpdateServer.reply(exchange, result == null ? 422 : 200, result == null ? "{\"error\":\"no sleep levels\"}" : result.toString());
            }
        });
        server.start();
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void token(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        // A wrong grant_type also gets 401 invalid_client here, where an OAuth 2.0 token endpoint
        // answers 400 with unsupported_grant_type.
        if (!"client_credentials".equals(form.get("grant_type")) || !clientId.equals(form.get("client_id"))
                || !clientSecret.equals(form.get("client_secret"))) {
            UpdateServer.reply(exchange, 401, "{\"error\":\"invalid_client\"}");
            return;
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        JsonObject reply = new JsonObject();
        reply.addProperty("access_token", token);
        reply.addProperty("client_id", clientId);
        reply.addProperty("issued_at", System.currentTimeMillis());
        // Tokens are never taken out of tokens, so one stays good for the server's whole life, not
        // just the 3600 seconds that expires_in names as an OAuth token's lifetime.
        reply.addProperty("expires_in", 3600);
        reply.addProperty("token_type", "Bearer");
        UpdateServer.reply(exchange, 200, reply.toString());
    }

    private boolean authorized(HttpExchange exchange) throws IOException {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header != null && header.startsWith("Bearer ") && tokens.contains(header.substring(7))) {
            return true;
        }
        // This 401 carries no WWW-Authenticate header, which an OAuth 2.0 bearer-token resource
        // server sends when it refuses a missing or unknown token.
        UpdateServer.reply(exchange, 401, "{\"error\":\"invalid_token\"}");
        return false;
    }

    /**
     * Each minute's level from its motion: unmonitored minutes (activity type 9) are unmeasurable,
     * no motion is deep, a little (up to 2) light, more is awake. Sleep runs from the first to the
     * last minute that is not awake; times are seconds from the first minute sent.
     */
    private static JsonObject fromIntensities(HttpExchange exchange) {
        JsonObject body = new Gson().fromJson(new String(readAll(exchange), StandardCharsets.UTF_8), JsonObject.class);
        TreeMap<Long, Integer> levels = new TreeMap<>();
        long second = 0;
        for (JsonElement element : body.getAsJsonArray("minuteIntensities")) {
            JsonObject minute = element.getAsJsonObject();
            float intensity = minute.get("intensity").getAsFloat();
            int level = minute.get("activityType").getAsInt() == 9 ? 0 : intensity == 0 ? 3 : intensity <= 2 ? 2 : 1;
            levels.put(second, level);
            second += 60 * minute.get("minutes").getAsLong();
        }
        JsonObject result = result(levels, second, false);
        result.addProperty("sleepResultType", "LEGACY_MOTION_BASED");
        return result;
    }

    /**
     * The sleep_level records of every uploaded FIT file that fall inside the configured window;
     * interval times are seconds from the start of sleep, the result's start.
     */
    private static JsonObject fromFitFiles(HttpExchange exchange) {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new LinkedHashMap<>();
        TreeMap<Long, Integer> levels = new TreeMap<>();
        for (byte[] part : split(readAll(exchange), boundary)) {
            int headerEnd = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            String headers = new String(part, 0, headerEnd, StandardCharsets.ISO_8859_1);
            byte[] content = java.util.Arrays.copyOfRange(part, headerEnd + 4, part.length - 2);
            String name = headers.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=")) {
                FitFileDecoder decoder = new FitFileDecoder();
                decoder.addListener((FitMessageListener) (FitMessage message) -> {
                    Object time = message.getValue(SleepLevelMessage.TIMESTAMP_FIELD);
                    Object level = message.getValue(SleepLevelMessage.SLEEP_LEVEL_FIELD);
                    if (message.getGlobalNum() == 275 && time instanceof Number && level instanceof Number
                            && ((Number) level).intValue() < LEVELS.length) {
                        levels.put(((Number) time).longValue() + FIT_EPOCH_SECONDS, ((Number) level).intValue());
                    }
                });
                decoder.read(new ByteArrayInputStream(content));
            } else {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
        }
        long start = Long.parseLong(fields.get("configuredSleepStartTime")) / 1000;
        long end = Long.parseLong(fields.get("configuredSleepEndTime")) / 1000;
        TreeMap<Long, Integer> inWindow = new TreeMap<>(levels.subMap(start, end));
        if (inWindow.isEmpty()) {
            return null;
        }
        JsonObject result = result(inWindow, end, true);
        result.addProperty("sleepResultType", "ENHANCED_REM_SLEEP");
        return result;
    }

    /**
     * Totals and intervals of a run of levels, each lasting until the next one (the last until end);
     * fromSleepStart gives interval times as seconds from the first sleeping level's time.
     */
    private static JsonObject result(TreeMap<Long, Integer> levels, long end, boolean fromSleepStart) {
        long sleepStart = levels.entrySet().stream().filter(e -> e.getValue() >= 2).mapToLong(Map.Entry::getKey).findFirst().orElse(-1);
        long origin = fromSleepStart ? Math.max(sleepStart, 0) : 0;
        long[] seconds = new long[LEVELS.length];
        Map<String, JsonArray> map = new LinkedHashMap<>();
        long sleepEnd = -1;
        List<Long> starts = new ArrayList<>(levels.keySet());
        for (int i = 0; i < starts.size(); i++) {
            long from = starts.get(i);
            long to = i + 1 < starts.size() ? starts.get(i + 1) : end;
            int level = levels.get(from);
            seconds[level] += to - from;
            if (level >= 2) {
                sleepEnd = to;
            }
            if (level > 0) {
                JsonObject interval = new JsonObject();
                interval.addProperty("startSeconds", from - origin);
                interval.addProperty("endSeconds", to - origin);
                map.computeIfAbsent(LEVELS[level], k -> new JsonArray()).add(interval);
            }
        }
        JsonObject levelMap = new JsonObject();
        map.forEach(levelMap::add);
        JsonObject result = new JsonObject();
        result.addProperty("sleepSeconds", seconds[2] + seconds[3] + seconds[4]);
        result.addProperty("lightSleepSeconds", seconds[2]);
        result.addProperty("deepSleepSeconds", seconds[3]);
        result.addProperty("remSleepSeconds", seconds[4]);
        result.addProperty("awakeSeconds", seconds[1]);
        result.addProperty("unmeasurableSeconds", seconds[0]);
        result.add("sleepLevelsMap", levelMap);
        if (sleepStart >= 0) {
            result.addProperty("sleepStart", sleepStart * 1000);
            result.addProperty("sleepEnd", sleepEnd * 1000);
        }
        return result;
    }

    private static byte[] readAll(HttpExchange exchange) {
        try {
            return exchange.getRequestBody().readAllBytes();
        } catch (IOException e) {
            return new byte[0];
        }
    }

    /** The parts between multipart boundaries, each still starting with its CRLF-ended headers. */
    private static List<byte[]> split(byte[] body, byte[] boundary) {
        List<byte[]> parts = new ArrayList<>();
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int from = at + boundary.length + 2;
            int next = indexOf(body, boundary, from);
            if (next < 0) {
                break;
            }
            parts.add(java.util.Arrays.copyOfRange(body, from, next));
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
