// Stand-in for the car-booking backend: a small local HTTPS server answering the app's /api/ calls
// (the real server, which books cars and commands them, is not rebuilt here).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    public static final String DEFAULT_HOST = "127.0.0.2";
    public static final int DEFAULT_PORT = 443;
    public static final String DEFAULT_DATA_FILE = "stubs/backend/data.json";
    /** Its TLS key for *.carbooking.example, which the build makes with keytool (pom.xml). */
    public static final String KEY_STORE = "target/backend.p12";
    public static final String KEY_STORE_PASSWORD = "stand-in";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final Pattern IMAGE = Pattern.compile("/images/([0-9a-fA-F]{6})\\.png");
    private static final String[] STATE_TEXT = {"cancelled", "reserved", "driving", "late", "returned"};

    /** One booking: times are epoch milliseconds. */
    private static final class Reservation {
        int seq, state;
        String phone, firstName, lastName, email;
        long begin, end, returnedAt;
        JsonObject vehicle, spot;
        final List<double[]> points = new ArrayList<>(); // {lat, lng, timeMillis}
    }

    private final HttpsServer server;
    private final ExecutorService pool;
    private final long zero = System.currentTimeMillis();
    private final JsonObject data;
    private final Map<Integer, Reservation> reservations = new LinkedHashMap<>();
    private final Set<String> tokens = new HashSet<>();
    private final Map<Integer, String[]> verifyKeys = new LinkedHashMap<>(); // id -> {phone, code}, in the order sent
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private final Random random = new Random();
    private int nextVerifyId = 1;

    /** Listens on 127.0.0.2:443 with the default data file; fresh state, clock zero = now. */
    public static BackendServer start() throws IOException {
        return start(DEFAULT_HOST, DEFAULT_PORT, DEFAULT_DATA_FILE);
    }

    public static BackendServer start(String host, int port, String dataFile) throws IOException {
        return new BackendServer(host, port, dataFile == null ? DEFAULT_DATA_FILE : dataFile);
    }

    private BackendServer(String host, int port, String dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8))
                .getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("reservations")) {
            JsonObject o = e.getAsJsonObject();
            Reservation r = new Reservation();
            r.seq = o.get("seq").getAsInt();
            r.state = o.get("state").getAsInt();
            r.phone = str(o, "phone_number");
            r.firstName = str(o, "first_name");
            r.lastName = str(o, "last_name");
            r.email = str(o, "email");
            r.begin = zero + o.get("begin").getAsLong() * 1000;
            r.end = zero + o.get("end").getAsLong() * 1000;
            if (r.state == 4) r.returnedAt = r.end;
            r.vehicle = o.getAsJsonObject("vehicle");
            r.spot = o.getAsJsonObject("spot");
            if (o.has("points")) {
                for (JsonElement p : o.getAsJsonArray("points")) {
                    JsonObject po = p.getAsJsonObject();
                    r.points.add(new double[]{po.get("lat").getAsDouble(), po.get("lng").getAsDouble(),
                            zero + po.get("time").getAsLong() * 1000});
                }
            }
            reservations.put(r.seq, r);
        }
        server = HttpsServer.create(new InetSocketAddress(host, port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        pool = Executors.newFixedThreadPool(4, run -> {
            Thread t = new Thread(run, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Stops at once and frees the port, so another start on the same address can bind immediately. */
    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The last verification code texted to a phone number, or null. */
    public synchronized String sentCode(String phone) {
        String code = null;
        for (String[] key : verifyKeys.values()) if (key[0].equals(phone)) code = key[1];
        return code;
    }

    private static SSLContext tls() throws IOException {
        try (FileInputStream in = new FileInputStream(KEY_STORE)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, KEY_STORE_PASSWORD.toCharArray());
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, KEY_STORE_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Form bodies received so far for a path like "device/create", in order. */
    public synchronized List<Map<String, String>> received(String path) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> m : received.getOrDefault(path, List.of())) list.add(new LinkedHashMap<>(m));
        return list;
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            serve(ex);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        System.out.println("[backend] " + ex.getRequestMethod() + " " + path);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        Matcher m = IMAGE.matcher(path);
        if (m.matches()) {
            byte[] png = png(Integer.parseInt(m.group(1), 16));
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
        } else if (path.startsWith("/api/")) {
            String name = path.substring(5);
            while (name.endsWith("/")) name = name.substring(0, name.length() - 1);
            Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
            String host = ex.getRequestHeaders().getFirst("Host");
            JsonObject answer;
            synchronized (this) {
                received.computeIfAbsent(name, k -> new ArrayList<>()).add(form);
                answer = api(name, form);
            }
            absolutize(answer, "https://" + host);
            byte[] out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        } else {
            byte[] out = "Not found".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(404, out.length);
            ex.getResponseBody().write(out);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static byte[] png(int rgb) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Makes every string starting with "/images/" absolute with the request's host. */
    private static JsonElement absolutize(JsonElement e, String base) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/images/")) {
            return new JsonPrimitive(base + e.getAsString());
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                en.setValue(absolutize(en.getValue(), base));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, absolutize(a.get(i), base));
            }
        }
        return e;
    }

    // ---------------------------------------------------------------- API

    private static JsonObject answer(String name, int code, String message, JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("function_name", name);
        o.addProperty("return_code", code);
        o.addProperty("return_message", message);
        if (result != null) o.add("result", result);
        return o;
    }

    private static JsonObject ok(String name, JsonElement result) {
        return answer(name, 1, "OK", result);
    }

    private JsonObject api(String name, Map<String, String> f) {
        long now = System.currentTimeMillis();
        String token = f.getOrDefault("auth_token", "");
        if (!name.equals("device/create") && !token.isEmpty() && !tokens.contains(token)) {
            JsonObject o = new JsonObject();
            o.addProperty("return_code", 401);
            o.addProperty("return_message", "Session expired");
            return o;
        }
        JsonObject res = new JsonObject();
        switch (name) {
            case "device/create": {
                String t = UUID.randomUUID().toString();
                tokens.add(t);
                res.addProperty("auth_token", t);
                return ok(name, res);
            }
            case "device/update_push_info":
                return ok(name, null);
            case "phone/request_verify_code": {
                int id = nextVerifyId++;
                String code = String.valueOf(1000 + random.nextInt(9000));
                String phone = f.getOrDefault("phone_number", "");
                verifyKeys.put(id, new String[]{phone, code});
                System.out.println("[backend] SMS to " + phone + ": verification code " + code);
                res.addProperty("phone_verify_key_id", id);
                res.addProperty("public_key", UUID.randomUUID().toString());
                res.addProperty("temp_private_key", random.nextInt(Integer.MAX_VALUE));
                return ok(name, res);
            }
            case "phone/check_verify_code": {
                String[] key = verifyKeys.get(parseInt(f.get("phone_verify_key_id")));
                if (key == null || !key[1].equals(f.getOrDefault("private_key", "").trim())) {
                    return answer(name, -1, "Wrong verification code", null);
                }
                res.addProperty("verified", true);
                return ok(name, res);
            }
            case "device/login": {
                String phone = f.getOrDefault("phone_number", "");
                res.addProperty("token", token);
                res.addProperty("phone_number", phone);
                res.addProperty("created_at", date(now));
                res.addProperty("updated_at", date(now));
                res.addProperty("is_expired", "0");
                res.addProperty("expired_in", "");
                return ok(name, res);
            }
            case "reservation/lists": {
                String phone = f.get("phone_number");
                for (Reservation r : reservations.values()) {
                    if (r.phone.equals(phone)) return ok(name, json(r, now));
                }
                res.addProperty("seq", 0);
                return ok(name, res);
            }
            case "info/phone_numbers":
                return ok(name, data.getAsJsonObject("phone_numbers").deepCopy());
            case "info/server_time":
                res.addProperty("server_time", date(now));
                return ok(name, res);
            case "info/event_image":
                return ok(name, data.getAsJsonObject("event_image").deepCopy());
            case "reservation/check": case "reservation/cancel": case "vehicle/return": case "vehicle/control":
            case "vehicle/drive_status": case "vehicle/drive_result": case "info/feedback_submit":
                break;
            default:
                return answer(name, -1, "Unknown function", null);
        }

        // Everything below works on one reservation.
        Reservation r = reservations.get(parseInt(f.get("reservation_seq")));
        if (r == null) return answer(name, -1, "No such reservation", null);
        int state = state(r, now);
        switch (name) {
            case "reservation/check":
                res.addProperty("reservation_seq", r.seq);
                res.addProperty("state", String.valueOf(state));
                res.addProperty("state_text", STATE_TEXT[state]);
                return ok(name, res);
            case "reservation/cancel":
                if (state != 1) return answer(name, -2, "This reservation can no longer be cancelled", null);
                r.state = 0;
                return answer(name, 1, "Reservation cancelled", json(r, now));
            case "vehicle/return":
                if (state == 4) return answer(name, -44, "Vehicle already returned", json(r, now));
                if (state != 2 && state != 3) return answer(name, -43, "The vehicle is not in use", null);
                r.state = 4;
                r.returnedAt = now;
                return answer(name, 1, "Vehicle returned", json(r, now));
            case "vehicle/control": {
                if (state != 2 && state != 3) return answer(name, -42, "The vehicle is not being driven", null);
                String command = f.getOrDefault("command", "");
                String message;
                switch (command) {
                    case "open": message = "Doors unlocked"; break;
                    case "close": message = "Doors locked"; break;
                    case "horn": message = "Horn sounded"; break;
                    case "alert": message = "Hazard lights on"; break;
                    default: return answer(name, -1, "Unknown command", null);
                }
                res.addProperty("command", command);
                res.addProperty("status", "done");
                return answer(name, 1, message, res);
            }
            case "vehicle/drive_status": {
                double lat, lng;
                try {
                    lat = Double.parseDouble(f.getOrDefault("lat", "").trim());
                    lng = Double.parseDouble(f.getOrDefault("lng", "").trim());
                } catch (NumberFormatException e) {
                    return answer(name, -1, "Bad position", null);
                }
                r.points.add(new double[]{lat, lng, parseDate(f.get("time"), now)});
                res.add("message_info", new JsonObject());
                res.add("reservation", json(r, now));
                return ok(name, res);
            }
            case "vehicle/drive_result": {
                JsonObject o = json(r, now);
                JsonArray history = new JsonArray();
                double km = 0;
                for (int i = 0; i < r.points.size(); i++) {
                    double[] p = r.points.get(i);
                    JsonArray pair = new JsonArray();
                    pair.add(p[0]);
                    pair.add(p[1]);
                    history.add(pair);
                    if (i > 0) km += haversine(r.points.get(i - 1), p);
                }
                long millis = r.points.size() < 2 ? 0
                        : (long) (r.points.get(r.points.size() - 1)[2] - r.points.get(0)[2]);
                double hours = millis / 3_600_000.0;
                JsonObject result = data.getAsJsonObject("drive_banner").deepCopy();
                result.addProperty("total_distance", Math.round(km));
                result.addProperty("total_session", Math.round(millis / 60_000.0));
                result.addProperty("average_speed", hours > 0 ? Math.round(km / hours * 10) / 10.0 : 0.0);
                o.add("drive_history", history);
                o.add("drive_result", result);
                return ok(name, o);
            }
            case "info/feedback_submit":
                if (state != 4) return answer(name, -3, "Feedback opens after the car is returned", null);
                return answer(name, 1, "Thank you for your feedback", null);
            default:
                return answer(name, -1, "Unknown function", null);
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Stored 0 (cancelled) and 4 (returned) stay; otherwise 3 late, 2 driving, 1 reserved by the clock. */
    private static int state(Reservation r, long now) {
        if (r.state == 0 || r.state == 4) return r.state;
        if (now >= r.end) return 3;
        if (now >= r.begin) return 2;
        return 1;
    }

    private JsonObject json(Reservation r, long now) {
        JsonObject o = new JsonObject();
        o.addProperty("seq", r.seq);
        o.addProperty("state", state(r, now));
        o.addProperty("first_name", r.firstName);
        o.addProperty("last_name", r.lastName);
        o.addProperty("email", r.email);
        o.addProperty("begin_at", date(r.begin));
        o.addProperty("end_at", date(r.end));
        o.addProperty("server_time", date(now));
        JsonObject vehicle = new JsonObject();
        vehicle.add("car_type_info", r.vehicle.deepCopy());
        o.add("vehicle_info", vehicle);
        o.add("spot_info", r.spot.deepCopy());
        return o;
    }

    private static double haversine(double[] a, double[] b) {
        double la1 = Math.toRadians(a[0]), la2 = Math.toRadians(b[0]);
        double dLat = la2 - la1, dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }

    private static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static long parseDate(String s, long fallback) {
        if (s == null || s.trim().isEmpty()) return fallback;
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s.trim()).getTime();
        } catch (ParseException e) {
            return fallback;
        }
    }

    private static int parseInt(String s) {
        try {
            return s == null ? -1 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
