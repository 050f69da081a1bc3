// Stand-in for the app's backend (not the real server): a small in-memory HTTP server for tests and
// the start command. Its content comes from stubs/server/data.json; it answers every route of the
// app's Retrofit services with the JSON shapes the app's Gson models read, plus a LinkedIn stand-in.
package com.lanvilor.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Start with {@link #start(int)} (0 = any free port), point the app at {@link #baseUrl()} and
 * {@link #linkedInBaseUrl()}, stop with {@link #stop()}. The public methods after "Test hooks" let
 * tests steer the state (expire tokens, approve requests, read activation codes, pushes, ...).
 */
public final class StubServer {
    /** System property naming the data file; the default path is relative to the working directory. */
    public static final String DATA_PROPERTY = "lanvilor.stub.data";
    public static final String DEFAULT_DATA = "stubs/server/data.json";

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final boolean PUBLIC = false, USER = true;
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final String[] TILE_TYPES = {"event", "news", "project"};
    private static final Map<String, String> KIND = new HashMap<>();
    static {
        KIND.put("company", "companies");
        KIND.put("funds_manager", "fund_managers");
        KIND.put("fund", "funds");
        KIND.put("startup", "startups");
        KIND.put("event", "events");
        KIND.put("news", "news");
        KIND.put("project", "projects");
    }
    private static final String[] SETTING_KEYS = {"allow_push", "followed_events", "followed_news", "shareholder_events",
            "shareholder_news", "investor_fund_events", "investor_fund_news", "investor_startup_events",
            "investor_startup_news", "followed_fund_events", "followed_fund_news", "followed_startup_events",
            "followed_startup_news"};
    /** The person fields of a shareholder or investor request. */
    private static final String[] PERSON_FIELDS = {"first_name", "last_name", "phone_number", "birth_date", "address", "post_code", "city"};
    private static final String[] FUND_FILTERS = {"currency", "fund_type", "kind_of_fund", "management_fee_from",
            "management_fee_to", "performance_fee_from", "performance_fee_to", "duration_from", "duration_to",
            "passive", "active", "trading_frequency", "open_close"};
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    private final HttpServer http;
    private final ExecutorService executor;
    private final String dataPath;
    private final List<Route> routes = new ArrayList<>();
    private final Random random = new SecureRandom();
    /**
     * All state lives in this in-memory JSON tree and the maps below, and nothing is ever written
     * back to the data file, so every change made through the routes is lost on reset() or a
     * restart.
     */
    private JsonObject db;
    private final Map<String, Token> accessTokens = new HashMap<>();
    private final Map<String, Token> refreshTokens = new HashMap<>();
    private final Map<String, String[]> linkedInCodes = new HashMap<>();   // code -> {identity id, redirect_uri}
    private final Map<String, String> linkedInTokens = new HashMap<>();    // LinkedIn access token -> identity id
    private final Map<String, String> registrationKeys = new HashMap<>();  // linkedin_register key -> identity id
    private final Map<String, List<Map<String, String>>> pushOutbox = new HashMap<>();
    private final List<String> requestLog = new ArrayList<>();
    private final List<String> passwordResets = new ArrayList<>();
    private final Map<String, Integer> failures = new LinkedHashMap<>();

    private static final class Token {
        final int userId;
        final String pair;
        long expiresAt;

        Token(int userId, String pair, long expiresAt) {
            this.userId = userId;
            this.pair = pair;
            this.expiresAt = expiresAt;
        }
    }

    private interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final boolean auth;
        final Handler handler;

        Route(String method, Pattern pattern, boolean auth, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.auth = auth;
            this.handler = handler;
        }
    }

    /** A finished answer: status, content type, bytes and an optional Location. */
    private static final class Resp {
        final int status;
        final String type;
        final byte[] body;
        String location;

        Resp(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** Thrown by handlers to answer with an error status and JSON body. */
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final JsonObject body;

        Fail(int status, JsonObject body) {
            super(status + " " + body, null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    private static final class Req {
        String method;
        String path;
        final Map<String, List<String>> q = new LinkedHashMap<>();
        final Map<String, String> form = new LinkedHashMap<>();
        JsonObject body = new JsonObject();
        String authorization;
        Matcher m;
        JsonObject user;
        String token;

        String q(String k) {
            List<String> v = q.get(k);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        List<String> qs(String k) {
            List<String> v = q.get(k);
            return v == null ? Collections.<String>emptyList() : v;
        }

        int qi(String k, int def) {
            try {
                return (int) Double.parseDouble(q(k));
            } catch (Exception e) {
                return def;
            }
        }

        Double qd(String k) {
            try {
                return Double.valueOf(q(k));
            } catch (Exception e) {
                return null;
            }
        }

        int id() {
            return Integer.parseInt(m.group(1));
        }

        String b(String k) {
            if (form.containsKey(k)) return form.get(k);
            JsonElement e = body.get(k);
            return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
        }

        String bs(String k) {
            String v = b(k);
            return v == null ? "" : v.trim();
        }

        Integer bi(String k) {
            try {
                return (int) Double.parseDouble(b(k));
            } catch (Exception e) {
                return null;
            }
        }

        boolean bb(String k) {
            String v = b(k);
            return "true".equals(v) || "1".equals(v);
        }
    }

    // ---------------------------------------------------------------- life cycle

    /** Starts on 127.0.0.1:port (0 = any free port) with the data file of {@link #DATA_PROPERTY}. */
    public static StubServer start(int port) {
        return start(port, System.getProperty(DATA_PROPERTY, DEFAULT_DATA));
    }

    public static StubServer start(int port, String dataPath) {
        try {
            return new StubServer(port, dataPath);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private StubServer(int port, String dataPath) throws IOException {
        this.dataPath = dataPath;
        // Binds to the loopback address only, so the server cannot be reached from other machines.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        routes();
        reset();
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/": the app's ApiConstants.baseUrl (system property lanvilor.baseUrl). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The LinkedIn stand-in: the app's LinkedInEndpoints.baseUrl (system property lanvilor.linkedInBaseUrl). */
    public String linkedInBaseUrl() {
        return baseUrl() + "linkedin/oauth/v2/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Runs the server alone: args = [port (default 8080)] [data file]. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = args.length > 1 ? start(port, args[1]) : start(port);
        System.out.println("Stand-in backend listening on " + server.baseUrl()
                + " (LinkedIn stand-in " + server.linkedInBaseUrl() + ", data " + server.dataPath + ")");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- test hooks

    /** Reloads the data file and forgets every token, code, push and log entry. */
    public synchronized void reset() {
        String text;
        try {
            text = new String(Files.readAllBytes(Paths.get(dataPath)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read the stand-in data file " + Paths.get(dataPath).toAbsolutePath(), e);
        }
        // Every {base} in the data file becomes this server's own address, so stored logo and file
        // links point back here, where the /files route answers them.
        db = JsonParser.parseString(text.replace("{base}", baseUrl())).getAsJsonObject();
        accessTokens.clear();
        refreshTokens.clear();
        linkedInCodes.clear();
        linkedInTokens.clear();
        registrationKeys.clear();
        pushOutbox.clear();
        requestLog.clear();
        passwordResets.clear();
        failures.clear();
        prepare();
    }

    /** Makes every access token issued so far expired (refresh tokens stay valid). */
    public synchronized void expireAccessTokens() {
        for (Token t : accessTokens.values()) t.expiresAt = 0;
    }

    /** The next request whose path starts with pathPrefix gets this status and an error body. */
    public synchronized void failNext(String pathPrefix, int status) {
        failures.put(pathPrefix, status);
    }

    /** "METHOD /path?decoded query" of every request so far. */
    public synchronized List<String> requestLog() {
        return new ArrayList<>(requestLog);
    }

    /** E-mail addresses a password reset was asked for. */
    public synchronized List<String> passwordResetEmails() {
        return new ArrayList<>(passwordResets);
    }

    /** Signs the user (by name or e-mail) in as the login route would; returns the access token. */
    public synchronized String login(String nameOrEmail) {
        return str(issueTokens(findUser(nameOrEmail), setting("access_token_ttl")), "access_token");
    }

    /** Gives the user (by name or e-mail) a relation to an item, e.g. relate("anna", "company", 2, "vip"). */
    public synchronized void relate(String nameOrEmail, String type, int id, String relation) {
        addRelation(num(findUser(nameOrEmail), "id"), type, id, relation);
    }

    /** A copy of the stored user (by name or e-mail): password, flags, notification_settings, push_tokens. */
    public synchronized JsonObject user(String nameOrEmail) {
        JsonObject u = findUser(nameOrEmail);
        return u == null ? null : u.deepCopy();
    }

    /** The user's relations to one item, e.g. userGroup("anna", "company", 1) = [shareholder, follower]. */
    public synchronized Set<String> userGroup(String nameOrEmail, String type, int id) {
        return groupSet(findUser(nameOrEmail), type, id);
    }

    /** Id of the newest shareholder/investor request. */
    public synchronized long latestRequestId() {
        return nextId("requests") - 1;
    }

    /** A copy of a stored request: kind, target_type, target_id, status, code, personal data. */
    public synchronized JsonObject request(long id) {
        JsonObject r = byId("requests", (int) id);
        return r == null ? null : r.deepCopy();
    }

    /** Moves a pending request to to_confirm with a new activation code and returns that code. */
    public synchronized String approveRequest(long id) {
        JsonObject r = byId("requests", (int) id);
        if (r == null) throw new IllegalArgumentException("No request " + id);
        return approve(r);
    }

    /** The activation code of a request (null until it is approved). */
    public synchronized String activationCode(long id) {
        JsonObject r = byId("requests", (int) id);
        return r == null ? null : str(r, "code");
    }

    /**
     * What the LinkedIn stand-in page redirects to after the user chose this e-mail: the app's
     * redirect URL with a fresh code and the given state. Unknown e-mails become new LinkedIn
     * identities (the app then offers registration).
     */
    public synchronized String linkedInRedirectUrl(String email, String state) {
        String redirect = param(2);
        // param(2) serves as the app's redirect URL, and the identity is chosen straight from the
        // e-mail with no sign-in, just as the authorization route does with ?email=.
        return withQuery(redirect, "code=" + linkedInCode(linkedInIdentity(email, null), redirect) + "&state=" + enc(state));
    }

    /** The push token(s) the app registered for a user. */
    public synchronized List<String> pushTokens(String nameOrEmail) {
        List<String> out = new ArrayList<>();
        for (JsonObject t : objs(findUser(nameOrEmail).getAsJsonArray("push_tokens"))) out.add(str(t, "token"));
        return out;
    }

    /**
     * Adds a notification for the user and, when push is allowed, puts a push payload (title,
     * alert, id, type, isSilent) into the outbox of each of the user's push tokens. Returns the
     * notification id.
     */
    public synchronized long notifyUser(String nameOrEmail, String title, String message, String destination, long destinationId) {
        JsonObject u = findUser(nameOrEmail);
        long id = nextId("notifications");
        append("notifications", obj("id", id, "user_id", num(u, "id"), "title", title, "message", message,
                "logo", baseUrl() + "files/logo-lanvilor.png", "destination", destination, "destination_id", destinationId,
                "timestamp", now(), "read", false));
        if (bool(settingsOf(u), "allow_push")) {
            for (String token : pushTokens(nameOrEmail)) {
                Map<String, String> push = new LinkedHashMap<>();
                push.put("title", title);
                push.put("alert", message);
                push.put("id", String.valueOf(destinationId));
                push.put("type", destination);
                push.put("isSilent", "false");
                // Nothing is sent through Firebase or to any device: the payload only waits in
                // this outbox until pushes(token) or GET /dev/pushes reads it, and it stays there
                // until reset().
                pushOutbox.computeIfAbsent(token, k -> new ArrayList<>()).add(push);
            }
        }
        return id;
    }

    /** Push payloads sent to a device token (the data map of a RemoteMessage). */
    public synchronized List<Map<String, String>> pushes(String token) {
        return new ArrayList<>(pushOutbox.getOrDefault(token, Collections.<Map<String, String>>emptyList()));
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void serve(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            resp = dispatch(ex);
        } catch (Fail f) {
            resp = json(f.status, f.body);
        } catch (Exception e) {
            e.printStackTrace();
            resp = json(500, error("Server error: " + e));
        }
        ex.getResponseHeaders().set("Content-Type", resp.type);
        if (resp.location != null) ex.getResponseHeaders().set("Location", resp.location);
        ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
        if (resp.body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(resp.body);
            }
        }
        ex.close();
    }

    /**
     * Holds the server lock for the whole request, the same lock as the test hooks, so requests
     * are handled one at a time here and a hook never sees half a change.
     */
    private synchronized Resp dispatch(HttpExchange ex) throws Exception {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        r.path = ex.getRequestURI().getPath();
        r.authorization = ex.getRequestHeaders().getFirst("Authorization");
        String rawQuery = ex.getRequestURI().getRawQuery();
        parsePairs(rawQuery, (k, v) -> r.q.computeIfAbsent(k.endsWith("[]") ? k.substring(0, k.length() - 2) : k,
                x -> new ArrayList<>()).add(v));
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.contains("x-www-form-urlencoded")) {
            parsePairs(body, r.form::put);
        } else if (body.trim().startsWith("{")) {
            r.body = JsonParser.parseString(body).getAsJsonObject();
        }
        requestLog.add(r.method + " " + r.path + (rawQuery == null ? "" : "?" + dec(rawQuery)));
        // An injected failure is checked before routing and authentication, fires once and is then
        // removed; when several prefixes match, the one first set wins because the map keeps
        // insertion order.
        for (Iterator<Map.Entry<String, Integer>> it = failures.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Integer> f = it.next();
            if (r.path.startsWith(f.getKey())) {
                it.remove();
                throw new Fail(f.getValue(), error("Injected failure."));
            }
        }
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(r.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(r.method)) continue;
            r.m = m;
            authenticate(r, route.auth);
            Object out = route.handler.handle(r);
            return out instanceof Resp ? (Resp) out : json(200, out);
        }
        throw new Fail(pathKnown ? 405 : 404, error(pathKnown ? "Method not allowed." : "Not found."));
    }

    /** Protected routes answer 401 without a valid access token; public ones treat it as anonymous. */
    private void authenticate(Req r, boolean required) {
        String token = bearer(r);
        Token t = token == null ? null : accessTokens.get(token);
        boolean expired = t != null && t.expiresAt <= System.currentTimeMillis();
        if (t != null && !expired) {
            r.token = token;
            r.user = byId("users", t.userId);
        }
        if (required && r.user == null) {
            throw new Fail(401, loginError(expired ? "token_expired" : "unauthenticated",
                    expired ? "The access token has expired." : "Unauthenticated."));
        }
    }

    private void on(String method, String path, boolean auth, Handler handler) {
        String regex = path.replace("{id}", "(\\d+)").replace("{name}", "([^/]+)");
        routes.add(new Route(method, Pattern.compile(regex), auth, handler));
    }

    // ---------------------------------------------------------------- routes

    private void routes() {
        authRoutes();
        linkedInRoutes();
        accountRoutes();
        referenceRoutes();
        entityRoutes();
        contentRoutes();
        relationRoutes();
        requestRoutes();
        notificationRoutes();
        devRoutes();
    }

    /** A known user signs in: refused until confirmed; the first login is over. */
    private JsonObject signIn(JsonObject u) {
        if (!bool(u, "confirmed")) {
            throw new Fail(401, loginError("account_not_confirmed", "Please confirm your e-mail address first."));
        }
        u.addProperty("first_login", false);
        return issueTokens(u, setting("access_token_ttl"));
    }

    private void authRoutes() {
        on("POST", "/oauth/token", PUBLIC, r -> {
            JsonObject s = settings();
            if (!str(s, "client_id").equals(r.b("client_id")) || !str(s, "client_secret").equals(r.b("client_secret"))
                    || !"password".equals(r.b("grant_type"))) {
                throw new Fail(401, loginError("invalid_client", "Client authentication failed."));
            }
            JsonObject u = findUser(r.b("username"));
            if (u == null || bool(u, "demo") || str(u, "password") == null || !str(u, "password").equals(r.b("password"))) {
                throw new Fail(401, loginError("invalid_credentials", "The user credentials were incorrect."));
            }
            return signIn(u);
        });
        on("POST", "/oauth/refresh", PUBLIC, r -> {
            String refresh = bearer(r);
            Token t = refresh == null ? null : refreshTokens.get(refresh);
            if (t == null) throw new Fail(401, loginError("invalid_refresh_token", "The refresh token is invalid."));
            int ttl = setting("access_token_ttl");
            return authResponse(newAccessToken(t.userId, refresh, ttl), refresh, ttl);
        });
        on("POST", "/oauth/demo", PUBLIC, r -> {
            for (JsonObject u : arr("users", "demo", true)) return issueTokens(u, setting("demo_token_ttl"));
            throw new Fail(401, loginError("demo_unavailable", "The demo is not available."));
        });
        // The token is looked up only among those this server's own accessToken route issued;
        // LinkedIn is never asked, and the name, e-mail and country come from the stored identity.
        on("GET", "/oauth/linkedin", PUBLIC, r -> {
            String identityId = linkedInTokens.get(String.valueOf(r.q("token")));
            if (identityId == null) {
                throw new Fail(401, loginError("invalid_linkedin_token", "The LinkedIn sign-in has expired. Please try again."));
            }
            JsonObject identity = byKey("linkedin_identities", "id", identityId);
            JsonObject u = byKey("users", "linkedin_id", identityId);
            if (u != null) return signIn(u);
            String key = hex(16);
            registrationKeys.put(key, identityId);
            return obj("email", str(identity, "email"), "name", str(identity, "name"), "linkedin_register", key,
                    "country", country(num(identity, "country_id")));
        });
        on("POST", "/api/logout", USER, r -> {
            Token t = accessTokens.remove(r.token);
            if (t != null && t.pair != null) refreshTokens.remove(t.pair);
            removePushToken(r.q("device_token"));
            return message("You have been logged out.");
        });
        on("POST", "/api/register", PUBLIC, this::register);
        on("POST", "/api/password-reset", PUBLIC, r -> {
            String email = r.bs("email");
            if (!EMAIL.matcher(email).matches() || findUser(email) == null) {
                throw invalid("email", "We can't find a user with that e-mail address.");
            }
            // No e-mail is sent and no route here completes a reset: the address is only recorded
            // for passwordResetEmails().
            passwordResets.add(email);
            return message("We have e-mailed your password reset link.");
        });
    }

    private Object register(Req r) {
        String key = r.b("linkedin_register") != null ? r.b("linkedin_register") : r.b("linked_in_register");
        String identityId = key == null ? null : registrationKeys.get(key);
        JsonObject identity = identityId == null ? null : byKey("linkedin_identities", "id", identityId);
        String name = r.bs("name");
        String email = r.bs("email").isEmpty() && identity != null ? str(identity, "email") : r.bs("email");
        Map<String, List<String>> errors = new LinkedHashMap<>();
        if (key != null && identity == null) addError(errors, "linkedin_register", "The LinkedIn registration has expired.");
        if (name.isEmpty()) addError(errors, "name", "The name field is required.");
        else if (findUser(name) != null) addError(errors, "name", "The name has already been taken.");
        if (!EMAIL.matcher(email).matches()) addError(errors, "email", "The email must be a valid email address.");
        else if (findUser(email) != null) addError(errors, "email", "The email has already been taken.");
        if (key == null) {
            if (r.bs("password").length() < 6) addError(errors, "password", "The password must be at least 6 characters.");
            else if (!r.bs("password").equals(r.bs("password_confirmation"))) {
                addError(errors, "password", "The password confirmation does not match.");
            }
        }
        Integer countryId = r.bi("country_id");
        if (countryId == null || byId("countries", countryId) == null) addError(errors, "country_id", "The selected country is invalid.");
        if (!r.bb("accept_terms")) addError(errors, "accept_terms", "The terms must be accepted.");
        if (!errors.isEmpty()) throw invalid(errors);
        // No confirmation e-mail is sent. Unless auto_confirm_registrations is set, the new user
        // stays unconfirmed, and signIn refuses them on both password and LinkedIn login until
        // reset() reloads data in which they are confirmed.
        boolean confirmed = bool(settings(), "auto_confirm_registrations");
        append("users", obj("id", nextId("users"), "name", name, "email", email, "password", key == null ? r.bs("password") : null,
                "country_id", countryId, "confirmed", confirmed, "demo", false, "first_login", true, "manual_login", key == null,
                "linkedin_id", identityId, "notification_settings", new JsonObject(), "push_tokens", new JsonArray()));
        if (key != null) registrationKeys.remove(key);
        return message(confirmed ? "Your account has been created. You can sign in now."
                : "Your account has been created. Please confirm your e-mail address.");
    }

    private void linkedInRoutes() {
        // Unlike LinkedIn, this page asks for no password and no consent. With an email query
        // parameter it picks that identity, creating one for an unknown address, and redirects at
        // once with a fresh code. Without one it shows a page that lists the known identities and
        // has a field for any other e-mail.
        on("GET", "/linkedin/oauth/v2/authorization", PUBLIC, r -> {
            String redirect = r.q("redirect_uri");
            if (!param(0).equals(r.q("client_id")) || redirect == null || !"code".equals(r.q("response_type"))) {
                return html(400, "<p>Invalid client_id, redirect_uri or response_type.</p>");
            }
            String email = r.q("email");
            if (email == null || email.trim().isEmpty()) return html(200, linkedInPage(r));
            String code = linkedInCode(linkedInIdentity(email.trim(), r.q("name")), redirect);
            Resp resp = html(302, "");
            resp.location = withQuery(redirect, "code=" + code + "&state=" + enc(String.valueOf(r.q("state"))));
            return resp;
        });
        on("GET", "/linkedin/oauth/v2/authorization-cancel", PUBLIC, r -> html(200, "<p>Sign-in with LinkedIn was cancelled.</p>"));
        on("POST", "/linkedin/oauth/v2/accessToken", PUBLIC, r -> {
            String[] code = linkedInCodes.remove(String.valueOf(r.b("code")));
            if (!"authorization_code".equals(r.b("grant_type")) || !param(0).equals(r.b("client_id"))
                    || !param(1).equals(r.b("client_secret")) || code == null || !code[1].equals(r.b("redirect_uri"))) {
                JsonObject body = error("The authorization code, client or redirect_uri is invalid.");
                body.addProperty("error", "invalid_request");
                throw new Fail(400, body);
            }
            // expires_in is taken from linkedin_token_ttl, but this server never checks it: a
            // LinkedIn token stays usable in linkedInTokens until reset(), while the code it was
            // traded for is gone after one use.
            String token = hex(24);
            linkedInTokens.put(token, code[0]);
            return obj("access_token", token, "expires_in", setting("linkedin_token_ttl"));
        });
        on("GET", "/linkedin/callback", PUBLIC, r -> html(200, "<p>LinkedIn sign-in finished.</p>"));
    }

    private String linkedInPage(Req r) {
        StringBuilder hidden = new StringBuilder();
        StringBuilder known = new StringBuilder();
        StringBuilder query = new StringBuilder();
        for (String k : new String[]{"client_id", "scope", "redirect_uri", "response_type", "state"}) {
            String v = r.q(k) == null ? "" : r.q(k);
            hidden.append("<input type=\"hidden\" name=\"").append(k).append("\" value=\"").append(esc(v)).append("\">");
            query.append(query.length() == 0 ? "?" : "&").append(k).append('=').append(enc(v));
        }
        for (JsonObject identity : arr("linkedin_identities")) {
            known.append("<li><a href=\"authorization").append(query).append("&email=").append(enc(str(identity, "email")))
                    .append("\">").append(esc(str(identity, "name"))).append(" (").append(esc(str(identity, "email"))).append(")</a></li>");
        }
        return "<h1>LinkedIn (stand-in)</h1><p>Sign in as:</p><ul>" + known + "</ul>"
                + "<form method=\"get\" action=\"authorization\">" + hidden
                + "<p>Or another account: <input name=\"email\" placeholder=\"E-mail\"> <input name=\"name\" placeholder=\"Name\">"
                + " <button type=\"submit\">Allow</button></p></form>"
                + "<p><a href=\"authorization-cancel" + query + "\">Cancel</a></p>";
    }

    private void accountRoutes() {
        on("GET", "/api/users/me", USER, r -> userData(r.user));
        on("POST", "/api/users/username-change", USER, r -> {
            String name = r.bs("new_username");
            JsonObject other = findUser(name);
            if (name.isEmpty()) throw invalid("new_username", "The new username field is required.");
            if (other != null && other != r.user) throw invalid("new_username", "The new username has already been taken.");
            r.user.addProperty("name", name);
            return changed("Your username has been changed.", null);
        });
        on("POST", "/api/users/email-change", USER, r -> {
            String email = r.bs("new_email");
            JsonObject other = findUser(email);
            if (!EMAIL.matcher(email).matches()) throw invalid("new_email", "The new email must be a valid email address.");
            if (other != null && other != r.user) throw invalid("new_email", "The new email has already been taken.");
            r.user.addProperty("email", email);
            return changed("Your e-mail address has been changed.", null);
        });
        on("POST", "/api/users/password-change", USER, r -> {
            if (str(r.user, "password") == null || !str(r.user, "password").equals(r.b("old_password"))) {
                throw invalid("old_password", "The old password is incorrect.");
            }
            checkNewPassword(r.bs("new_password"), r.bs("repeat_password"), "new_password");
            r.user.addProperty("password", r.bs("new_password"));
            return changed("Your password has been changed.", r.user);
        });
        on("POST", "/api/manual-append", USER, r -> {
            if (bool(r.user, "manual_login")) throw invalid("password", "Your account already has a password.");
            checkNewPassword(r.bs("password"), r.bs("password_confirmation"), "password");
            r.user.addProperty("password", r.bs("password"));
            r.user.addProperty("manual_login", true);
            return changed("Your password has been set.", r.user);
        });
        on("POST", "/api/linkedin-append", USER, r -> {
            // As with /oauth/linkedin, the token is matched only against tokens this server
            // issued; LinkedIn itself is never contacted.
            String identityId = linkedInTokens.get(String.valueOf(r.b("linkedin_token")));
            if (identityId == null) throw invalid("linkedin_id", "The LinkedIn sign-in has expired. Please try again.");
            JsonObject owner = byKey("users", "linkedin_id", identityId);
            if (owner != null && owner != r.user) throw invalid("linkedin_id", "This LinkedIn account is connected to another user.");
            r.user.addProperty("linkedin_id", identityId);
            return message("Your LinkedIn account has been connected.");
        });
        on("DELETE", "/api/linkedin-remove", USER, r -> {
            if (str(r.user, "linkedin_id") == null) throw invalid("linkedin_id", "No LinkedIn account is connected.");
            if (!bool(r.user, "manual_login")) throw invalid("linkedin_id", "Set a password before you disconnect LinkedIn.");
            r.user.add("linkedin_id", JsonNull.INSTANCE);
            return message("Your LinkedIn account has been disconnected.");
        });
        on("POST", "/api/push/register", USER, r -> {
            String token = r.q("token");
            if (token == null || token.isEmpty()) throw invalid("token", "The token field is required.");
            removePushToken(token);
            // The token is only stored on the user for pushTokens() and notifyUser(); nothing
            // registers it with Firebase.
            r.user.getAsJsonArray("push_tokens").add(obj("token", token, "system", r.q("system"), "language", r.q("language")));
            return message("The push token has been registered.");
        });
    }

    private void referenceRoutes() {
        on("GET", "/api/params", PUBLIC, r -> {
            if (!str(settings(), "params_secret").equals(r.q("secret"))) throw new Fail(403, error("Invalid secret."));
            return db.get("params");
        });
        on("GET", "/api/static/terms", PUBLIC, r -> message(str(db.getAsJsonObject("policies"), "terms")));
        on("GET", "/api/static/privacy_policy", PUBLIC, r -> message(str(db.getAsJsonObject("policies"), "privacy_policy")));
        on("GET", "/api/countries", PUBLIC, r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : arr("countries")) out.add(country(num(c, "id")));
            return out;
        });
        on("GET", "/api/continents", PUBLIC, r -> db.get("continents"));
        on("GET", "/api/industries", PUBLIC, r -> db.get("industries"));
        on("GET", "/api/economic-sectors", PUBLIC, r -> db.get("economic_sectors"));
        on("GET", "/api/currencies", PUBLIC, r -> db.get("currencies"));
        on("GET", "/api/fund-types", PUBLIC, r -> db.get("fund_types"));
        on("GET", "/api/startup-categories", PUBLIC, r -> db.get("startup_categories"));
        on("GET", "/files/{name}", PUBLIC, r -> {
            String name = r.m.group(1);
            // Every .png or .jpg name gets the same fixed PNG bytes, and a .jpg is labelled
            // image/png too; any other name gets a one-line text body instead of real file
            // content.
            boolean image = name.endsWith(".png") || name.endsWith(".jpg");
            return new Resp(200, image ? "image/png" : "application/octet-stream",
                    image ? PNG : ("Stand-in file " + name + "\n").getBytes(StandardCharsets.UTF_8));
        });
    }

    // ---------------------------------------------------------------- companies, fund managers, funds, startups

    private void entityRoutes() {
        on("GET", "/api/companies", USER, r -> {
            List<JsonObject> list = companies(r);
            return page(r, order(r, list), followingAll(r.user, "company", list), c -> companyShape(r.user, "company", c));
        });
        on("POST", "/api/companies/follow-filters", USER, r -> {
            boolean follow = !"unfollow".equals(r.q("type"));
            for (JsonObject c : companies(r)) setFollow(r.user, "company", num(c, "id"), follow);
            return message(follow ? "You follow the companies now." : "You no longer follow the companies.");
        });
        on("GET", "/api/funds-managers", USER, r -> {
            List<JsonObject> list = fundManagers(r);
            return page(r, order(r, list), followingAll(r.user, "funds_manager", list), fm -> fundManagerTile(r.user, fm));
        });
        on("POST", "/api/funds-managers/follow-filters", USER, r -> {
            boolean follow = !"unfollow".equals(r.q("type"));
            for (JsonObject fm : fundManagers(r)) setFollow(r.user, "funds_manager", num(fm, "id"), follow);
            return message(follow ? "You follow the fund managers now." : "You no longer follow the fund managers.");
        });
        on("GET", "/api/funds-managers/{id}/funds", USER, r -> {
            find("funds_manager", r.id());
            List<JsonObject> list = funds(r, r.id());
            return page(r, order(r, list), followingAll(r.user, "fund", list), f -> fundTile(r.user, f));
        });
        on("POST", "/api/funds/follow-filters", USER, r -> {
            boolean follow = !"unfollow".equals(r.q("type"));
            for (JsonObject f : funds(r, r.qi("funds_manager_id", 0))) setFollow(r.user, "fund", num(f, "id"), follow);
            return message(follow ? "You follow the funds now." : "You no longer follow the funds.");
        });
        on("POST", "/api/startups/follow-filters", USER, r -> {
            boolean follow = !"unfollow".equals(r.q("type"));
            for (JsonObject s : startups(r)) setFollow(r.user, "startup", num(s, "id"), follow);
            return message(follow ? "You follow the startups now." : "You no longer follow the startups.");
        });
        on("GET", "/api/startups", USER, r -> {
            List<JsonObject> list = startups(r);
            return page(r, order(r, list), followingAll(r.user, "startup", list), s -> startupTile(r.user, s));
        });
        String[][] owners = {{"companies", "company"}, {"funds-managers", "funds_manager"}, {"funds", "fund"}, {"startups", "startup"}};
        for (String[] o : owners) {
            String base = "/api/" + o[0] + "/{id}";
            String type = o[1];
            on("GET", base, USER, r -> {
                JsonObject e = find(type, r.id());
                e.addProperty("views", num(e, "views") + 1);
                return about(r.user, type, e);
            });
            on("POST", base + "/follow", USER, r -> {
                find(type, r.id());
                setFollow(r.user, type, r.id(), true);
                return message("Followed.");
            });
            on("POST", base + "/unfollow", USER, r -> {
                find(type, r.id());
                setFollow(r.user, type, r.id(), false);
                return message("Unfollowed.");
            });
            on("GET", base + "/events", USER, r -> ownerTiles(r, type, "event"));
            on("GET", base + "/news", USER, r -> ownerTiles(r, type, "news"));
            on("GET", base + "/projects", USER, r -> ownerTiles(r, type, "project"));
            on("GET", base + "/employees", USER, r -> extra("employees", type, r.id()));
            on("GET", base + "/galleries", USER, r -> extra("galleries", type, r.id()));
            on("GET", base + "/(?:av|se)-charts", USER, r -> extra("charts", type, r.id()));
            on("GET", base + "/(?:documents|historical-data)", USER, r -> extra("documents", type, r.id()));
            on("GET", base + "/(?:documents|historical-data)/list", USER, r -> {
                JsonArray entries = new JsonArray();
                for (JsonElement s : extra("documents", type, r.id())) {
                    if (String.valueOf(num(s.getAsJsonObject(), "section_id")).equals(r.q("section_id"))) {
                        entries = s.getAsJsonObject().getAsJsonArray("data");
                    }
                }
                return page(r, objs(entries), false, e -> e);
            });
        }
    }

    /** The startups the list filters match (search, country, continent, category, relations, currency, raised amount, equity/fund). */
    private List<JsonObject> startups(Req r) {
        List<JsonObject> list = new ArrayList<>();
        Double from = r.qd("raised_amount_from"), to = r.qd("raised_amount_to");
        boolean equity = "1".equals(r.q("equity")), fund = "1".equals(r.q("fund"));
        for (JsonObject s : arr("startups")) {
            double raised = dbl(s, "raised_amount");
            if (basics(r, "startup", s) && anyIn(r.qs("category"), s.getAsJsonArray("startup_category_ids"))
                    && inInts(r.qs("currency"), num(s, "currency_id"))
                    && (from == null || raised >= from) && (to == null || raised <= to)
                    && (!equity && !fund || equity && bool(s, "equity") || fund && bool(s, "fund"))) {
                list.add(s);
            }
        }
        return list;
    }

    /** The fund managers the list filters match; fund filters (FUND_FILTERS) keep a manager with a matching fund. */
    private List<JsonObject> fundManagers(Req r) {
        boolean fundFilters = false;
        for (String k : FUND_FILTERS) fundFilters |= r.q.containsKey(k);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject fm : arr("fund_managers")) {
            if (!basics(r, "funds_manager", fm)) continue;
            boolean fundMatch = !fundFilters;
            for (JsonObject f : arr("funds", "funds_manager_id", num(fm, "id"))) fundMatch |= fundMatches(r, f);
            if (fundMatch) list.add(fm);
        }
        return list;
    }

    private List<JsonObject> companies(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : arr("companies")) {
            if (basics(r, "company", c) && inInts(r.qs("sector"), num(c, "sector_id")) && inInts(r.qs("industry"), num(c, "industry_id"))) {
                list.add(c);
            }
        }
        return list;
    }

    /** search (name), country[], continent[], relations[]: the filters every list shares. */
    private boolean basics(Req r, String type, JsonObject e) {
        JsonObject country = byId("countries", num(e, "country_id"));
        return contains(str(e, "name"), r.q("search"))
                && inInts(r.qs("country"), num(e, "country_id"))
                && inInts(r.qs("continent"), country == null ? 0 : num(country, "continent_id"))
                && relationsMatch(r, type, num(e, "id"));
    }

    /** The funds of the manager that the list filters match (basics and fundMatches). */
    private List<JsonObject> funds(Req r, int managerId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : arr("funds", "funds_manager_id", managerId)) if (basics(r, "fund", f) && fundMatches(r, f)) list.add(f);
        return list;
    }

    private boolean fundMatches(Req r, JsonObject f) {
        boolean active = "1".equals(r.q("active")), passive = "1".equals(r.q("passive"));
        return inInts(r.qs("currency"), num(f, "currency_id")) && anyIn(r.qs("fund_type"), f.getAsJsonArray("fund_type_ids"))
                && inStrings(r.qs("kind_of_fund"), str(f, "kind_of_fund"))
                && inRange(r, "management_fee", dbl(f, "management_fee"))
                && inRange(r, "performance_fee", dbl(f, "performance_fee"))
                && inRange(r, "duration", dbl(f, "duration"))
                && (!active && !passive || active && bool(f, "is_active") || passive && bool(f, "is_passive"))
                && inStrings(r.qs("trading_frequency"), str(f, "trading_frequency"))
                && inStrings(r.qs("open_close"), str(f, "open_closed"));
    }

    private JsonObject about(JsonObject u, String type, JsonObject e) {
        JsonObject o = e.deepCopy();
        int id = num(e, "id");
        o.add("user_group", group(u, type, id));
        o.add("country", country(num(e, "country_id")));
        o.add("available_tabs", tabs(type, id));
        if (e.has("industry_id")) o.add("industry", byId("industries", num(e, "industry_id")));
        if (e.has("currency_id")) o.add("currency", byId("currencies", num(e, "currency_id")));
        if (e.has("fund_type_ids")) o.add("fund_types", refs("fund_types", e.getAsJsonArray("fund_type_ids")));
        if (e.has("startup_category_ids")) o.add("startup_categories", refs("startup_categories", e.getAsJsonArray("startup_category_ids")));
        return o;
    }

    /** The Company shape (lists, request tiles): id, logo, name, industry, adress, av_main_stock_price, user_group. */
    private JsonObject companyShape(JsonObject u, String type, JsonObject e) {
        return obj("id", num(e, "id"), "logo", str(e, "logo"), "name", str(e, "name"), "industry", industryName(type, e),
                "adress", address(e), "av_main_stock_price", price(type, e), "user_group", group(u, type, num(e, "id")));
    }

    private JsonObject fundManagerTile(JsonObject u, JsonObject fm) {
        return obj("id", num(fm, "id"), "logo", str(fm, "logo"), "name", str(fm, "name"), "address", str(fm, "address"),
                "terms_and_conditions", fm.get("terms_and_conditions"), "terms_and_conditions_links", fm.get("terms_and_conditions_links"),
                "user_group", group(u, "funds_manager", num(fm, "id")));
    }

    private JsonObject fundTile(JsonObject u, JsonObject f) {
        JsonObject o = pick(f, "id", "logo", "name", "is_active", "is_passive", "duration", "management_fee", "performance_fee",
                "open_closed", "se_main_stock_price");
        o.add("currency", byId("currencies", num(f, "currency_id")));
        o.add("fund_types", refs("fund_types", f.getAsJsonArray("fund_type_ids")));
        o.add("user_group", group(u, "fund", num(f, "id")));
        return o;
    }

    private JsonObject startupTile(JsonObject u, JsonObject s) {
        return obj("id", num(s, "id"), "logo", str(s, "logo"), "name", str(s, "name"), "industry", industryName("startup", s),
                "address", address(s), "main_stock_price", str(s, "main_stock_price"), "user_group", group(u, "startup", num(s, "id")),
                "raised_amount", dbl(s, "raised_amount"));
    }

    private JsonObject tabs(String type, int id) {
        String key = type + ":" + id;
        boolean documents = db.getAsJsonObject("documents").has(key);
        boolean charts = db.getAsJsonObject("charts").has(key);
        return obj("about_us", true, "our_team", db.getAsJsonObject("employees").has(key),
                "news", !items("news", type, id).isEmpty(), "events", !items("event", type, id).isEmpty(),
                "projects", !items("project", type, id).isEmpty(), "gallery", db.getAsJsonObject("galleries").has(key),
                "historical_data", documents, "documents", documents, "av_charts", charts, "se_charts", charts,
                "funds", !arr("funds", "funds_manager_id", id).isEmpty() && "funds_manager".equals(type));
    }

    private JsonArray extra(String section, String type, int id) {
        find(type, id);
        JsonElement e = db.getAsJsonObject(section).get(type + ":" + id);
        return e == null ? new JsonArray() : e.getAsJsonArray();
    }

    private String industryName(String type, JsonObject e) {
        if (e.has("industry_id")) return str(byId("industries", num(e, "industry_id")), "name");
        if (e.has("fund_type_ids") && e.getAsJsonArray("fund_type_ids").size() > 0) {
            return str(byId("fund_types", e.getAsJsonArray("fund_type_ids").get(0).getAsInt()), "name");
        }
        if ("country".equals(type)) return str(byId("continents", num(e, "continent_id")), "continent_name");
        return "";
    }

    private static String address(JsonObject e) {
        String a = str(e, "adress") != null ? str(e, "adress") : str(e, "address");
        return a == null ? "" : a;
    }

    private static String price(String type, JsonObject e) {
        return str(e, "company".equals(type) ? "av_main_stock_price" : "fund".equals(type) ? "se_main_stock_price" : "main_stock_price");
    }

    // ---------------------------------------------------------------- news, events, projects, watchlist

    private void contentRoutes() {
        on("GET", "/api/watchlist", USER, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (String type : TILE_TYPES) {
                if (!r.qs("type").isEmpty() && !r.qs("type").contains(type)) continue;
                for (JsonObject item : arr(KIND.get(type))) {
                    String ownerType = str(item, "entitiable_type");
                    int ownerId = num(item, "entitiable_id");
                    if (visible(r.user, item) && !groupSet(r.user, ownerType, ownerId).isEmpty()
                            && (contains(str(item, "title"), r.q("search")) || contains(str(item, "description"), r.q("search")))
                            && (!"1".equals(r.q("ad_hoc")) || bool(item, "is_ad_hoc"))
                            && hasAttachments(item, r.qs("attachments"))
                            && relationsMatch(r, ownerType, ownerId)
                            && inStrings(r.qs("publicity"), str(item, "publicity"))) {
                        list.add(item);
                    }
                }
            }
            list.sort("most_viewed".equals(r.q("sort_by")) ? byNumber("views") : byNumber("publish_at"));
            return page(r, list, false, i -> tile(r.user, i));
        });
        for (String type : TILE_TYPES) {
            String base = "/api/" + ("news".equals(type) ? "news" : type + "s") + "/{id}";
            on("GET", base, USER, r -> {
                JsonObject item = visibleItem(r, type);
                item.addProperty("views", num(item, "views") + 1);
                return full(r.user, item);
            });
            on("GET", base + "/latest", USER, r -> {
                JsonObject item = visibleItem(r, type);
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject other : items(type, str(item, "entitiable_type"), num(item, "entitiable_id"))) {
                    if (other != item && visible(r.user, other)) list.add(other);
                }
                list.sort(byNumber("publish_at"));
                JsonArray out = new JsonArray();
                for (JsonObject other : list.subList(0, Math.min(3, list.size()))) out.add(tile(r.user, other));
                return out;
            });
        }
        on("GET", "/api/events", USER, r -> page(r, events(r), false, e -> tile(r.user, e)));
        on("GET", "/api/events-typeahead", USER, r -> {
            Set<String> titles = new LinkedHashSet<>();
            for (JsonObject e : events(r)) titles.add(str(e, "title"));
            return titles;
        });
        on("GET", "/api/calendar", USER, r -> {
            Set<String> days = new TreeSet<>();
            for (JsonObject e : events(r)) days.add(str(e, "event_date").substring(0, 10));
            return days;
        });
        on("GET", "/api/locations", USER, r -> {
            Set<String> cities = new LinkedHashSet<>();
            for (JsonElement c : db.getAsJsonObject("locations").getAsJsonArray("all")) cities.add(c.getAsString());
            for (JsonObject e : arr("events")) if (str(e, "city") != null) cities.add(str(e, "city"));
            List<String> out = new ArrayList<>();
            for (String c : cities) if (contains(c, r.q("search"))) out.add(c);
            return obj("data", out);
        });
        on("GET", "/api/locations/suggested", USER, r -> obj("data", db.getAsJsonObject("locations").get("suggested")));
    }

    private Object ownerTiles(Req r, String ownerType, String type) {
        find(ownerType, r.id());
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : items(type, ownerType, r.id())) if (visible(r.user, item)) list.add(item);
        list.sort(byNumber("event".equals(type) ? "event_timestamp" : "publish_at"));
        return page(r, list, false, i -> tile(r.user, i));
    }

    /** Events visible to the user, filtered by search, event_from/event_to (yyyy-MM-dd), location, relations[], publicity[]. */
    private List<JsonObject> events(Req r) {
        List<JsonObject> list = new ArrayList<>();
        String from = r.q("event_from"), to = r.q("event_to"), location = r.q("location");
        for (JsonObject e : arr("events")) {
            String day = str(e, "event_date").substring(0, 10);
            if (visible(r.user, e) && (from == null || day.compareTo(from) >= 0) && (to == null || day.compareTo(to) <= 0)
                    && (location == null || location.isEmpty() || contains(str(e, "city"), location))
                    && (contains(str(e, "title"), r.q("search")) || contains(str(e, "entitiable_name"), r.q("search")))
                    && relationsMatch(r, str(e, "entitiable_type"), num(e, "entitiable_id"))
                    && inStrings(r.qs("publicity"), str(e, "publicity"))) {
                list.add(e);
            }
        }
        list.sort(byNumber("event_timestamp").reversed());
        return list;
    }

    private JsonObject visibleItem(Req r, String type) {
        JsonObject item = byId(KIND.get(type), r.id());
        if (item == null || !visible(r.user, item)) throw new Fail(404, error("Not found."));
        return item;
    }

    /** Public items show to everyone; business to shareholders, internal to VIPs, investor to investors; admins see all. */
    private boolean visible(JsonObject u, JsonObject item) {
        if (bool(item, "is_draft")) return false;
        String publicity = str(item, "publicity");
        if ("public".equals(publicity)) return true;
        Set<String> group = groupSet(u, str(item, "entitiable_type"), num(item, "entitiable_id"));
        for (String admin : new String[]{"global_admin", "domestic_admin", "primary_admin", "secondary_admin", "editor"}) {
            if (group.contains(admin)) return true;
        }
        return group.contains("business".equals(publicity) ? "shareholder" : "internal".equals(publicity) ? "vip" : publicity);
    }

    private static boolean hasAttachments(JsonObject item, List<String> wanted) {
        if (wanted.isEmpty()) return true;
        for (String w : wanted) {
            String key = "documents".equals(w) ? "files" : w;
            if (item.has(key) && item.getAsJsonArray(key).size() > 0) return true;
            if ("videos".equals(w) && item.has("video_links") && item.getAsJsonArray("video_links").size() > 0) return true;
        }
        return false;
    }

    private List<JsonObject> items(String type, String ownerType, int ownerId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject item : arr(KIND.get(type))) {
            if (ownerType.equals(str(item, "entitiable_type")) && num(item, "entitiable_id") == ownerId) out.add(item);
        }
        return out;
    }

    /** News/event/project as the app's News, Event and Project models read it. */
    private JsonObject full(JsonObject u, JsonObject item) {
        JsonObject o = item.deepCopy();
        o.add("user_group", group(u, str(item, "entitiable_type"), num(item, "entitiable_id")));
        return o;
    }

    /** The watchlist tile of a news/event/project (type picks WatchlistTileNews/Event/Project). */
    private JsonObject tile(JsonObject u, JsonObject item) {
        String type = str(item, "type");
        JsonObject t = pick(item, "watchlist_id", "url", "type", "entitiable_id", "entitiable_name", "entitiable_type", "logo_url",
                "title", "description", "publish_at", "is_draft", "frontend_app_url");
        t.addProperty("watchlistable_id", num(item, "id"));
        t.add("user_group", group(u, str(item, "entitiable_type"), num(item, "entitiable_id")));
        if ("event".equals(type)) {
            JsonObject d = pick(item, "event_date", "adress", "city", "longitude", "latitude", "has_webcast_links", "event_timestamp", "timezone_id");
            d.add("country_code", item.get("event_country_code"));
            t.add("details", d);
        } else {
            JsonArray videos = item.getAsJsonArray("videos"), links = item.getAsJsonArray("video_links");
            JsonObject video = videos.size() > 0 ? videos.get(0).getAsJsonObject() : links.size() > 0 ? links.get(0).getAsJsonObject() : null;
            t.add("details", obj("is_ad_hoc", bool(item, "is_ad_hoc"), "has_files", item.getAsJsonArray("files").size() > 0,
                    "has_videos", videos.size() > 0, "has_images", item.getAsJsonArray("images").size() > 0,
                    "has_links", item.getAsJsonArray("links").size() > 0, "has_video_links", links.size() > 0,
                    "video_url", video == null ? null : str(video, "url"),
                    "video_img", video == null || str(video, "video_img") == null ? "" : str(video, "video_img")));
        }
        return t;
    }

    // ---------------------------------------------------------------- relations, requests, notifications

    private void relationRoutes() {
        on("GET", "/api/users/relations", USER, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject rel : arr("relations", "user_id", num(r.user, "id"))) {
                JsonObject e = related(rel);
                if (e != null && contains(str(e, "name") != null ? str(e, "name") : str(e, "country_name"), r.q("search"))
                        && inStrings(r.qs("relations"), str(rel, "relation"))) {
                    list.add(rel);
                }
            }
            return page(r, list, false, rel -> {
                JsonObject e = related(rel);
                String type = str(rel, "related_type");
                return obj("id", num(rel, "id"), "related_id", num(rel, "related_id"), "related_type", type,
                        "logo", str(e, "logo"), "name", str(e, "name") != null ? str(e, "name") : str(e, "country_name"),
                        "main_stock_price", price(type, e), "industry", industryName(type, e), "user_group", str(rel, "relation"));
            });
        });
        on("DELETE", "/api/users/relations", USER, r -> {
            Integer id = r.bi("id");
            JsonObject rel = id == null ? null : byId("relations", id);
            if (rel == null || num(rel, "user_id") != num(r.user, "id")) throw invalid("id", "The selected relation is invalid.");
            remove("relations", rel);
            for (JsonObject req : arr("requests", "relation_id", id)) remove("requests", req);
            return message("You have resigned from the relation.");
        });
    }

    private JsonObject related(JsonObject rel) {
        String type = str(rel, "related_type");
        return "country".equals(type) ? byId("countries", num(rel, "related_id")) : byId(KIND.get(type), num(rel, "related_id"));
    }

    private void requestRoutes() {
        on("POST", "/api/shareholders", USER, r -> {
            String kind, type, key;
            if (r.b("company_id") != null) {
                kind = "shareholder"; type = "company"; key = "company_id";
            } else if (r.b("fund_id") != null) {
                kind = "investor"; type = "fund"; key = "fund_id";
            } else if (r.b("startup_id") != null) {
                kind = "investor"; type = "startup"; key = "startup_id";
            } else {
                throw invalid("company_id", "Choose a company, fund or startup.");
            }
            Map<String, List<String>> errors = new LinkedHashMap<>();
            for (String field : PERSON_FIELDS) {
                if (r.bs(field).isEmpty()) addError(errors, field, "The " + field.replace('_', ' ') + " field is required.");
            }
            Integer countryId = r.bi("country_id");
            if (countryId == null || byId("countries", countryId) == null) addError(errors, "country_id", "The selected country is invalid.");
            Integer targetId = r.bi(key);
            JsonObject target = targetId == null ? null : byId(KIND.get(type), targetId);
            if (target == null) {
                addError(errors, key, "The selected " + type + " is invalid.");
            } else if ("shareholder".equals(kind) && bool(target, "dont_allow_shareholders")) {
                addError(errors, key, "This company does not accept shareholder requests.");
            } else {
                Set<String> group = groupSet(r.user, type, targetId);
                if (group.contains(kind) || group.contains(kind + "_pending") || group.contains(kind + "_to_confirm")) {
                    addError(errors, key, "You have already sent a request for this " + type + ".");
                }
            }
            if (!errors.isEmpty()) throw invalid(errors);
            JsonObject rel = addRelation(num(r.user, "id"), type, targetId, kind + "_pending");
            JsonObject req = obj("id", nextId("requests"), "user_id", num(r.user, "id"), "kind", kind, "target_type", type,
                    "target_id", targetId, "status", "pending", "code", null, "relation_id", num(rel, "id"), "country_id", countryId);
            for (String field : PERSON_FIELDS) {
                req.addProperty(field, r.bs(field));
            }
            append("requests", req);
            // Only this setting, approveRequest(id) or POST /dev/requests/{id}/approve move a
            // request on; the activation code is never sent to the user.
            if (bool(settings(), "auto_approve_requests")) approve(req);
            return message("Your request has been sent. You will get an activation code once it is approved.");
        });
        on("GET", "/api/shareholders/user/requests", USER, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject req : arr("requests", "user_id", num(r.user, "id"))) {
                JsonObject target = byId(KIND.get(str(req, "target_type")), num(req, "target_id"));
                if (contains(str(target, "name"), r.q("search")) && inStrings(r.qs("status"), str(req, "status"))) list.add(req);
            }
            Collections.reverse(list);
            return page(r, list, false, req -> obj("id", num(req, "id"), "country", country(num(req, "country_id")),
                    "status", str(req, "status"), "company", companyShape(r.user, str(req, "target_type"),
                            byId(KIND.get(str(req, "target_type")), num(req, "target_id")))));
        });
        on("DELETE", "/api/shareholders/{id}", USER, r -> {
            JsonObject req = byId("requests", r.id());
            if (req == null || num(req, "user_id") != num(r.user, "id")) throw new Fail(404, error("Request not found."));
            remove("requests", req);
            JsonObject rel = byId("relations", num(req, "relation_id"));
            if (rel != null) remove("relations", rel);
            return message("Your request has been cancelled.");
        });
        on("POST", "/api/shareholders/activate", USER, r -> {
            Integer targetId = r.bi("company_id");
            JsonObject found = null;
            for (JsonObject req : arr("requests", "user_id", num(r.user, "id"))) {
                if (targetId != null && num(req, "target_id") == targetId && "to_confirm".equals(str(req, "status"))) found = req;
            }
            if (found == null) throw invalid("company_id", "There is no request waiting for an activation code here.");
            if (!str(found, "code").equals(r.bs("code"))) throw invalid("code", "The activation code is invalid.");
            found.addProperty("status", "active");
            byId("relations", num(found, "relation_id")).addProperty("relation", str(found, "kind"));
            return message("Your request has been activated.");
        });
        on("POST", "/api/shareholders/resend-code", USER, r -> {
            Integer id = r.bi("shareholder_id");
            JsonObject req = id == null ? null : byId("requests", id);
            if (req == null || num(req, "user_id") != num(r.user, "id") || !"to_confirm".equals(str(req, "status"))) {
                throw invalid("shareholder_id", "This request is not waiting for an activation code.");
            }
            // Sends nothing: only the code_sent counter on the stored request grows.
            req.addProperty("code_sent", num(req, "code_sent") + 1);
            return Collections.singletonList("The activation code has been sent again.");
        });
    }

    private String approve(JsonObject req) {
        // The six-digit code is random and delivered nowhere; tests read it from
        // activationCode(id) or from the reply of the dev approve route.
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        req.addProperty("status", "to_confirm");
        req.addProperty("code", code);
        JsonObject rel = byId("relations", num(req, "relation_id"));
        if (rel != null) rel.addProperty("relation", str(req, "kind") + "_to_confirm");
        return code;
    }

    private void notificationRoutes() {
        on("GET", "/api/notifications", USER, r -> {
            List<JsonObject> list = arr("notifications", "user_id", num(r.user, "id"));
            list.sort(byNumber("timestamp"));
            return page(r, list, false, n -> {
                n.addProperty("read", true);
                return pick(n, "id", "title", "message", "logo", "destination", "destination_id", "timestamp");
            });
        });
        on("GET", "/api/notifications/indicator", USER, r -> {
            int unread = 0;
            for (JsonObject n : arr("notifications", "user_id", num(r.user, "id"))) if (!bool(n, "read")) unread++;
            return obj("indicator", unread);
        });
        on("GET", "/api/notification-settings", USER, r -> settingsOf(r.user));
        on("PUT", "/api/notification-settings", USER, r -> {
            JsonObject stored = r.user.getAsJsonObject("notification_settings");
            for (String k : SETTING_KEYS) {
                JsonElement v = r.body.get(k);
                if (v != null && v.isJsonPrimitive()) stored.addProperty(k, v.getAsBoolean());
            }
            return message("Your notification settings have been saved.");
        });
    }

    private void devRoutes() {
        // The dev routes need no token and call the same code as the public test hooks, so any
        // client can reset the data, expire tokens, approve requests or read pushes.
        on("POST", "/dev/reset", PUBLIC, r -> {
            reset();
            return message("Reset.");
        });
        on("POST", "/dev/tokens/expire", PUBLIC, r -> {
            expireAccessTokens();
            return message("Access tokens expired.");
        });
        on("POST", "/dev/requests/{id}/approve", PUBLIC, r -> {
            JsonObject req = byId("requests", r.id());
            if (req == null) throw new Fail(404, error("Request not found."));
            return obj("code", approve(req));
        });
        on("GET", "/dev/pushes", PUBLIC, r -> pushes(String.valueOf(r.q("token"))));
    }

    // ---------------------------------------------------------------- state helpers

    /** Fills defaults and derived fields after loading: relative times, names, urls, request relations. */
    private void prepare() {
        // Times in the data file are relative (publish_days_ago, event_in_days, days_ago) and are
        // turned into absolute times against the clock on each load, so the same file gives
        // current dates on every run.
        long now = now();
        for (JsonObject u : arr("users")) {
            if (!u.has("notification_settings")) u.add("notification_settings", new JsonObject());
            if (!u.has("push_tokens")) u.add("push_tokens", new JsonArray());
        }
        for (String kind : new String[]{"companies", "fund_managers", "funds", "startups"}) {
            for (JsonObject e : arr(kind)) {
                for (String k : new String[]{"videos", "video_links", "attachments", "links", "social_media", "symbols", "av_symbols",
                        "se_symbols", "terms_and_conditions", "terms_and_conditions_links"}) {
                    if (!e.has(k)) e.add(k, new JsonArray());
                }
                for (String k : new String[]{"title", "description", "phone", "email", "website"}) if (!e.has(k)) e.addProperty(k, "");
                if (!e.has("background")) e.add("background", JsonNull.INSTANCE);
                if (!e.has("dont_allow_shareholders")) e.addProperty("dont_allow_shareholders", false);
                if (e.has("adress") && !e.has("address")) e.add("address", e.get("adress"));
                if (e.has("address") && !e.has("adress")) e.add("adress", e.get("address"));
            }
        }
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        int offset = 0;
        for (String type : TILE_TYPES) {
            offset += 100000;
            for (JsonObject item : arr(KIND.get(type))) {
                int id = num(item, "id");
                JsonObject owner = byId(KIND.get(str(item, "entitiable_type")), num(item, "entitiable_id"));
                item.addProperty("type", type);
                item.addProperty("watchlist_id", (long) offset + id);
                item.addProperty("entitiable_name", str(owner, "name"));
                item.addProperty("logo_url", str(owner, "logo"));
                if (!item.has("url")) item.addProperty("url", baseUrl() + "web/" + type + "/" + id);
                item.addProperty("frontend_app_url", baseUrl() + "app/" + type + "/" + id);
                for (String k : new String[]{"files", "videos", "images", "links", "video_links"}) if (!item.has(k)) item.add(k, new JsonArray());
                if (!item.has("publicity")) item.addProperty("publicity", "public");
                if (!item.has("is_draft")) item.addProperty("is_draft", false);
                if (!item.has("is_ad_hoc")) item.addProperty("is_ad_hoc", false);
                if (!item.has("description")) item.addProperty("description", "");
                if (item.has("publish_days_ago")) item.addProperty("publish_at", now - num(item, "publish_days_ago") * 86400L);
                if (item.has("event_in_days")) {
                    ZoneId zone = ZoneId.of(str(item, "timezone_id"));
                    ZonedDateTime at = LocalDate.now().plusDays(num(item, "event_in_days"))
                            .atTime(LocalTime.parse(str(item, "event_time"))).atZone(zone);
                    item.addProperty("event_timestamp", at.toEpochSecond());
                    item.addProperty("event_date", at.format(format));
                }
            }
        }
        for (JsonObject n : arr("notifications")) {
            if (n.has("days_ago")) n.addProperty("timestamp", now - num(n, "days_ago") * 86400L);
        }
        for (JsonObject req : arr("requests")) {
            if (!req.has("relation_id") || byId("relations", num(req, "relation_id")) == null) {
                String status = str(req, "status");
                String relation = str(req, "kind") + ("active".equals(status) ? "" : "_" + status);
                req.addProperty("relation_id", num(addRelation(num(req, "user_id"), str(req, "target_type"), num(req, "target_id"), relation), "id"));
            }
        }
    }

    private JsonObject issueTokens(JsonObject u, int ttl) {
        String refresh = hex(32);
        refreshTokens.put(refresh, new Token(num(u, "id"), null, Long.MAX_VALUE));
        return authResponse(newAccessToken(num(u, "id"), refresh, ttl), refresh, ttl);
    }

    private String newAccessToken(int userId, String refresh, int ttl) {
        String access = hex(32);
        accessTokens.put(access, new Token(userId, refresh, System.currentTimeMillis() + ttl * 1000L));
        return access;
    }

    private static JsonObject authResponse(String access, String refresh, int ttl) {
        return obj("token_type", "Bearer", "expires_in", ttl, "access_token", access, "refresh_token", refresh);
    }

    /** ChangeUserDataResponse; new tokens are issued when a user is given. */
    private JsonObject changed(String message, JsonObject u) {
        JsonObject o = message(message);
        JsonObject tokens = u == null ? null : issueTokens(u, setting("access_token_ttl"));
        o.add("access_token", tokens == null ? JsonNull.INSTANCE : tokens.get("access_token"));
        o.add("refresh_token", tokens == null ? JsonNull.INSTANCE : tokens.get("refresh_token"));
        return o;
    }

    private static void checkNewPassword(String password, String repeat, String key) {
        if (password.length() < 6) throw invalid(key, "The password must be at least 6 characters.");
        if (!password.equals(repeat)) throw invalid(key, "The password confirmation does not match.");
    }

    private JsonObject userData(JsonObject u) {
        Set<String> groups = new LinkedHashSet<>();
        int assigned = 0, pending = 0;
        for (JsonObject rel : arr("relations", "user_id", num(u, "id"))) {
            groups.add(str(rel, "relation"));
            if (!"follower".equals(str(rel, "relation"))) assigned++;
        }
        for (JsonObject req : arr("requests", "user_id", num(u, "id"))) if ("pending".equals(str(req, "status"))) pending++;
        return obj("name", str(u, "name"), "email", str(u, "email"), "assigned_relations", assigned, "requests", pending,
                "user_groups", groups, "manual_login", bool(u, "manual_login"), "linkedin_login", str(u, "linkedin_id") != null);
    }

    private JsonObject settingsOf(JsonObject u) {
        JsonObject out = settings().getAsJsonObject("default_notification_settings").deepCopy();
        for (Map.Entry<String, JsonElement> e : u.getAsJsonObject("notification_settings").entrySet()) out.add(e.getKey(), e.getValue());
        return out;
    }

    private void removePushToken(String token) {
        if (token == null) return;
        for (JsonObject u : arr("users")) {
            JsonArray tokens = u.getAsJsonArray("push_tokens");
            for (int i = tokens.size() - 1; i >= 0; i--) {
                if (token.equals(str(tokens.get(i).getAsJsonObject(), "token"))) tokens.remove(i);
            }
        }
    }

    private JsonObject linkedInIdentity(String email, String name) {
        JsonObject identity = byKey("linkedin_identities", "email", email);
        if (identity == null) {
            identity = obj("id", "li-" + hex(6), "email", email, "name", name == null || name.trim().isEmpty() ? email.split("@")[0] : name.trim(),
                    "country_id", num(arr("countries").get(0), "id"));
            append("linkedin_identities", identity);
        }
        return identity;
    }

    private String linkedInCode(JsonObject identity, String redirect) {
        String code = hex(16);
        linkedInCodes.put(code, new String[]{str(identity, "id"), redirect});
        return code;
    }

    private String param(int i) {
        return db.getAsJsonArray("params").get(i).getAsString();
    }

    private JsonObject findUser(String nameOrEmail) {
        if (nameOrEmail == null) return null;
        for (JsonObject u : arr("users")) {
            if (nameOrEmail.trim().equalsIgnoreCase(str(u, "name")) || nameOrEmail.trim().equalsIgnoreCase(str(u, "email"))) return u;
        }
        return null;
    }

    private JsonObject find(String type, int id) {
        JsonObject e = byId(KIND.get(type), id);
        if (e == null) throw new Fail(404, error("Not found."));
        return e;
    }

    private JsonObject country(int id) {
        JsonObject c = byId("countries", id);
        if (c == null) return null;
        JsonObject o = c.deepCopy();
        o.add("continent", byId("continents", num(c, "continent_id")));
        return o;
    }

    private JsonArray refs(String kind, JsonArray ids) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) out.add(byId(kind, id.getAsInt()));
        return out;
    }

    private Set<String> groupSet(JsonObject u, String type, int id) {
        Set<String> out = new LinkedHashSet<>();
        if (u == null) return out;
        for (JsonObject rel : arr("relations", "user_id", num(u, "id"))) {
            if (type.equals(str(rel, "related_type")) && num(rel, "related_id") == id) out.add(str(rel, "relation"));
        }
        return out;
    }

    private JsonArray group(JsonObject u, String type, int id) {
        return GSON.toJsonTree(groupSet(u, type, id)).getAsJsonArray();
    }

    private boolean relationsMatch(Req r, String type, int id) {
        if (r.qs("relations").isEmpty()) return true;
        for (String g : groupSet(r.user, type, id)) if (r.qs("relations").contains(g)) return true;
        return false;
    }

    private boolean followingAll(JsonObject u, String type, List<JsonObject> list) {
        for (JsonObject e : list) if (!groupSet(u, type, num(e, "id")).contains("follower")) return false;
        return !list.isEmpty();
    }

    private void setFollow(JsonObject u, String type, int id, boolean follow) {
        boolean following = groupSet(u, type, id).contains("follower");
        if (follow && !following) addRelation(num(u, "id"), type, id, "follower");
        if (!follow) {
            for (JsonObject rel : arr("relations", "user_id", num(u, "id"))) {
                if (type.equals(str(rel, "related_type")) && num(rel, "related_id") == id && "follower".equals(str(rel, "relation"))) {
                    remove("relations", rel);
                }
            }
        }
    }

    private JsonObject addRelation(int userId, String type, int id, String relation) {
        JsonObject rel = obj("id", nextId("relations"), "user_id", userId, "related_type", type, "related_id", id, "relation", relation);
        append("relations", rel);
        return rel;
    }

    /** Sorting: sort_by=most_viewed by views; otherwise a stable shuffle by seed, if one is sent. */
    private static List<JsonObject> order(Req r, List<JsonObject> list) {
        if ("most_viewed".equals(r.q("sort_by"))) {
            list.sort(byNumber("views"));
        } else if (r.q("seed") != null) {
            Collections.shuffle(list, new Random(r.qi("seed", 0)));
        }
        return list;
    }

    /** {data, links{first,last,prev,next}, meta{current_page,last_page,per_page,total,from,to,path,is_following_all}}. */
    private JsonObject page(Req r, List<JsonObject> items, boolean followingAll, Function<JsonObject, JsonElement> shape) {
        int perPage = r.qi("per_page", setting("page_size"));
        if (perPage < 1) perPage = setting("page_size");
        int total = items.size();
        int lastPage = Math.max(1, (total + perPage - 1) / perPage);
        int current = Math.max(1, r.qi("page", 1));
        int from = Math.min(total, (current - 1) * perPage), to = Math.min(total, from + perPage);
        JsonArray data = new JsonArray();
        for (JsonObject item : items.subList(from, to)) data.add(shape.apply(item));
        String path = baseUrl() + r.path.substring(1);
        return obj("data", data,
                "links", obj("first", path + "?page=1", "last", path + "?page=" + lastPage,
                        "prev", current > 1 ? path + "?page=" + (current - 1) : null,
                        "next", current < lastPage ? path + "?page=" + (current + 1) : null),
                "meta", obj("current_page", current, "last_page", lastPage, "per_page", perPage, "total", total,
                        "from", from < to ? from + 1 : null, "to", from < to ? to : null, "path", path, "is_following_all", followingAll));
    }

    private JsonObject settings() {
        return db.getAsJsonObject("settings");
    }

    private int setting(String key) {
        return num(settings(), key);
    }

    private List<JsonObject> arr(String kind) {
        return objs(db.getAsJsonArray(kind));
    }

    /** Items of a list whose key equals value. */
    private List<JsonObject> arr(String kind, String key, Object value) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement wanted = GSON.toJsonTree(value);
        for (JsonObject o : arr(kind)) if (o.has(key) && wanted.equals(o.get(key))) out.add(o);
        return out;
    }

    private JsonObject byId(String kind, int id) {
        for (JsonObject o : arr(kind)) if (num(o, "id") == id) return o;
        return null;
    }

    private JsonObject byKey(String kind, String key, String value) {
        for (JsonObject o : arr(kind)) if (value != null && value.equalsIgnoreCase(str(o, key))) return o;
        return null;
    }

    private int nextId(String kind) {
        int max = 0;
        for (JsonObject o : arr(kind)) max = Math.max(max, num(o, "id"));
        return max + 1;
    }

    private void append(String kind, JsonObject item) {
        if (!db.has(kind)) db.add(kind, new JsonArray());
        db.getAsJsonArray(kind).add(item);
    }

    private void remove(String kind, JsonObject item) {
        db.getAsJsonArray(kind).remove(item);
    }

    // ---------------------------------------------------------------- small static helpers

    private static List<JsonObject> objs(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        if (a != null) for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    /** A JSON object from key/value pairs; values go through Gson (null stays null). */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.add(k, src.has(k) ? src.get(k) : JsonNull.INSTANCE);
        return o;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int num(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static double dbl(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private static boolean bool(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    /** Descending by a numeric field. */
    private static Comparator<JsonObject> byNumber(String key) {
        return (a, b) -> Double.compare(b.has(key) && !b.get(key).isJsonNull() ? b.get(key).getAsDouble() : 0,
                a.has(key) && !a.get(key).isJsonNull() ? a.get(key).getAsDouble() : 0);
    }

    private static boolean contains(String text, String search) {
        return search == null || search.trim().isEmpty()
                || text != null && text.toLowerCase(Locale.ROOT).contains(search.trim().toLowerCase(Locale.ROOT));
    }

    private static boolean inInts(List<String> wanted, int value) {
        if (wanted.isEmpty()) return true;
        for (String w : wanted) {
            try {
                if ((int) Double.parseDouble(w) == value) return true;
            } catch (NumberFormatException ignored) {
                // not a number: no match
            }
        }
        return false;
    }

    /** True when nothing is wanted or one of the ids is. */
    private static boolean anyIn(List<String> wanted, JsonArray ids) {
        for (JsonElement id : ids) if (wanted.contains(id.getAsString())) return true;
        return wanted.isEmpty();
    }

    private static boolean inStrings(List<String> wanted, String value) {
        return wanted.isEmpty() || wanted.contains(value);
    }

    private static boolean inRange(Req r, String name, double value) {
        Double from = r.qd(name + "_from"), to = r.qd(name + "_to");
        return (from == null || value >= from) && (to == null || value <= to);
    }

    private static void addError(Map<String, List<String>> errors, String key, String message) {
        errors.computeIfAbsent(key, k -> new ArrayList<>()).add(message);
    }

    private static Fail invalid(String key, String message) {
        Map<String, List<String>> errors = new LinkedHashMap<>();
        addError(errors, key, message);
        return invalid(errors);
    }

    /** 422 {message, errors:{field:[messages]}}; message is the first field message. */
    private static Fail invalid(Map<String, List<String>> errors) {
        return new Fail(422, obj("message", errors.values().iterator().next().get(0), "errors", errors));
    }

    private static JsonObject error(String message) {
        return obj("message", message, "errors", new JsonObject());
    }

    private static JsonObject loginError(String error, String message) {
        return obj("error", error, "message", message, "hint", null, "errors", new JsonObject());
    }

    private static JsonObject message(String message) {
        return obj("message", message);
    }

    private static Resp json(int status, Object body) {
        String text = body instanceof JsonElement ? GSON.toJson((JsonElement) body) : GSON.toJson(body);
        return new Resp(status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static Resp html(int status, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Stand-in</title></head><body>" + body + "</body></html>";
        return new Resp(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String bearer(Req r) {
        String h = r.authorization;
        return h != null && h.regionMatches(true, 0, "Bearer ", 0, 7) ? h.substring(7).trim() : null;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static long now() {
        return Instant.now().getEpochSecond();
    }

    private static String withQuery(String url, String query) {
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private interface PairSink {
        void put(String key, String value);
    }

    private static void parsePairs(String text, PairSink sink) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            sink.put(dec(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : dec(pair.substring(eq + 1)));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
