// Stands in for the app's backend: every endpoint the app calls, on 127.0.0.1 (port 8089, or -Dbackend.port),
// with the catalogue from data/catalogue.json (or -Dbackend.data=<dir>) and users, addresses, favourites,
// reviews, orders and join-us requests kept in memory, fresh on each start.
package com.jaldavan.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class BackendServer {
    public static final int DEFAULT_PORT = 8089;

    private final File dir;
    private final JsonObject data;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend");
        t.setDaemon(true);
        return t;
    });
    private final List<Map<String, String>> users, addresses, reviews, orders = new ArrayList<>();
    private final Map<String, Set<String>> favourites = new HashMap<>();
    private final List<Form> joinUs = new ArrayList<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    private final Set<String> broken = new HashSet<>();

    private BackendServer(int port) throws IOException {
        dir = new File(System.getProperty("backend.data", "stubs/backend/data"));
        try (Reader r = Files.newBufferedReader(new File(dir, "catalogue.json").toPath())) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        users = records("users");
        addresses = records("addresses");
        reviews = records("reviews");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
    }

    /** Starts a fresh server on -Dbackend.port (default 8089). */
    public static BackendServer start() {
        return start(Integer.getInteger("backend.port", DEFAULT_PORT));
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        BackendServer s = start();
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + s.http.getAddress().getPort());
    }

    // ---- read access for tests (copies), and the live catalogue for tests that change it ----
    public synchronized List<Map<String, String>> users() { return new ArrayList<>(users); }
    public synchronized List<Map<String, String>> addresses() { return new ArrayList<>(addresses); }
    public synchronized List<Map<String, String>> reviews() { return new ArrayList<>(reviews); }
    public synchronized List<Map<String, String>> orders() { return new ArrayList<>(orders); }
    public synchronized List<Form> joinUsRequests() { return new ArrayList<>(joinUs); }
    public synchronized List<String> favourites(String userId) { return new ArrayList<>(favourites.getOrDefault(userId, Set.of())); }
    public synchronized byte[] avatar(String name) { return avatars.get(name); }
    public synchronized Map<String, String> user(String email) { return find(users, u -> u.get("email").equalsIgnoreCase(email.trim())); }
    public JsonObject catalogue() { return data; }

    /** From now on answers this path (e.g. "/login") with a server error page, not JSON, as a failing server does. */
    public synchronized void breakPath(String path) { broken.add(path); }

    // ---- HTTP ----
    private void exchange(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                image(ex, path.substring(8).split("/"));
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                if (broken.contains(path)) {
                    send(ex, 500, "text/html", "<html><body>Internal Server Error</body></html>".getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            Form form = Form.parse(ex.getRequestHeaders().getFirst("Content-Type"), body);
            Form query = new Form();
            if (ex.getRequestURI().getRawQuery() != null) query.urlEncoded(ex.getRequestURI().getRawQuery());
            JsonObject reply;
            String json;
            synchronized (this) {
                reply = route(path.split("/"), query, form);
                json = (reply == null ? fail("Not found") : reply).toString();
            }
            send(ex, reply == null ? 404 : 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private void image(HttpExchange ex, String[] p) throws IOException {
        byte[] bytes = null;
        if (p.length == 2 && p[1].matches("[\\w.-]+") && !p[1].startsWith(".")) {
            synchronized (this) {
                if (p[0].equals("avatars")) bytes = avatars.get(p[1]);
            }
            File f = new File(dir, "images/" + (p[0].equals("popular") ? "products" : p[0]) + "/" + p[1]);
            if (bytes == null && p[0].matches("\\w+") && f.isFile()) bytes = Files.readAllBytes(f.toPath());
        }
        if (bytes == null) send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, p[1].toLowerCase().matches(".*\\.jpe?g") ? "image/jpeg" : "image/png", bytes);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private JsonObject route(String[] p, Form q, Form f) {
        if (p.length < 3 || !p[1].equals("api")) return null;
        String arg = p.length > 3 ? p[p.length - 1] : "";
        int page = page(q.get("page"));
        switch (p[2]) {
            case "home": return home();
            case "sponsors": return ok("sponsors", data.get("sponsors"));
            case "provinces": return ok("provinces", data.get("provinces"));
            case "areas": return ok("areas", pick(list("areas"), a -> s(a, "province_id").equals(arg), "id", "title"));
            case "shopcategories": return ok("categories", data.get("categories"));
            case "pages": return ok("pages", data.get("pages"));
            case "settings": return ok("settings", data.get("settings"));
            case "companies": return companies(p.length > 3 ? p[3] : "", arg, page);
            case "company": return company(arg);
            case "products": return ok("products", products(arg));
            case "product": {
                for (JsonElement x : products(null)) if (s(x.getAsJsonObject(), "id").equals(arg)) return ok("product", x);
                return fail("Product not found");
            }
            case "offersections": return ok("offer_sections", data.get("offer_sections"));
            case "offers": return ok("offers", paginate(pick(list("offers"), o -> s(o, "section_id").equals(arg), "id", "photo", "title"), "offers", page));
            case "offer": {
                JsonObject o = byId("offers", arg);
                return o == null ? fail("Offer not found") : ok("offer", o);
            }
            case "reviews": return ok("reviews", paginate(reviewList(arg), "reviews", page));
            case "addreview": return addReview(f);
            case "favorites": return ok("shops", favouriteShops(arg));
            case "favcompany": case "unfavcompany": return favourite(f, p[2].equals("favcompany"));
            case "address": return ok("addresses", addressList(arg));
            case "addaddress": return addAddress(f);
            case "deleteaddress": {
                Map<String, String> a = find(addresses, x -> x.get("id").equals(s(f.get("address_id"))) && x.get("user_id").equals(s(f.get("user_id"))));
                if (a == null) return fail("Address not found");
                addresses.remove(a);
                return ok(new JsonObject());
            }
            case "checkdelivery": return checkDelivery(s(q.get("shop_id")), s(q.get("area_id")));
            case "order": case "guestorder": return order(f, p[2].equals("guestorder"));
            case "orderhistory": return orderHistory(arg);
            case "register": return register(f);
            case "login": {
                Map<String, String> u = user(s(f.get("username")));
                if (u == null || !u.get("password").equals(s(f.get("password")))) return fail("Invalid email or password");
                return ok("user", userJson(u));
            }
            case "forgotpassword": {
                Map<String, String> u = user(s(f.get("email")));
                if (u == null) return fail("We can't find a user with that email address.");
                return ok("message", new JsonPrimitive("A link to reset your password has been sent to " + u.get("email") + "."));
            }
            case "profile": {
                Map<String, String> u = byId(users, arg);
                return u == null ? fail("User not found") : ok(userJson(u));
            }
            case "updateprofile": return updateProfile(f);
            case "joinus": {
                if (s(f.get("name")).isEmpty() || s(f.get("phone")).isEmpty() && s(f.get("email")).isEmpty())
                    return fail("Please enter your name and a phone number or email.");
                joinUs.add(f);
                return ok(new JsonObject());
            }
            default: return null;
        }
    }

    // ---- catalogue ----
    private JsonObject home() {
        JsonObject d = new JsonObject();
        d.add("slider", data.get("slider"));
        List<JsonObject> offers = list("offers");
        offers.sort(Comparator.comparingInt((JsonObject o) -> Integer.parseInt(s(o, "id"))).reversed());
        d.add("latest_offers", pick(offers.subList(0, Math.min(6, offers.size())), o -> true, "id", "photo", "title"));
        Map<String, Integer> sold = new HashMap<>();
        for (Map<String, String> o : orders)
            for (JsonElement it : JsonParser.parseString(o.get("items")).getAsJsonArray())
                sold.merge(s(it.getAsJsonObject(), "product_id"), it.getAsJsonObject().get("qty").getAsInt(), Integer::sum);
        List<JsonObject> products = list("products");
        products.sort(Comparator.comparingInt((JsonObject x) -> -sold.getOrDefault(s(x, "id"), 0)));
        d.add("popular_services", pick(products.subList(0, Math.min(6, products.size())), x -> true, "id", "img_thumb", "title", "price"));
        d.add("companies", pick(list("companies"), c -> true, "id", "logo", "title"));
        return ok(d);
    }

    private JsonObject companies(String by, String value, int page) {
        Predicate<JsonObject> match;
        switch (by) {
            case "": match = c -> true; break;
            case "area": match = c -> serves(c, value) != null; break;
            case "category": match = c -> s(c, "category_id").equals(value); break;
            case "gender": match = c -> s(c, "gender").equalsIgnoreCase(value); break;
            default: return null;
        }
        JsonArray shops = pick(list("companies"), match, "id", "phone", "minimum_charges", "logo", "main_photo", "title");
        for (JsonElement c : shops) c.getAsJsonObject().addProperty("faved", "false");
        return ok("shops", paginate(shops, "shops", page));
    }

    private JsonObject company(String id) {
        JsonObject c = byId("companies", id);
        if (c == null) return fail("Company not found");
        JsonObject shop = pick(List.of(c), x -> true, "id", "logo", "status", "minimum_charges", "open_at", "close_at", "gender", "phone",
                "fax", "email", "link", "instagram", "snapchat", "twitter", "main_photo", "title", "details").get(0).getAsJsonObject();
        double sum = 0;
        int n = 0;
        for (Map<String, String> r : reviews)
            if (r.get("shop_id").equals(id)) { sum += Double.parseDouble(r.get("rate")); n++; }
        shop.addProperty("rating", n == 0 ? "0" : num(BigDecimal.valueOf(sum / n).setScale(1, RoundingMode.HALF_UP)));
        JsonArray methods = new JsonArray();
        for (JsonElement m : c.getAsJsonArray("payment_methods")) {
            JsonObject pm = byId("payment_methods", m.getAsString()), o = new JsonObject(), pivot = new JsonObject();
            o.addProperty("title", s(pm, "title"));
            o.addProperty("icon", s(pm, "icon"));
            pivot.addProperty("shop_id", id);
            pivot.addProperty("option_id", s(pm, "id"));
            o.add("pivot", pivot);
            methods.add(o);
        }
        shop.add("payment_methods", methods);
        JsonArray images = new JsonArray();
        for (JsonElement photo : c.getAsJsonArray("images")) {
            JsonObject o = new JsonObject();
            o.add("photo", photo);
            o.addProperty("shop_id", id);
            images.add(o);
        }
        shop.add("images", images);
        return ok("shop", shop);
    }

    /** The products of a company (all when shopId is null), each with its photos. */
    private JsonArray products(String shopId) {
        JsonArray out = new JsonArray();
        for (JsonObject x : list("products")) {
            if (shopId != null && !s(x, "shop_id").equals(shopId)) continue;
            JsonObject o = x.deepCopy(), photo;
            JsonArray photos = new JsonArray();
            int i = 0;
            for (JsonElement name : x.getAsJsonArray("photos")) {
                photos.add(photo = new JsonObject());
                photo.addProperty("id", s(x, "id") + "_" + ++i);
                photo.addProperty("product_id", s(x, "id"));
                photo.add("photo", name);
            }
            o.remove("shop_id");
            o.add("photos", photos);
            out.add(o);
        }
        return out;
    }

    private JsonObject checkDelivery(String shopId, String areaId) {
        JsonObject c = byId("companies", shopId), a = byId("areas", areaId);
        JsonObject served = c == null || a == null ? null : serves(c, areaId);
        if (served == null) {
            JsonArray errors = new JsonArray();
            errors.add(c == null ? "Company not found" : a == null ? "Please select an area"
                    : s(c, "title") + " does not deliver to " + s(a, "title"));
            JsonObject r = fail("");
            r.getAsJsonObject("result").add("error", errors);
            return r;
        }
        return ok(pick(List.of(served), x -> true, "delivery_cost", "minimum_charges", "delivery_time").get(0));
    }

    private static JsonObject serves(JsonObject company, String areaId) {
        for (JsonElement e : company.getAsJsonArray("areas"))
            if (s(e.getAsJsonObject(), "area_id").equals(areaId)) return e.getAsJsonObject();
        return null;
    }

    // ---- users ----
    private JsonObject register(Form f) {
        String name = s(f.get("name")), email = s(f.get("email")).trim(), password = s(f.get("password"));
        if (name.isEmpty() || email.isEmpty() || password.isEmpty()) return fail("Please fill in name, email and password.");
        if (user(email) != null) return fail("The email has already been taken.");
        Map<String, String> u = new LinkedHashMap<>();
        u.put("id", nextId(users));
        u.put("name", name);
        u.put("email", email);
        u.put("username", email);
        u.put("phone", s(f.get("phone")));
        u.put("password", password);
        u.put("avatar", "default.png");
        u.put("deviceToken", s(f.get("deviceToken")));
        u.put("deviceType", s(f.get("deviceType")));
        users.add(u);
        JsonObject d = new JsonObject();
        d.addProperty("user", u.get("id"));
        d.addProperty("message", "Welcome " + name + ", your account has been created.");
        return ok(d);
    }

    private JsonObject updateProfile(Form f) {
        Map<String, String> u = byId(users, s(f.get("userID")));
        if (u == null) return fail("User not found");
        boolean changed = false;
        for (String key : new String[]{"name", "email", "phone", "password"}) {
            String v = f.get(key);
            if (v == null) continue;
            if (v.trim().isEmpty()) return fail("The " + key + " field is required.");
            Map<String, String> other = user(v.trim());
            if (key.equals("email") && other != null && other != u) return fail("The email has already been taken.");
            u.put(key, key.equals("password") ? v : v.trim());
            if (key.equals("email")) u.put("username", v.trim());
            changed = true;
        }
        for (Form.Part file : f.files("avatar")) {
            String ext = file.filename.toLowerCase().matches(".*\\.jpe?g") ? ".jpg" : ".png";
            // Named by upload time, as uploads are, so a new photo never reuses a URL that a client may hold cached.
            String name = "user" + u.get("id") + "-" + System.currentTimeMillis() + ext;
            avatars.put(name, file.data);
            u.put("avatar", name);
            changed = true;
        }
        return changed ? ok(userJson(u)) : fail("Nothing to update");
    }

    private static JsonObject userJson(Map<String, String> u) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "username", "name", "phone", "email", "avatar"}) o.addProperty(k, u.get(k));
        return o;
    }

    // ---- per-user records ----
    private JsonArray addressList(String userId) {
        JsonArray out = new JsonArray();
        for (Map<String, String> a : addresses) if (a.get("user_id").equals(userId)) out.add(addressJson(a));
        return out;
    }

    private JsonObject addressJson(Map<String, String> a) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : a.entrySet()) if (!e.getKey().equals("user_id")) o.addProperty(e.getKey(), e.getValue());
        o.addProperty("province_name", s(byId("provinces", a.get("province_id")), "title"));
        o.addProperty("area_name", s(byId("areas", a.get("area_id")), "title"));
        return o;
    }

    private static final String[] ADDRESS = {"address", "province_id", "area_id", "block", "street", "gada", "qasima", "building", "floor", "flat_house", "notes"};

    private JsonObject addAddress(Form f) {
        if (byId(users, s(f.get("user_id"))) == null) return fail("User not found");
        String error = addressError(f);
        if (error != null) return fail(error);
        Map<String, String> a = new LinkedHashMap<>();
        a.put("id", nextId(addresses));
        a.put("user_id", s(f.get("user_id")));
        for (String k : ADDRESS) a.put(k, s(f.get(k)));
        addresses.add(a);
        return ok(addressJson(a));
    }

    private String addressError(Form f) {
        JsonObject area = byId("areas", s(f.get("area_id")));
        if (area == null) return "Please select an area";
        if (!s(area, "province_id").equals(s(f.get("province_id")))) return "The area is not in the selected province";
        return null;
    }

    private JsonObject favourite(Form f, boolean add) {
        String user = s(f.get("user_id")), shop = s(f.get("shop_id"));
        if (byId(users, user) == null) return fail("User not found");
        if (byId("companies", shop) == null) return fail("Company not found");
        Set<String> set = favourites.computeIfAbsent(user, k -> new LinkedHashSet<>());
        if (add) set.add(shop); else set.remove(shop);
        return ok(new JsonObject());
    }

    private JsonArray favouriteShops(String userId) {
        JsonArray out = new JsonArray();
        for (String id : favourites.getOrDefault(userId, Set.of())) {
            JsonObject c = byId("companies", id), o = pick(List.of(c), x -> true, "id", "phone", "logo", "main_photo", "minimum_charges").get(0).getAsJsonObject();
            o.addProperty("titleAr", s(c, "title"));
            out.add(o);
        }
        return out;
    }

    private JsonArray reviewList(String shopId) {
        JsonArray out = new JsonArray();
        for (int i = reviews.size() - 1; i >= 0; i--) {
            Map<String, String> r = reviews.get(i);
            if (!r.get("shop_id").equals(shopId)) continue;
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "user_name", "title", "comment", "rate"}) o.addProperty(k, r.get(k));
            out.add(o);
        }
        return out;
    }

    private JsonObject addReview(Form f) {
        Map<String, String> u = byId(users, s(f.get("user_id")));
        if (u == null) return fail("Please log in to add a review");
        if (byId("companies", s(f.get("shop_id"))) == null) return fail("Company not found");
        if (!s(f.get("rate")).matches("[1-5]")) return fail("The rate must be between 1 and 5");
        Map<String, String> r = new LinkedHashMap<>();
        r.put("id", nextId(reviews));
        r.put("shop_id", s(f.get("shop_id")));
        r.put("user_id", u.get("id"));
        r.put("user_name", u.get("name"));
        for (String k : new String[]{"title", "comment", "rate"}) r.put(k, s(f.get(k)));
        reviews.add(r);
        return ok(reviewList(r.get("shop_id")).get(0));
    }

    private JsonObject order(Form f, boolean guest) {
        Map<String, String> o = new LinkedHashMap<>();
        o.put("order_id", nextId(orders, "order_id"));
        String areaId;
        if (guest) {
            if (s(f.get("name")).isEmpty() || s(f.get("phone")).isEmpty()) return fail("Please enter your name and phone");
            String error = addressError(f);
            if (error != null) return fail(error);
            o.put("user_id", "");
            for (String k : new String[]{"name", "phone", "email"}) o.put(k, s(f.get(k)));
            for (String k : ADDRESS) o.put(k, s(f.get(k)));
            areaId = s(f.get("area_id"));
        } else {
            String userId = s(f.get("user_id"));
            if (byId(users, userId) == null) return fail("User not found");
            Map<String, String> a = find(addresses, x -> x.get("id").equals(s(f.get("address_id"))) && x.get("user_id").equals(userId));
            if (a == null) return fail("Please select an address");
            o.put("user_id", userId);
            o.put("address_id", a.get("id"));
            areaId = a.get("area_id");
        }
        JsonArray items;
        try {
            items = JsonParser.parseString(s(f.get("items"))).getAsJsonArray();
        } catch (RuntimeException e) {
            return fail("The order has no items");
        }
        if (items.size() == 0) return fail("The order has no items");
        BigDecimal total = BigDecimal.ZERO;
        int qty = 0;
        JsonObject shop = null;
        for (JsonElement e : items) {
            JsonObject it = e.getAsJsonObject(), product = byId("products", s(it, "product_id"));
            int n = it.has("qty") ? it.get("qty").getAsInt() : 0;
            if (product == null || n < 1) return fail("Invalid item in the order");
            JsonObject c = byId("companies", s(product, "shop_id"));
            if (shop != null && shop != c) return fail("All items must come from one company");
            shop = c;
            qty += n;
            total = total.add(new BigDecimal(s(product, "price")).multiply(BigDecimal.valueOf(n)));
        }
        JsonObject served = serves(shop, areaId);
        if (served == null) return fail(s(shop, "title") + " does not deliver to " + s(byId("areas", areaId), "title"));
        if (s(f.get("requested_time")).trim().isEmpty()) return fail("Please select a date and time");
        o.put("shop_id", s(shop, "id"));
        o.put("area_id", areaId);
        for (String k : new String[]{"order_notes", "option_id", "requested_time", "items"}) o.put(k, s(f.get(k)));
        o.put("qty", String.valueOf(qty));
        o.put("total", num(total.add(new BigDecimal(s(served, "delivery_cost")))));
        o.put("date", LocalDate.now().toString());
        o.put("status", "Pending");
        orders.add(o);
        return ok("order_id", new JsonPrimitive(o.get("order_id")));
    }

    private JsonObject orderHistory(String userId) {
        JsonArray out = new JsonArray();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Map<String, String> o = orders.get(i);
            if (userId.isEmpty() || !o.get("user_id").equals(userId)) continue;
            JsonObject h = new JsonObject();
            h.addProperty("order_id", o.get("order_id"));
            h.addProperty("date", o.get("requested_time").trim().split(" ")[0]);
            h.addProperty("qty", o.get("qty"));
            h.addProperty("total", o.get("total"));
            h.addProperty("status_order_ar", o.get("status"));
            out.add(h);
        }
        return ok("orders", out);
    }

    // ---- helpers ----
    private static JsonObject ok(JsonElement d) {
        JsonObject result = new JsonObject(), root = new JsonObject();
        result.addProperty("success", "1");
        result.add("data", d);
        result.addProperty("error", "");
        root.add("result", result);
        return root;
    }

    private static JsonObject ok(String key, JsonElement value) {
        JsonObject d = new JsonObject();
        d.add(key, value);
        return ok(d);
    }

    private static JsonObject fail(String error) {
        JsonObject r = ok(new JsonObject());
        r.getAsJsonObject("result").addProperty("success", "0");
        r.getAsJsonObject("result").addProperty("error", error);
        return r;
    }

    private JsonObject paginate(JsonArray items, String kind, int page) {
        int per = data.getAsJsonObject("per_page").get(kind).getAsInt(), total = items.size();
        int from = Math.min(total, (page - 1) * per), to = Math.min(total, from + per);
        JsonObject o = new JsonObject();
        JsonArray slice = new JsonArray();
        for (int i = from; i < to; i++) slice.add(items.get(i));
        o.addProperty("total", total);
        o.addProperty("per_page", per);
        o.addProperty("current_page", page);
        o.addProperty("last_page", Math.max(1, (total + per - 1) / per));
        o.add("from", from < to ? new JsonPrimitive(from + 1) : JsonNull.INSTANCE);
        o.add("to", from < to ? new JsonPrimitive(to) : JsonNull.INSTANCE);
        o.add("data", slice);
        return o;
    }

    private static int page(String s) {
        try {
            return Math.max(1, Integer.parseInt(s.trim()));
        } catch (RuntimeException e) {
            return 1;
        }
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    /** Copies of the matching items with only the given keys (all keys when none are given). */
    private static JsonArray pick(List<JsonObject> items, Predicate<JsonObject> match, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonObject x : items) {
            if (!match.test(x)) continue;
            JsonObject o = keys.length == 0 ? x.deepCopy() : new JsonObject();
            for (String k : keys) o.add(k, x.has(k) ? x.get(k).deepCopy() : JsonNull.INSTANCE);
            out.add(o);
        }
        return out;
    }

    private JsonObject byId(String key, String id) {
        for (JsonObject x : list(key)) if (s(x, "id").equals(id)) return x;
        return null;
    }

    private static Map<String, String> byId(List<Map<String, String>> records, String id) {
        return find(records, r -> r.get("id").equals(id));
    }

    private static Map<String, String> find(List<Map<String, String>> records, Predicate<Map<String, String>> match) {
        for (Map<String, String> r : records) if (match.test(r)) return r;
        return null;
    }

    private List<Map<String, String>> records(String key) {
        List<Map<String, String>> out = new ArrayList<>();
        for (JsonObject x : list(key)) {
            Map<String, String> m = new LinkedHashMap<>();
            x.entrySet().forEach(e -> m.put(e.getKey(), e.getValue().getAsString()));
            out.add(m);
        }
        return out;
    }

    private static String nextId(List<Map<String, String>> records) {
        return nextId(records, "id");
    }

    private static String nextId(List<Map<String, String>> records, String key) {
        int max = 0;
        for (Map<String, String> r : records) max = Math.max(max, Integer.parseInt(r.get(key)));
        return String.valueOf(max + 1);
    }

    private static String s(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static String s(String v) {
        return v == null ? "" : v;
    }

    private static String num(BigDecimal d) {
        return d.stripTrailingZeros().toPlainString();
    }
}
