// Stand-in for the product's backend API (https://api.backend.example/v1/observer/<action>): a small
// working server on loopback that keeps accounts, devices and reports in memory, seeded from seed.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BackendServer {
    private static final String PREFIX = "/v1/observer/";
    private static final Gson GSON = new Gson();

    // Subscription answer; unpaid unless a test sets it. stop() clears it.
    private static boolean subscriptionValid;
    private static boolean subscriptionInTrial;
    private static long subscriptionTrialEnd;

    private final HttpServer server;
    private final Map<String, Account> accounts = new LinkedHashMap<>(); // by email
    private final Map<String, Account> sessions = new HashMap<>(); // by observer token
    private final Map<String, String> cloudTokens = new HashMap<>(); // observer device id -> cloud token
    private final List<String> passwordResets = new ArrayList<>();
    private final List<String> dataRequests = new ArrayList<>();
    private int nextId = 1;

    private BackendServer(int port) throws IOException {
        loadSeed();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PREFIX, this::handle);
        server.start();
    }

    /** Starts a server with fresh seeded state; port 0 picks a free port. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Backend stand-in at " + backend.url());
        Thread.currentThread().join();
    }

    public static synchronized void setSubscription(boolean valid, boolean inTrial, long trialEnd) {
        subscriptionValid = valid;
        subscriptionInTrial = inTrial;
        subscriptionTrialEnd = trialEnd;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        setSubscription(false, false, 0);
    }

    public synchronized boolean hasAccount(String email) {
        return accounts.containsKey(email);
    }

    /** The account's seeded or latest observer token. */
    public synchronized String tokenOf(String email) {
        return accounts.get(email).token;
    }

    public synchronized void addDevice(String email, String deviceId, String deviceName) {
        Device device = new Device();
        device.id = deviceId;
        device.name = deviceName;
        accounts.get(email).devices.add(device);
    }

    public synchronized boolean hasDevice(String deviceId) {
        return find(deviceId) != null;
    }

    public synchronized String deviceName(String deviceId) {
        return find(deviceId).name;
    }

    /** kind: events, images, domains, apps or dictionary; json: one item of that list. */
    public synchronized void addReport(String deviceId, String kind, String json) {
        reports(find(deviceId), kind).add(GSON.fromJson(json, JsonElement.class));
    }

    /** The device's list of that kind, as JSON text. */
    public synchronized String reports(String deviceId, String kind) {
        return reports(find(deviceId), kind).toString();
    }

    public synchronized List<String> invites(String email) {
        return new ArrayList<>(accounts.get(email).invites);
    }

    /** Device ids whose data was requested by e-mail, in order. */
    public synchronized List<String> dataRequests() {
        return new ArrayList<>(dataRequests);
    }

    public synchronized List<String> passwordResets() {
        return new ArrayList<>(passwordResets);
    }

    public synchronized String cloudToken(String deviceId) {
        return cloudTokens.get(deviceId);
    }

    private void loadSeed() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("seed.json");
        if (in == null) {
            in = new FileInputStream("stubs/backend/seed.json");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            for (Account account : GSON.fromJson(reader, Seed.class).accounts) {
                accounts.put(account.email, account);
                if (account.token != null) {
                    sessions.put(account.token, account);
                }
                for (Device device : account.devices) {
                    // Seeded event data may be written as an object; the API carries it as a string.
                    for (JsonElement event : reports(device, "events")) {
                        JsonObject e = event.getAsJsonObject();
                        if (!e.get("data").isJsonPrimitive()) {
                            e.addProperty("data", e.get("data").toString());
                        }
                    }
                }
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject out;
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            if (!"POST".equals(exchange.getRequestMethod())) {
                status = 405;
                out = failure(405, "POST only");
            } else {
                JsonObject in = GSON.fromJson(reader, JsonObject.class);
                synchronized (this) {
                    out = answer(exchange.getRequestURI().getPath().substring(PREFIX.length()), in);
                }
                if (out == null) {
                    status = 404;
                    out = failure(404, "Unknown action");
                }
            }
        } catch (Refusal e) {
            out = failure(1, e.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            out = failure(2, "Bad request");
        }
        byte[] bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(bytes);
        }
    }

    /** Does the action's work; null for an unknown action. A Refusal answers with its message. */
    private JsonObject answer(String action, JsonObject in) {
        JsonObject out = new JsonObject();
        switch (action) {
            case "register": {
                String email = text(in, "email");
                if (email == null || email.isEmpty() || text(in, "password") == null || text(in, "password").isEmpty()) {
                    throw new Refusal("Email and password are required");
                }
                if (accounts.containsKey(email)) {
                    throw new Refusal("This email is already registered");
                }
                Account account = new Account();
                account.email = email;
                account.password = text(in, "password");
                account.firstName = text(in, "first_name");
                account.lastName = text(in, "last_name");
                account.userId = String.valueOf(1000 + nextId++);
                accounts.put(email, account);
                signIn(account, in, out);
                break;
            }
            case "login": {
                Account account = accounts.get(text(in, "email"));
                if (account == null || !account.password.equals(text(in, "password"))) {
                    throw new Refusal("Wrong email or password");
                }
                signIn(account, in, out);
                break;
            }
            case "reset/password":
                if (!accounts.containsKey(text(in, "email"))) {
                    throw new Refusal("No account uses this email");
                }
                passwordResets.add(text(in, "email"));
                break;
            case "devices": {
                JsonArray list = new JsonArray();
                for (Device device : account(in).devices) {
                    JsonObject item = new JsonObject();
                    item.addProperty("device_id", device.id);
                    item.addProperty("device_name", device.name);
                    list.add(item);
                }
                out.add("devices", list);
                break;
            }
            case "device/rename":
                device(in).name = text(in, "device_name");
                break;
            case "device/unregister":
                account(in).devices.remove(device(in));
                break;
            case "invite":
                account(in).invites.add(text(in, "device_name"));
                break;
            case "data/delete":
                // Reports go; the dictionary is a setting and stays.
                device(in).reports.keySet().retainAll(Collections.singleton("dictionary"));
                break;
            case "data/request":
                dataRequests.add(device(in).id);
                break;
            case "token/update":
                account(in);
                cloudTokens.put(text(in, "device_id"), text(in, "cloud_token"));
                break;
            case "events":
            case "images":
            case "domains":
            case "apps":
            case "dictionary":
                out.add(action, reports(device(in), action).deepCopy());
                break;
            case "dictionary/update":
                device(in).reports.put("dictionary", in.getAsJsonArray("dictionary"));
                break;
            case "subscription/validate":
                account(in);
                out.addProperty("valid", subscriptionValid);
                out.addProperty("in_trial", subscriptionInTrial);
                out.addProperty("trial_end", subscriptionTrialEnd);
                break;
            default:
                return null;
        }
        out.addProperty("code", 0);
        return out;
    }

    /** Opens a session; a phone without a device id gets one. */
    private void signIn(Account account, JsonObject in, JsonObject out) {
        account.token = UUID.randomUUID().toString();
        sessions.put(account.token, account);
        JsonObject info = in.has("device_info") ? in.getAsJsonObject("device_info") : new JsonObject();
        String deviceId = text(info, "device_id");
        if (deviceId == null) {
            deviceId = "obs-" + nextId++;
        }
        if (text(info, "cloud_token") != null) {
            cloudTokens.put(deviceId, text(info, "cloud_token"));
        }
        out.addProperty("observer_token", account.token);
        out.addProperty("user_id", account.userId);
        out.addProperty("device_id", deviceId);
    }

    private Account account(JsonObject in) {
        Account account = sessions.get(text(in, "token"));
        if (account == null) {
            throw new Refusal("Not signed in");
        }
        return account;
    }

    /** The request's device, which the token's account must own. */
    private Device device(JsonObject in) {
        String id = text(in, "device_id");
        for (Device device : account(in).devices) {
            if (device.id.equals(id)) {
                return device;
            }
        }
        throw new Refusal("Unknown device");
    }

    private Device find(String deviceId) {
        for (Account account : accounts.values()) {
            for (Device device : account.devices) {
                if (device.id.equals(deviceId)) {
                    return device;
                }
            }
        }
        return null;
    }

    private static JsonArray reports(Device device, String kind) {
        return device.reports.computeIfAbsent(kind, k -> new JsonArray());
    }

    private static String text(JsonObject in, String key) {
        JsonElement value = in.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject failure(int code, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("message", message);
        return out;
    }

    private static class Refusal extends RuntimeException {
        Refusal(String message) {
            super(message);
        }
    }

    private static class Seed {
        @SerializedName("accounts") List<Account> accounts;
    }

    private static class Account {
        @SerializedName("email") String email;
        @SerializedName("password") String password;
        @SerializedName("first_name") String firstName;
        @SerializedName("last_name") String lastName;
        @SerializedName("user_id") String userId;
        @SerializedName("token") String token;
        @SerializedName("devices") List<Device> devices = new ArrayList<>();
        transient List<String> invites = new ArrayList<>();
    }

    private static class Device {
        @SerializedName("device_id") String id;
        @SerializedName("device_name") String name;
        // events, images, domains, apps, dictionary
        @SerializedName("reports") Map<String, JsonArray> reports = new HashMap<>();
    }
}
