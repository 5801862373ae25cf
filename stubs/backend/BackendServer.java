// Stand-in for the app's backend (the platform's REST API, its OAuth token endpoint, its static host, the
// microservices, the video-on-demand service): a whole server that no registry serves. One plain HTTP server on
// this machine keeps JSON in memory, loaded at its start from data folders, and answers in the forms that the
// app's parsers read. The data folder form is in stubs/backend/README.md.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class BackendServer {

    /** One request as the app sent it. */
    public static class Sent {
        public final String method, path, query, authorization, body;

        Sent(String method, String path, String query, String authorization, String body) {
            this.method = method; this.path = path; this.query = query; this.authorization = authorization; this.body = body;
        }

        public JsonElement json() { return JsonParser.parseString(body); }

        @Override public String toString() { return method + " " + path + (query == null ? "" : "?" + query) + " " + body; }
    }

    /** Every request the app sent, in order. */
    public final List<Sent> sent = new CopyOnWriteArrayList<>();
    /** When each path was last stored here (ms); the data folders' items count as stored before any sync. */
    private final Map<String, Long> storedAt = new ConcurrentHashMap<>();
    /** What is stored: path (no query, no trailing slash) to JSON, or to raw bytes for other files. */
    public final Map<String, Object> store = new ConcurrentHashMap<>() {
        @Override public Object put(String path, Object value) {
            storedAt.put(path, System.currentTimeMillis());
            return super.put(path, value);
        }
    };
    /** Collections whose new items get their id under a field other than "id" (collections.json). */
    public final Map<String, String> idFields = new ConcurrentHashMap<>();
    /** The accounts (accounts.json): email, username, password, user_id, and optional tokens. */
    public final List<JsonObject> accounts = new CopyOnWriteArrayList<>();
    private final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();
    private final HttpServer server;

    public BackendServer(int port, File... dataFolders) throws IOException {
        for (File folder : dataFolders) load(folder, folder);
        storedAt.clear();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        // The sample clubs' web pages (the auto-login) are this server's: their domain is its address.
        for (Map.Entry<String, Object> e : store.entrySet()) {
            if (e.getKey().matches("/api/v0/(user/\\d+/clubs|club)/\\d+") && e.getValue() instanceof JsonObject
                    && ((JsonObject) e.getValue()).has("domain") && ((JsonObject) e.getValue()).get("domain").getAsString().equals("localhost")) {
                ((JsonObject) e.getValue()).addProperty("domain", "localhost:" + port());
            }
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    /** The stored JSON at a path, or null. */
    public JsonElement get(String path) {
        Object value = store.get(clean(path));
        return value instanceof JsonElement ? (JsonElement) value : null;
    }

    /** Stores JSON at a path, as a PUT does. */
    public void put(String path, String json) { store.put(clean(path), JsonParser.parseString(json)); }

    /** The requests sent with this method to this path. */
    public List<Sent> sent(String method, String path) {
        List<Sent> found = new ArrayList<>();
        for (Sent s : sent) if (s.method.equals(method) && clean(s.path).equals(clean(path))) found.add(s);
        return found;
    }

    private void load(File root, File file) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) for (File child : children) load(root, child);
            return;
        }
        String rel = root.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
        if (rel.equals("accounts.json")) {
            for (JsonElement account : JsonParser.parseString(Files.readString(file.toPath())).getAsJsonArray()) {
                accounts.add(account.getAsJsonObject());
            }
        } else if (rel.equals("collections.json")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(Files.readString(file.toPath())).getAsJsonObject().entrySet()) {
                idFields.put(clean(e.getKey()), e.getValue().getAsString());
            }
        } else if (rel.endsWith(".json")) {
            store.put(clean(rel.substring(0, rel.length() - 5)), JsonParser.parseString(Files.readString(file.toPath())));
        } else if (!rel.equals("README.md")) {
            store.put(clean(rel), Files.readAllBytes(file.toPath()));
        }
    }

    private static String clean(String path) {
        String p = path.startsWith("/") ? path : "/" + path;
        while (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
        // The app lists activities and plans under api/… and sends their changes to api/v0/…: one resource.
        return p.replaceFirst("^/api/(activity|plan)(/|$)", "/api/v0/$1$2");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String sentPath = exchange.getRequestURI().getRawPath(), path = clean(sentPath);
            String query = exchange.getRequestURI().getRawQuery();
            byte[] bytes = exchange.getRequestBody().readAllBytes();
            String body = new String(bytes, StandardCharsets.UTF_8);
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            sent.add(new Sent(method, sentPath.length() > 1 && sentPath.endsWith("/") ? sentPath.substring(0, sentPath.length() - 1) : sentPath, query, authorization, body));
            Map<String, String> params = parseForm(query);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) params.putAll(parseForm(body));

            if (path.startsWith("/auth/") && path.endsWith("/token")) {
                oauthToken(exchange, params);
            } else if (path.startsWith("/vod/connect/token")) {
                vodToken(exchange, params);
            } else if (path.equals("/autologin")) {
                autologin(exchange, params);
            } else if (path.startsWith("/api/") || path.startsWith("/services/") || path.startsWith("/vod/")) {
                api(exchange, method, path, params, bytes, body, authorization);
            } else {
                Object value = store.get(path);
                if (value == null) send(exchange, 404, "{}");
                else if (value instanceof byte[]) send(exchange, 200, (byte[]) value, contentType(path));
                else send(exchange, 200, value.toString());
            }
        } catch (RuntimeException e) {
            send(exchange, 500, envelope(500, String.valueOf(e), null, null).toString());
        }
    }

    private void api(HttpExchange exchange, String method, String path, Map<String, String> params,
                     byte[] bytes, String body, String authorization) throws IOException {
        boolean open = path.equals("/api/v0/status") || (method.equals("PUT") && path.equals("/api/v0/user"));
        JsonObject account = authorization == null ? null : accountFor(authorization);
        if (account == null && !open) {
            // The login reads the failure from the body of an HTTP 200; other requests get HTTP 401.
            int http = method.equals("GET") && path.equals("/api/v0/user/current") ? 200 : 401;
            send(exchange, http, envelope(401, "Wrong e-mail or password", null, null).toString());
            return;
        }
        if (path.equals("/api/v0/user") && method.equals("PUT")) {
            signUp(exchange, JsonParser.parseString(body).getAsJsonObject());
            return;
        }
        if (account != null && account.has("device_limit") && method.equals("GET") && path.equals("/api/v0/user/current")
                && !deviceLetIn(account, exchange.getRequestHeaders().getFirst("App-InstallId"), params)) {
            // The login of one device too many: the answer names the account's devices that can be logged off.
            JsonObject swap = new JsonObject();
            swap.add("installs_available_for_swap", account.get("devices"));
            send(exchange, 200, envelope(429, "You are logged in on too many devices", swap, null).toString());
            return;
        }
        if (account != null) path = path.replace("/user/current", "/user/" + account.get("user_id").getAsString());
        if (account != null && method.equals("PUT") && path.matches("/api/v0/club/\\d+/join")) {
            joinClub(exchange, account.get("user_id").getAsString(), path.substring(0, path.length() - 5));
            return;
        }
        if (account != null && method.equals("PUT") && path.matches("/api/v0/club/\\d+/event/[^/]+/(join|leave|join_waitinglist|leave_waitinglist)")) {
            eventAction(exchange, account.get("user_id").getAsString(), path);
            return;
        }
        if (account != null && method.equals("POST") && path.equals("/api/v0/portal")) {
            portal(exchange, account.get("user_id").getAsString(), JsonParser.parseString(body).getAsJsonObject());
            return;
        }
        if (account != null && method.equals("POST") && path.matches("/api/v1/club/\\d+/member/\\d+/notes")) {
            // A note's author is the account that writes it: the server names it.
            JsonObject note = JsonParser.parseString(body).getAsJsonObject(), user = get("/api/v0/user/" + account.get("user_id").getAsString()).getAsJsonObject();
            note.add("from_user_id", user.get("id"));
            note.addProperty("from_user_name", user.get("firstname").getAsString() + " " + user.get("lastname").getAsString());
            answer(exchange, path, 200, create(path, note, null), null);
            return;
        }
        if (account != null && method.equals("PUT") && path.matches("/api/v0/challenge/\\d+/join")) {
            joinChallenge(exchange, path.substring(0, path.length() - 5), JsonParser.parseString(body).getAsJsonObject().get("join").getAsBoolean());
            return;
        }
        if (account != null && ((method.equals("POST") && path.matches("/api/v0/(update|message)/\\d+/comments"))
                || (method.equals("PUT") && path.matches("/api/(user|group)/\\d+/message")))) {
            post(exchange, account, path, JsonParser.parseString(body).getAsJsonObject());
            return;
        }
        if (method.equals("POST") && path.equals("/api/v0/iban/validate")) {
            JsonObject check = new JsonObject();
            check.addProperty("valid", ibanValid(JsonParser.parseString(body).getAsJsonObject().get("iban").getAsString()) ? 1 : 0);
            answer(exchange, path, 200, check, null);
            return;
        }
        if (method.equals("POST") && path.matches("/api/v0/member/\\d+/activation_link")) {
            // A new one-time key for the member's sign-up page, kept under the member.
            JsonObject link = new JsonObject();
            link.addProperty("activation_key", UUID.randomUUID().toString().replace("-", ""));
            store.put(path, link);
            answer(exchange, path, 200, link, null);
            return;
        }

        if (method.equals("PUT") && path.matches("/api/v0/clubmember/\\d+")) {
            clientChanged(path.substring(path.lastIndexOf('/') + 1), JsonParser.parseString(body).getAsJsonObject());
        }

        if (method.equals("GET") && path.equals("/api/v1/club/search")) {
            answer(exchange, path, 200, clubSearch(params, exchange.getRequestURI().getRawQuery()), null);
            return;
        }

        switch (method) {
            case "GET": {
                Object value = store.get(path);
                long syncFrom = params.containsKey("sync_from") ? Long.parseLong(params.get("sync_from")) : 0;
                if (value instanceof JsonArray) {
                    list(exchange, path, mine(changed(path, (JsonArray) value, syncFrom), params, account), params);
                } else if (value instanceof JsonElement) {
                    answer(exchange, path, 200, (JsonElement) value, null);
                } else if (value instanceof byte[]) {
                    send(exchange, 200, (byte[]) value, contentType(path));
                } else if (isCollection(path) || !path.substring(path.lastIndexOf('/') + 1).matches("\\d+")) {
                    list(exchange, path, mine(children(path, syncFrom), params, account), params);
                } else {
                    answer(exchange, path, 404, null, null);
                }
                return;
            }
            case "POST":
            case "PUT": {
                JsonElement json = parseBody(bytes, body);
                if (account != null && path.equals("/api/v0/plan/definition") && json.isJsonObject() && !json.getAsJsonObject().has("user_id")) {
                    json.getAsJsonObject().add("user_id", account.get("user_id")); // a new workout is its maker's
                }
                if (method.equals("POST") && path.matches("/services/api/clubs/\\d+/users/\\d+/habits") && json.isJsonObject()) {
                    json.getAsJsonObject().addProperty("user_id", Long.parseLong(path.split("/")[6])); // a habit is its path's user's
                }
                if (path.matches("/api/v0/user/\\d+/support_access") && json.isJsonObject()) {
                    // Granted support access lasts a week, as the app's prompt says; revoking ends it.
                    json.getAsJsonObject().addProperty("access_until", json.getAsJsonObject().get("granted").getAsInt() == 1 ? System.currentTimeMillis() / 1000 + 7 * 86400 : 0);
                }
                // A PUT to a path that holds its own item (a user with clubs under it) replaces that item.
                if (method.equals("POST") || (isCollection(path) && !(store.get(path) instanceof JsonElement))) {
                    answer(exchange, path, 200, create(path, json, bytes), null);
                } else {
                    Object old = store.get(path);
                    if (old instanceof JsonObject && json.isJsonObject()) {
                        JsonObject merged = ((JsonObject) old).deepCopy();
                        for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) merged.add(e.getKey(), e.getValue());
                        json = merged;
                    }
                    store.put(path, json);
                    if (account != null && path.equals("/api/v0/user/" + account.get("user_id").getAsString())
                            && json.isJsonObject() && json.getAsJsonObject().has("email")) {
                        // The account's e-mail is its login: the profile's new e-mail logs in from now on.
                        account.add("email", json.getAsJsonObject().get("email"));
                    }
                    answer(exchange, path, 200, json, null);
                }
                return;
            }
            case "DELETE": {
                boolean found = store.remove(path) != null;
                String prefix = path + "/";
                for (String key : store.keySet()) if (key.startsWith(prefix)) found |= store.remove(key) != null;
                answer(exchange, path, found ? 200 : 404, found ? new JsonObject() : null, null);
                return;
            }
            default:
                answer(exchange, path, 405, null, null);
        }
    }

    /**
     * The club finder's search (api/v1/club/search): the stored clubs (api/v0/club/{id}) whose location
     * ("latitude,longitude") lies within lat_min..lat_max and lng_min..lng_max and that offer each asked service
     * (services[], by id), in the finder's form.
     */
    private JsonArray clubSearch(Map<String, String> params, String query) {
        List<String> asked = new ArrayList<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals("services[]")) {
                asked.add(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        TreeMap<Long, JsonObject> found = new TreeMap<>();
        for (Map.Entry<String, Object> e : store.entrySet()) {
            if (!e.getKey().matches("/api/v0/club/\\d+") || !(e.getValue() instanceof JsonObject)) continue;
            JsonObject club = (JsonObject) e.getValue();
            if (!club.has("location")) continue;
            String[] at = club.get("location").getAsString().split(",");
            double lat = Double.parseDouble(at[0].trim()), lng = Double.parseDouble(at[1].trim());
            if (lat < Double.parseDouble(params.get("lat_min")) || lat > Double.parseDouble(params.get("lat_max"))
                    || lng < Double.parseDouble(params.get("lng_min")) || lng > Double.parseDouble(params.get("lng_max"))) continue;
            List<String> offered = new ArrayList<>();
            if (club.has("services")) for (JsonElement s : club.getAsJsonArray("services")) offered.add(s.getAsJsonObject().get("id").getAsString());
            if (!offered.containsAll(asked)) continue;
            JsonObject item = new JsonObject();
            item.add("club_id", club.get("id"));
            item.add("name", club.get("name"));
            item.add("logo", club.get("logo"));
            item.add("gps_location", club.get("location"));
            item.add("address", club.get("formatted_address"));
            item.add("city", club.get("city"));
            item.add("services", new com.google.gson.Gson().toJsonTree(offered));
            found.put(club.get("id").getAsLong(), item);
        }
        JsonArray clubs = new JsonArray();
        found.values().forEach(clubs::add);
        return clubs;
    }

    private JsonElement parseBody(byte[] bytes, String body) {
        if (body.isBlank()) return new JsonObject();
        try {
            return JsonParser.parseString(body);
        } catch (RuntimeException notJson) {
            return null; // an upload: stored as bytes
        }
    }

    /** Stores a new item under the collection at path, with the next free id, and returns it. */
    private synchronized JsonElement create(String path, JsonElement json, byte[] bytes) {
        long id = 1;
        String prefix = path + "/";
        for (String key : store.keySet()) {
            String rest = key.startsWith(prefix) ? key.substring(prefix.length()) : "";
            if (rest.matches("\\d+")) id = Math.max(id, Long.parseLong(rest) + 1);
        }
        String idField = idFields.getOrDefault(path, "id");
        if (json == null) {
            store.put(prefix + id, bytes);
            JsonObject uploaded = new JsonObject();
            uploaded.addProperty(idField, id);
            uploaded.addProperty("filename", String.valueOf(id));
            return uploaded;
        }
        // A collection may name its new item's id twice, as its answer and its listing read it.
        if (json.isJsonObject()) for (String field : idField.split(",")) json.getAsJsonObject().addProperty(field, id);
        store.put(prefix + id, json);
        return json;
    }

    /** Makes the account a member of a stored club: the club joins the user's clubs and the user's club list. */
    private synchronized void joinClub(HttpExchange exchange, String userId, String clubPath) throws IOException {
        JsonElement club = get(clubPath);
        JsonElement user = get("/api/v0/user/" + userId);
        if (club == null || user == null) {
            answer(exchange, clubPath, 404, null, null);
            return;
        }
        String clubId = clubPath.substring(clubPath.lastIndexOf('/') + 1);
        store.put("/api/v0/user/" + userId + "/clubs/" + clubId, club);
        JsonObject member = user.getAsJsonObject();
        if (!member.has("clubs")) member.add("clubs", new JsonArray());
        if (!member.getAsJsonArray("clubs").contains(JsonParser.parseString(clubId))) member.getAsJsonArray("clubs").add(Long.parseLong(clubId));
        answer(exchange, clubPath, 200, club, null);
    }

    /** A new coach's portal: a club of the coach's business, which the coach joins as its coach; the answer names the club. */
    private synchronized void portal(HttpExchange exchange, String userId, JsonObject body) throws IOException {
        JsonObject club = new JsonObject();
        club.add("name", body.get("business_name"));
        club.add("phone", body.get("business_phone"));
        club.addProperty("domain", "localhost:" + port()); // its web pages are this server's, as the sample clubs' are
        long clubId = create("/api/v0/club", club, null).getAsJsonObject().get("id").getAsLong();
        store.put("/api/v0/user/" + userId + "/clubs/" + clubId, club);
        JsonObject user = get("/api/v0/user/" + userId).getAsJsonObject();
        for (String field : new String[] {"firstname", "lastname", "gender"}) user.add(field, body.get(field));
        for (String list : new String[] {"clubs", "coach_clubs"}) {
            if (!user.has(list)) user.add(list, new JsonArray());
            user.getAsJsonArray(list).add(clubId);
        }
        body.addProperty("club_id", clubId);
        answer(exchange, "/api/v0/portal", 200, create("/api/v0/portal", body, null), null);
    }

    /**
     * A club member's details as sent (PUT clubmember/{id}) show from now on in the coaches' listings of that client
     * (club/{id}/coach/{id}/clients), with the birthday that is sent as dd-MM-yyyy listed as yyyy-MM-dd.
     */
    private synchronized void clientChanged(String clubMemberId, JsonObject changes) {
        for (Map.Entry<String, Object> e : store.entrySet()) {
            if (!e.getKey().matches("/api/v1/club/\\d+/coach/\\d+/clients/\\d+") || !(e.getValue() instanceof JsonObject)
                    || !clubMemberId.equals(String.valueOf(((JsonObject) e.getValue()).get("club_member_id")))) continue;
            JsonObject client = ((JsonObject) e.getValue()).deepCopy();
            for (Map.Entry<String, JsonElement> c : changes.entrySet()) client.add(c.getKey(), c.getValue());
            if (changes.has("birthday") && changes.get("birthday").isJsonPrimitive()) {
                String[] date = changes.get("birthday").getAsString().split("-");
                client.addProperty("birthday", date[2] + "-" + date[1] + "-" + date[0]);
            }
            client.addProperty("timestamp_edit", System.currentTimeMillis() / 1000);
            store.put(e.getKey(), client);
        }
    }

    /**
     * The club site's auto-login page (autologin?key=…|access_token=…&redirect=…): known credentials (a key is the
     * Base64 of login and password), or none, are sent on to the redirect page; unknown ones are refused.
     */
    private void autologin(HttpExchange exchange, Map<String, String> params) throws IOException {
        String key = params.get("key"), token = params.get("access_token");
        if ((key != null && accountFor("Basic " + key) == null) || (token != null && accountFor("Bearer " + token) == null)) {
            send(exchange, 401, "<html><body>Wrong e-mail or password</body></html>".getBytes(StandardCharsets.UTF_8), "text/html");
            return;
        }
        exchange.getResponseHeaders().set("Location", params.getOrDefault("redirect", "/"));
        send(exchange, 302, new byte[0], "text/html");
    }

    /**
     * A challenge's join or leave (challenge/{id}/join, {"join": bool}): the stored challenge is joined or not, and is
     * listed in the joined challenges (challenge/joined) while it is.
     */
    private synchronized void joinChallenge(HttpExchange exchange, String challengePath, boolean join) throws IOException {
        JsonElement challenge = get(challengePath);
        if (challenge == null || !challenge.isJsonObject()) {
            answer(exchange, challengePath, 404, null, null);
            return;
        }
        challenge.getAsJsonObject().addProperty("joined", join);
        String joined = "/api/v0/challenge/joined/" + challengePath.substring(challengePath.lastIndexOf('/') + 1);
        if (join) store.put(joined, challenge); else store.remove(joined);
        answer(exchange, challengePath, 200, new JsonObject(), null);
    }

    /**
     * A new comment (POST {update|message}/{id}/comments, {comment}) or post (PUT {user|group}/{id}/message, {message,
     * image}), by the logged-in user at this time, kept in the forms the app reads back: a comment with its comment_id,
     * a post as a message (message/{id}, a list of one, as GET answers it) in the user's or group's updates.
     */
    private synchronized void post(HttpExchange exchange, JsonObject account, String path, JsonObject body) throws IOException {
        JsonObject user = get("/api/v0/user/" + account.get("user_id").getAsString()).getAsJsonObject();
        String name = user.has("firstname") ? (user.get("firstname").getAsString() + " " + user.get("lastname").getAsString()).trim()
                : user.get("username").getAsString();
        long now = System.currentTimeMillis() / 1000;
        if (path.endsWith("/comments")) {
            body.add("user_id", user.get("id"));
            body.addProperty("user_displayname", name);
            body.add("user_avatar", user.get("avatar"));
            body.addProperty("timestamp", now);
            JsonObject comment = create(path, body, null).getAsJsonObject();
            comment.add("comment_id", comment.get("id"));
            answer(exchange, path, 200, comment, null);
            return;
        }
        String updates = "/api/v0" + path.substring(4, path.length() - 8) + "/updates";
        long id = 1;
        for (String key : store.keySet()) {
            String rest = key.startsWith(updates + "/") ? key.substring(updates.length() + 1)
                    : key.startsWith("/api/v0/message/") ? key.substring(16) : "";
            if (rest.matches("\\d+")) id = Math.max(id, Long.parseLong(rest) + 1);
        }
        JsonObject message = new JsonObject();
        message.addProperty("id", id);
        message.add("user_id", user.get("id"));
        message.addProperty("username", name);
        message.add("avatar", user.get("avatar"));
        message.addProperty("is_message", 1);
        message.add("text", body.get("message"));
        message.add("message", body.get("message"));
        message.add("main_text", body.get("message"));
        if (body.has("image") && !body.get("image").isJsonNull()) message.add("image_url", body.get("image"));
        message.addProperty("timestamp_posted", now);
        message.addProperty("nr_of_likes", 0);
        message.addProperty("liked", 0);
        message.addProperty("nr_of_comments", 0);
        message.addProperty("comments_enabled", 1);
        store.put(updates + "/" + id, message);
        JsonArray one = new JsonArray();
        one.add(message);
        store.put("/api/v0/message/" + id, one);
        answer(exchange, path, 200, message, null);
    }

    /**
     * A booking of a club's event (api/v1/club/{club}/events/{guid}, an event or a one-event list): join and leave
     * count the user in or out and keep the booking in the user's events (api/user/{user}/event, deleted on leave);
     * the waiting-list actions set whether the user may book from the waiting list.
     */
    private synchronized void eventAction(HttpExchange exchange, String userId, String path) throws IOException {
        String[] parts = path.split("/");
        String club = parts[4], guid = parts[6], action = parts[7];
        JsonElement stored = get("/api/v1/club/" + club + "/events/" + guid);
        if (stored != null && stored.isJsonArray()) stored = stored.getAsJsonArray().size() > 0 ? stored.getAsJsonArray().get(0) : null;
        if (stored == null) {
            answer(exchange, path, 404, null, null);
            return;
        }
        JsonObject event = stored.getAsJsonObject();
        boolean join = action.equals("join"), joined = event.has("joined") && event.get("joined").getAsInt() == 1;
        if (action.endsWith("waitinglist")) {
            event.addProperty("can_join_waiting_list", action.startsWith("join"));
        } else if (join != joined) {
            int attendees = event.has("attendees") ? event.get("attendees").getAsInt() : 0;
            event.addProperty("attendees", attendees + (join ? 1 : -1));
            event.addProperty("joined", join ? 1 : 0);
            JsonObject booking = new JsonObject();
            booking.addProperty("event_id", guid);
            booking.addProperty("user_id", Long.parseLong(userId));
            booking.addProperty("club_id", Long.parseLong(club));
            booking.add("activity_definition_id", event.get("activity_id"));
            booking.addProperty("start", event.get("event_start").getAsLong() * 1000);
            booking.addProperty("end", event.get("event_end").getAsLong() * 1000);
            booking.addProperty("deleted", !join);
            booking.addProperty("modified", System.currentTimeMillis());
            store.put("/api/user/" + userId + "/event/" + guid, booking);
        }
        answer(exchange, path, 200, new JsonObject(), null);
    }

    private void signUp(HttpExchange exchange, JsonObject body) throws IOException {
        String email = body.has("email") ? body.get("email").getAsString() : "";
        for (JsonObject account : accounts) {
            if (account.get("email").getAsString().equalsIgnoreCase(email)) {
                JsonObject inUse = envelope(409, "An account with this e-mail address already exists", null, null);
                // The answer also names its error, as the app's ApiError spells it.
                inUse.add("errors", JsonParser.parseString("[\"email_in_use\"]"));
                send(exchange, 200, inUse.toString());
                return;
            }
        }
        JsonObject user = create("/api/v0/user", new JsonObject(), null).getAsJsonObject();
        user.addProperty("email", email);
        JsonObject account = new JsonObject();
        account.addProperty("email", email);
        account.addProperty("password", body.has("password") ? body.get("password").getAsString() : "");
        account.add("user_id", user.get("id"));
        accounts.add(account);
        send(exchange, 200, envelope(200, "OK", user, null).toString());
    }

    private boolean isCollection(String path) {
        if (idFields.containsKey(path)) return true;
        return !children(path, 0).isEmpty();
    }

    /** The items stored directly under path, in id order; of those, with syncFrom, only the ones changed since then. */
    private JsonArray children(String path, long syncFrom) {
        String prefix = path + "/";
        TreeMap<String, JsonElement> items = new TreeMap<>((a, b) -> {
            boolean na = a.matches("\\d+"), nb = b.matches("\\d+");
            if (na && nb) return Long.compare(Long.parseLong(a), Long.parseLong(b));
            return na == nb ? a.compareTo(b) : (na ? -1 : 1);
        });
        for (Map.Entry<String, Object> e : store.entrySet()) {
            String rest = e.getKey().startsWith(prefix) ? e.getKey().substring(prefix.length()) : "";
            if (!rest.isEmpty() && !rest.contains("/") && e.getValue() instanceof JsonElement) {
                items.put(rest, (JsonElement) e.getValue());
            }
        }
        JsonArray list = new JsonArray();
        // An item stored as a list (as GET events/{id} answers its event) is listed as the items it holds.
        for (Map.Entry<String, JsonElement> item : items.entrySet()) {
            JsonArray held = item.getValue().isJsonArray() ? item.getValue().getAsJsonArray() : new JsonArray();
            if (!item.getValue().isJsonArray()) held.add(item.getValue());
            list.addAll(changed(prefix + item.getKey(), held, syncFrom));
        }
        return list;
    }

    /**
     * The listed items of the account (user_id=mine), of its clubs (club_id=mine), or the plans of others that it has
     * scheduled (user_id=used: named by its plan instances), when a listing asks for them.
     */
    private JsonArray mine(JsonArray all, Map<String, String> params, JsonObject account) {
        String user = params.getOrDefault("user_id", ""), club = params.getOrDefault("club_id", "");
        if (account == null || !(user.equals("mine") || user.equals("used") || club.equals("mine"))) return all;
        String userId = account.get("user_id").getAsString();
        List<String> used = new ArrayList<>();
        for (JsonElement instance : children("/api/v0/plan/instance", 0)) {
            JsonObject i = instance.getAsJsonObject();
            if (i.has("user_id") && i.get("user_id").getAsString().equals(userId) && i.has("plan_id")) used.add(i.get("plan_id").getAsString());
        }
        JsonArray found = new JsonArray();
        for (JsonElement item : all) {
            JsonObject o = item.isJsonObject() ? item.getAsJsonObject() : new JsonObject();
            if (user.equals("mine") && o.has("user_id") && o.get("user_id").getAsString().equals(userId)
                    || user.equals("used") && o.has("plan_id") && used.contains(o.get("plan_id").getAsString())
                    && !(o.has("user_id") && o.get("user_id").getAsString().equals(userId))
                    || club.equals("mine") && o.has("club_id") && !o.get("club_id").isJsonNull()
                    && store.containsKey("/api/v0/user/" + userId + "/clubs/" + o.get("club_id").getAsString())) found.add(item);
        }
        return found;
    }

    /**
     * A sync's list (sync_from: the app's last sync of that kind, in Unix seconds, or milliseconds as the booked
     * events' sync sends it): the items stored at path since then, or whose own edit time (timestamp_edit, or
     * modified, in the unit of sync_from, as the events' paging reads it) is not older; all of them when sync_from is 0.
     */
    private JsonArray changed(String path, JsonArray items, long syncFrom) {
        long fromMillis = syncFrom > 100_000_000_000L ? syncFrom : syncFrom * 1000;
        if (syncFrom <= 0 || storedAt.getOrDefault(path, 0L) >= fromMillis) return items;
        JsonArray found = new JsonArray();
        for (JsonElement item : items) {
            JsonObject o = item.isJsonObject() ? item.getAsJsonObject() : new JsonObject();
            JsonElement edit = o.has("timestamp_edit") ? o.get("timestamp_edit") : o.get("modified");
            if (edit != null && edit.isJsonPrimitive() && edit.getAsLong() >= syncFrom) found.add(item);
        }
        return found;
    }

    /** A page of a list: page (from 1) of max_results (or limit) items; all of them when no size is asked. */
    private void list(HttpExchange exchange, String path, JsonArray all, Map<String, String> params) throws IOException {
        all = matching(all, params.getOrDefault("query", params.get("search")));
        int size = intParam(params, "max_results", intParam(params, "limit", 0));
        int page = Math.max(1, intParam(params, "page", 1));
        JsonArray items = new JsonArray();
        int from = size > 0 ? (page - 1) * size : 0;
        int to = size > 0 ? Math.min(all.size(), from + size) : all.size();
        for (int i = from; i < to; i++) items.add(all.get(i));
        JsonObject paging = new JsonObject();
        paging.addProperty("results_remaining", Math.max(0, all.size() - to));
        paging.addProperty("next_page", all.size() > to ? "page=" + (page + 1) : "");
        paging.addProperty("current_page", page);
        paging.addProperty("last_page", size > 0 ? Math.max(1, (all.size() + size - 1) / size) : 1);
        paging.addProperty("has_more", all.size() > to);
        answer(exchange, path, 200, items, paging);
    }

    /** A search (query or search): the items with a text field that holds the term, in any case; all when none is asked. */
    private static JsonArray matching(JsonArray all, String term) {
        if (term == null || term.isEmpty()) return all;
        JsonArray found = new JsonArray();
        for (JsonElement item : all) {
            if (!item.isJsonObject()) continue;
            for (Map.Entry<String, JsonElement> field : item.getAsJsonObject().entrySet()) {
                JsonElement value = field.getValue();
                if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()
                        && value.getAsString().toLowerCase().contains(term.toLowerCase())) {
                    found.add(item);
                    break;
                }
            }
        }
        return found;
    }

    /** Answers in the envelope of the host the path belongs to. */
    private void answer(HttpExchange exchange, String path, int code, JsonElement result, JsonObject paging) throws IOException {
        JsonObject out;
        if (path.startsWith("/services/")) {
            out = new JsonObject();
            if (result != null) out.add("data", result);
            if (paging != null) out.add("meta", paging);
            out.addProperty("timestamp", System.currentTimeMillis() / 1000);
        } else if (path.startsWith("/vod/")) {
            out = new JsonObject();
            out.add("results", result);
        } else {
            out = envelope(code, code == 200 ? "OK" : code == 404 ? "Not found" : null, result, paging);
        }
        send(exchange, code == 200 ? 200 : code, out.toString());
    }

    private static JsonObject envelope(int code, String message, JsonElement result, JsonObject paging) {
        JsonObject out = new JsonObject();
        out.addProperty("statuscode", code);
        out.addProperty("statusmessage", message == null ? "Error " + code : message);
        out.addProperty("result_count", result == null ? 0 : result.isJsonArray() ? result.getAsJsonArray().size() : 1);
        out.addProperty("timestamp", System.currentTimeMillis() / 1000);
        if (result != null) out.add("result", result);
        if (paging != null) out.add("status", paging);
        return out;
    }

    /** The account that Basic credentials (e-mail or username, and password) or a bearer token name, or null. */
    private JsonObject accountFor(String authorization) {
        if (authorization.startsWith("Bearer ")) {
            String token = authorization.substring(7);
            for (JsonObject account : accounts) {
                if (account.has("access_token") && account.get("access_token").getAsString().equals(token)) return account;
            }
            return tokens.get(token);
        }
        if (!authorization.startsWith("Basic ")) return null;
        String decoded = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8);
        int colon = decoded.indexOf(':');
        if (colon < 0) return null;
        String user = decoded.substring(0, colon), password = decoded.substring(colon + 1);
        for (JsonObject account : accounts) {
            boolean named = user.equalsIgnoreCase(account.get("email").getAsString())
                    || (account.has("username") && user.equals(account.get("username").getAsString()));
            if (named && password.equals(account.get("password").getAsString())) return account;
        }
        return null;
    }

    /**
     * An account with a device limit (accounts.json: device_limit, devices [{id, device_name}]) lets an install in
     * that it knows, that finds room, or that takes the place of the device the login asks to log off.
     */
    private synchronized boolean deviceLetIn(JsonObject account, String install, Map<String, String> params) {
        if (!account.has("devices")) account.add("devices", new JsonArray());
        JsonArray devices = account.getAsJsonArray("devices");
        String logOff = params.get("deactivate_device_guid");
        for (int i = devices.size() - 1; i >= 0; i--) {
            String id = devices.get(i).getAsJsonObject().get("id").getAsString();
            if (id.equals(install)) return true;
            if (id.equals(logOff)) devices.remove(i);
        }
        if (devices.size() >= account.get("device_limit").getAsInt()) return false;
        JsonObject device = new JsonObject();
        device.addProperty("id", install);
        device.addProperty("device_name", "Android");
        devices.add(device);
        return true;
    }

    /** The OAuth token endpoint: a refresh token (or an account's authorization code) for a new access token. */
    private void oauthToken(HttpExchange exchange, Map<String, String> params) throws IOException {
        JsonObject account = null;
        String grant = params.getOrDefault("grant_type", "");
        for (JsonObject a : accounts) {
            if (grant.equals("refresh_token") && a.has("refresh_token") && a.get("refresh_token").getAsString().equals(params.get("refresh_token"))) account = a;
            if (grant.equals("authorization_code") && a.has("auth_code") && a.get("auth_code").getAsString().equals(params.get("code"))) account = a;
        }
        if (account == null) {
            send(exchange, 401, "{\"error\":\"invalid_grant\"}");
            return;
        }
        JsonObject out = issueToken(account);
        out.add("refresh_token", account.get("refresh_token"));
        out.addProperty("refresh_expires_in", 1800);
        out.addProperty("session_state", UUID.randomUUID().toString());
        out.addProperty("scope", "profile");
        send(exchange, 200, out.toString());
    }

    /** The video service's token endpoint: client credentials, checked against the accounts' client_id/client_secret. */
    private void vodToken(HttpExchange exchange, Map<String, String> params) throws IOException {
        for (JsonObject a : accounts) {
            if (a.has("client_id") && a.get("client_id").getAsString().equals(params.get("client_id"))
                    && a.get("client_secret").getAsString().equals(params.get("client_secret"))) {
                send(exchange, 200, issueToken(a).toString());
                return;
            }
        }
        send(exchange, 401, "{\"error\":\"invalid_client\"}");
    }

    private JsonObject issueToken(JsonObject account) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        JsonObject out = new JsonObject();
        out.addProperty("access_token", token);
        out.addProperty("token_type", "Bearer");
        out.addProperty("expires_in", 300);
        return out;
    }

    /** The IBAN check (ISO 13616): country letters, check digits and account, whose mod 97 with the first four moved to the end is 1. */
    static boolean ibanValid(String iban) {
        String s = iban.replace(" ", "").toUpperCase();
        if (!s.matches("[A-Z]{2}[0-9]{2}[A-Z0-9]{11,30}")) return false;
        int mod = 0;
        for (char c : (s.substring(4) + s.substring(0, 4)).toCharArray()) {
            int v = Character.digit(c, 36);
            mod = (v < 10 ? mod * 10 + v : mod * 100 + v) % 97;
        }
        return mod == 1;
    }

    private static int intParam(Map<String, String> params, String name, int fallback) {
        try {
            return params.containsKey(name) ? Integer.parseInt(params.get(name)) : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> out = new HashMap<>();
        if (form == null || form.isEmpty()) return out;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            out.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".jpg") || path.endsWith(".jpeg")) return "image/jpeg";
        if (path.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        send(exchange, code, json.getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private static void send(HttpExchange exchange, int code, byte[] bytes, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the stand-in alone: java backend.BackendServer [port (0 = any free one)] [data folder ...]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        List<File> folders = new ArrayList<>();
        for (int i = 1; i < args.length; i++) folders.add(new File(args[i]));
        if (folders.isEmpty()) folders.add(new File("stubs/backend/data"));
        BackendServer server = new BackendServer(port, folders.toArray(new File[0]));
        System.out.println("backend stand-in on http://localhost:" + server.port() + " with " + folders);
    }
}
