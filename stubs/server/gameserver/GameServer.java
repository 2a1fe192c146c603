/*
 * A plain stand-in for the claw game's server and for the SMS gateway's part of it. It is NOT the
 * real server: it only lets the app's code run here. It keeps its state in memory and computes
 * every answer from that state and from the request.
 *
 * start() brings it up once: HTTPS and the WebSocket upgrades, with stubs/server.jks, on
 * 127.0.0.1:8888 (every .example host of stubs/hosts) and on 127.0.0.2:8888 (login.example). It routes
 * by path, ignores the host, and takes "/x" and "/x/" as the same path. A start() from another
 * Robolectric sandbox (another copy of this class) stops this one and starts afresh.
 *
 * Hooks for tests (the app never reaches them):
 *   smsCode(phone)    the last code "sent" to phone (also logged as "SMS code for <phone>: <code>")
 *   markPaid(orderId) the only way a WeChat Pay order (POST /recharge) becomes paid: credits its coins
 *   lastOrder(phone)  id of that player's latest order, or null
 *   tokenOf(phone), coins(phone)  the player's session token and balance, or null / -1
 *   release(version)  /loginstatus then answers replace:true with that version; null brings back replace:false, "1.0"
 *   checkedIn(phone, days)  the days the player has already checked in
 *   splashAd(type, link)  the type and link of the ad screen's banner (bannertype 1)
 *   giveToy(phone, roomKey)  a won toy of that room's prize for the player, as a win stores it but
 *                     leaving the room's counts alone; returns its id
 *
 * The claw: each room has a 3x3 floor; a game starts with the claw at (0,0); left/right/up/down
 * move it one step (x-1, x+1, y-1, y+1, held inside the floor); catch, or the 45 s limit, wins
 * when the claw is over the room's toy spot and the toy is in stock.
 */
package gameserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameServer extends Dispatcher {

    static final String BASE = "https://api.example:8888";
    static final int PORT = 8888, GRID = 3, SHIP_COST = 80, INVITE_REWARD = 50, NEW_PLAYER_COINS = 100, DEPOSIT_DAYS = 15;
    static final String REWARDS = "10,15,20,25,30,40,60";
    static final long CLAW_MS = 1000, HOLD_MS = 9000, GAME_LIMIT_MS = 45000;
    static final String KEEPER = "GameServer-" + PORT;

    private static GameServer instance;
    // MockWebServer logs every request; kept here so the quieter level holds.
    private static final Logger MWS_LOG = Logger.getLogger(MockWebServer.class.getName());

    static class Player {
        int uiId, coin, checkDays, invitedBy, inviteCount;
        String token, phone, name, avatar, checkDate = "";
        boolean firstLogin = true;
        List<Address> addresses = new ArrayList<>();
        List<Coupon> coupons = new ArrayList<>();
    }

    static class Room {
        String key, name, toyName;
        int toyId, origincoin, coin, acstart, acend, roomType, thumbs, wins, stock, exchange, spotX, spotY;
        String lists;
        boolean maintenance;
        // live game
        List<Viewer> viewers = new ArrayList<>();
        Player player;
        int phase, game, clawX, clawY;
        ScheduledFuture<?> timer;
    }

    static final int IDLE = 0, PLAYING = 1, GRABBING = 2, HOLD = 3;

    static class WonToy {
        int id, toyId, exchange, mailStatus, logisticsId, time;
        String toyName, roomKey;
        Player owner;
    }

    static class Address {
        int id;
        String address, contact, phone, post;
    }

    static class Shipment {
        int id;
        String company, number, address, contact, phone;
        Player owner;
    }

    static class Msg {
        int id, from, status;
        String des, title, content, images, createdAt;
        Player owner;
    }

    static class Coupon {
        int id, type, sumDays, leftDays, first, daily;
        String name, lastClaim = "";

        /** Days left, and not yet claimed on the given day. */
        boolean claimable(String today) {
            return leftDays > 0 && !today.equals(lastClaim);
        }
    }

    static class Order {
        String id;
        Player player;
        int coins;
        boolean paid;
    }

    private final Map<String, Player> byToken = new HashMap<>(), byPhone = new HashMap<>(), byWechat = new HashMap<>();
    private final List<Player> players = new ArrayList<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final List<WonToy> wonToys = new ArrayList<>();
    private final Map<Integer, Shipment> shipments = new HashMap<>();
    private final List<Msg> messages = new ArrayList<>();
    private final Map<Integer, byte[]> uploads = new HashMap<>();
    private final Map<Integer, String> uploadTypes = new HashMap<>();
    private final List<JSONObject> banners = new ArrayList<>();
    private final Map<String, Integer> redemption = new HashMap<>();
    private final Map<String, List<Player>> redeemed = new HashMap<>();
    private final List<int[]> packs = new ArrayList<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final List<WebSocket> tickers = new ArrayList<>();
    private final Map<String, byte[]> pngs = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUi = 10001, nextId = 1;
    private String release;

    private MockWebServer hosts, login;
    private final ScheduledExecutorService timers = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "GameServer-timers");
        t.setDaemon(true);
        return t;
    });
    // Robolectric loads test classes once per sandbox, so another sandbox's copy of this class may
    // hold the port: start() finds it by this thread's name and interrupts it, which stops it.
    private final Thread keeper = new Thread(KEEPER) {
        @Override
        public void run() {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                stopServers();
            }
        }
    };

    public static void main(String[] args) {
        start();
    }

    public static synchronized GameServer start() {
        if (instance != null && instance.keeper.isAlive()) {
            return instance;
        }
        try {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.getName().equals(KEEPER)) {
                    t.interrupt();
                    t.join();
                }
            }
            MWS_LOG.setLevel(Level.WARNING);
            GameServer s = new GameServer();
            s.seed();
            SSLSocketFactory tls = sslContext().getSocketFactory();
            s.hosts = s.serve(tls, 1);
            s.login = s.serve(tls, 2);
            s.keeper.setDaemon(true);
            s.keeper.start();
            instance = s;
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("game server did not start", e);
        }
    }

    /** One listener, TLS with the stand-in's certificate, on 127.0.0.n:PORT. */
    private MockWebServer serve(SSLSocketFactory tls, int n) throws IOException {
        MockWebServer m = new MockWebServer();
        m.setDispatcher(this);
        m.setProtocolNegotiationEnabled(false);
        m.useHttps(tls, false);
        m.start(InetAddress.getByAddress(new byte[]{127, 0, 0, (byte) n}), PORT);
        return m;
    }

    private static SSLContext sslContext() throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream("stubs/server.jks")) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext c = SSLContext.getInstance("TLS");
        c.init(kmf.getKeyManagers(), null, null);
        return c;
    }

    private void stopServers() {
        timers.shutdownNow();
        for (MockWebServer m : new MockWebServer[]{hosts, login}) {
            try {
                m.shutdown();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // ---- test hooks ----

    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized void markPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o != null && !o.paid) {
            o.paid = true;
            o.player.coin += o.coins;
        }
    }

    public synchronized String lastOrder(String phone) {
        String id = null;
        for (Order o : orders.values()) {
            if (phone.equals(o.player.phone) && (id == null || o.id.compareTo(id) > 0)) {
                id = o.id;
            }
        }
        return id;
    }

    public synchronized String tokenOf(String phone) {
        Player p = byPhone.get(phone);
        return p == null ? null : p.token;
    }

    public synchronized void release(String version) {
        release = version;
    }

    public synchronized int coins(String phone) {
        Player p = byPhone.get(phone);
        return p == null ? -1 : p.coin;
    }

    public synchronized void splashAd(int type, String link) throws JSONException {
        for (JSONObject b : banners) {
            if (b.getInt("bannertype") == 1) {
                b.put("type", type).put("linkurl", link);
            }
        }
    }

    public synchronized void checkedIn(String phone, int days) {
        byPhone.get(phone).checkDays = days;
    }

    public synchronized int giveToy(String phone, String roomKey) {
        Room r = rooms.get(roomKey);
        WonToy t = win(byPhone.get(phone), r, now());
        r.wins--;
        r.stock++;
        return t.id;
    }

    // ---- default state ----

    private void seed() {
        int now = now();
        room("r1", "Room 1", 101, "Teddy Bear", 20, 20, 0, 0, 1, ",1,3,", 20, 15, 1, 0, false, 8);
        room("r2", "Room 2", 102, "Bunny", 30, 15, now - 3600, now + 30 * 86400, 2, ",1,editerchoice,", 20, 20, 0, 1, false, 3);
        room("r3", "Room 3", 103, "Panda", 25, 10, now + 86400, now + 2 * 86400, 1, ",3,", 0, 18, 1, 1, false, 5);
        room("r4", "Room 4", 104, "Kitty", 40, 40, 0, 0, 1, ",4,", 20, 30, 2, 2, true, 0);
        Player amy = newPlayer("+15550000001", "Amy");
        amy.coin = 500;
        Player bob = newPlayer("+15550000002", "Bob");
        bob.coin = 200;
        win(amy, rooms.get("r1"), now - 2 * 86400);
        win(amy, rooms.get("r2"), now - 86400);
        win(amy, rooms.get("r1"), now - 3600);
        win(bob, rooms.get("r1"), now - 7200);
        banner(1, 2, "RECHARGE", "Top up your coins");
        banner(2, 1, "", "Welcome to the claw machines");
        banner(2, 2, "RECHARGE", "Top up your coins");
        banner(2, 3, BASE + "/page/news", "News");
        banner(2, 4, img("poster"), "New prizes");
        banner(3, 2, "INVITE", "Invite friends and earn " + INVITE_REWARD + " coins each");
        banner(3, 3, BASE + "/page/events", "This week's events");
        banner(3, 4, img("prizes"), "New prizes in the machines");
        redemption.put("CLAW100", 100);
        redemption.put("CLAW20", 20);
        packs.add(new int[]{1, 60, 99});
        packs.add(new int[]{2, 330, 499});
        packs.add(new int[]{3, 700, 999});
        packs.add(new int[]{4, 1500, 1999});
    }

    private void room(String key, String name, int toyId, String toy, int origin, int coin, int acstart, int acend,
                      int type, String lists, int stock, int exchange, int spotX, int spotY, boolean maintenance, int thumbs) {
        Room r = new Room();
        r.key = key;
        r.name = name;
        r.toyId = toyId;
        r.toyName = toy;
        r.origincoin = origin;
        r.coin = coin;
        r.acstart = acstart;
        r.acend = acend;
        r.roomType = type;
        r.lists = lists;
        r.stock = stock;
        r.exchange = exchange;
        r.spotX = spotX;
        r.spotY = spotY;
        r.maintenance = maintenance;
        r.thumbs = thumbs;
        rooms.put(key, r);
    }

    private void banner(int bannertype, int type, String link, String description) {
        int id = nextId++;
        banners.add(obj("ID", id, "CreatedAt", stamp(), "UpdatedAt", stamp(), "DeletedAt", JSONObject.NULL,
                "bannertype", bannertype, "imgurl", img("banner" + id), "linkurl", link, "type", type,
                "position", banners.size(), "description", description));
    }

    private Player newPlayer(String phone, String name) {
        Player p = new Player();
        p.uiId = nextUi++;
        p.token = "tk" + p.uiId + "-" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        p.phone = phone;
        p.name = name;
        p.avatar = img("avatar" + p.uiId);
        p.coin = NEW_PLAYER_COINS;
        p.coupons.add(coupon(8, "Week card", 7, 60));
        p.coupons.add(coupon(9, "Month card", 30, 300));
        players.add(p);
        byToken.put(p.token, p);
        if (!phone.isEmpty()) {
            byPhone.put(phone, p);
        }
        Msg m = new Msg();
        m.id = nextId++;
        m.owner = p;
        m.from = 1;
        m.des = "" + p.uiId;
        m.title = "Welcome";
        m.content = "Welcome, " + name + "! Write to us here whenever you need help.";
        m.images = "";
        m.createdAt = stamp();
        messages.add(m);
        return p;
    }

    private Coupon coupon(int type, String name, int days, int first) {
        Coupon c = new Coupon();
        c.id = nextId++;
        c.type = type;
        c.name = name;
        c.sumDays = days;
        c.leftDays = days;
        c.first = first;
        c.daily = 35;
        return c;
    }

    private WonToy win(Player p, Room r, int time) {
        WonToy t = new WonToy();
        t.id = nextId++;
        t.owner = p;
        t.toyId = r.toyId;
        t.toyName = r.toyName;
        t.roomKey = r.key;
        t.exchange = r.exchange;
        t.time = time;
        wonToys.add(t);
        r.wins++;
        r.stock--;
        return t;
    }

    // ---- HTTP ----

    @Override
    public MockResponse dispatch(RecordedRequest req) {
        HttpUrl url = req.getRequestUrl();
        String path = url.encodedPath();
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        try {
            synchronized (this) {
                return route(req.getMethod(), path, params(req, url), req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new MockResponse().setResponseCode(500);
        }
    }

    private Map<String, String> params(RecordedRequest req, HttpUrl url) throws IOException {
        Map<String, String> p = new HashMap<>();
        for (String n : url.queryParameterNames()) {
            p.put(n, url.queryParameter(n));
        }
        String type = req.getHeader("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            for (String kv : req.getBody().clone().readUtf8().split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
            }
        }
        return p;
    }

    private MockResponse route(String method, String path, Map<String, String> q, RecordedRequest req) throws Exception {
        String auth = req.getHeader("Authorization");
        Player me = byToken.get(auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "");
        // Public paths first: images, pages, sign-in, lists that need no player.
        if (path.startsWith("/img/")) {
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png(path.substring(5))));
        }
        if (path.startsWith("/uploads/")) {
            int id = Integer.parseInt(path.substring(9).replaceAll("\\..*", ""));
            byte[] data = uploads.get(id);
            return data == null ? status(404, 0)
                    : new MockResponse().setHeader("Content-Type", uploadTypes.get(id)).setBody(new Buffer().write(data));
        }
        if (path.startsWith("/page/")) {
            return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                    .setBody("<html><body><h1>" + path.substring(6) + "</h1><p>A page of the stand-in server.</p></body></html>");
        }
        if (path.startsWith("/room/") && path.endsWith("/won")) {
            JSONArray a = new JSONArray();
            for (int i = wonToys.size() - 1; i >= 0 && a.length() < 20; i--) {
                WonToy t = wonToys.get(i);
                if (path.equals("/room/" + t.roomKey + "/won")) {
                    a.put(obj("avatar", t.owner.avatar, "name", t.owner.name, "time", t.time));
                }
            }
            return json(a);
        }
        switch (method + " " + path) {
            case "POST /sms/get_verification_code": {
                String phone = q.getOrDefault("phone", "");
                if (phone.isEmpty()) {
                    return json(obj("status", 0));
                }
                String code = "" + (1000 + random.nextInt(9000));
                smsCodes.put(phone, code);
                System.out.println("SMS code for " + phone + ": " + code);
                return json(obj("status", 1));
            }
            case "GET /login": {
                String phone = q.getOrDefault("phone", "");
                if (phone.isEmpty() || !q.getOrDefault("token", "").equals(smsCodes.get(phone))) {
                    return json(obj("status", 0));
                }
                Player p = byPhone.get(phone);
                if (p == null) {
                    p = newPlayer(phone, "Player" + nextUi);
                }
                return json(obj("status", 1, "avatar", p.avatar, "coin", p.coin, "name", p.name, "token", p.token,
                        "ui_id", p.uiId, "phone", p.phone));
            }
            case "GET /weixin_oauth_callback": {
                String code = q.getOrDefault("code", "");
                if (code.isEmpty()) { // the success's fields, empty, so that the app reaches its own status check
                    return json(obj("status", 0, "avatar", "", "coin", "", "credit", 0, "name", "", "token", "", "ui_id", ""));
                }
                Player p = byWechat.get(code);
                if (p == null) {
                    p = newPlayer("", "WeChat" + nextUi);
                    byWechat.put(code, p);
                }
                return json(obj("status", 1, "avatar", p.avatar, "coin", p.coin, "credit", 0, "name", p.name,
                        "token", p.token, "ui_id", p.uiId));
            }
            case "GET /roomcategory":
                return json(new JSONArray().put(obj("categoryid", 0, "categoryname", "All"))
                        .put(obj("categoryid", 1, "categoryname", "Collections"))
                        .put(obj("categoryid", 3, "categoryname", "Most popular"))
                        .put(obj("categoryid", 4, "categoryname", "Preview")));
            case "GET /rooms": {
                String id = q.get("id");
                List<Room> list = new ArrayList<>();
                for (Room r : rooms.values()) {
                    if (id == null || id.equals("mostliked") || r.lists.contains("," + id + ",")) {
                        list.add(r);
                    }
                }
                if ("mostliked".equals(id)) {
                    list.sort((a, b) -> b.thumbs - a.thumbs);
                }
                JSONArray a = new JSONArray();
                for (Room r : list) {
                    a.put(roomJson(r));
                }
                return json(a);
            }
            case "GET /banner": {
                JSONArray a = new JSONArray();
                for (JSONObject b : banners) {
                    if (q.getOrDefault("bannertype", "").equals(b.getString("bannertype"))) {
                        a.put(b);
                    }
                }
                return json(obj("status", 1, "banner", a));
            }
            case "GET /god": {
                List<Player> ranked = new ArrayList<>();
                for (Player p : players) {
                    if (caught(p) > 0) {
                        ranked.add(p);
                    }
                }
                ranked.sort((a, b) -> caught(b) - caught(a));
                JSONArray a = new JSONArray();
                for (int i = Integer.parseInt(q.getOrDefault("offset", "0")); i < ranked.size() && a.length() < 10; i++) {
                    Player p = ranked.get(i);
                    a.put(obj("userid", p.uiId, "name", p.name, "avatar", p.avatar, "catchcount", caught(p)));
                }
                return json(a);
            }
            case "GET /recharge": {
                JSONArray a = new JSONArray();
                for (int[] k : packs) {
                    a.put(obj("id", k[0], "coins", k[1], "price", String.format("$%d.%02d", k[2] / 100, k[2] % 100)));
                }
                return json(a);
            }
            case "GET /activity":
                return json(obj("status", 1, "url", BASE + "/page/lottery"));
            case "GET /ws":
            case "GET /ticker":
                return socket(path, q);
            default:
        }
        if (me == null) {
            return status(401, 0);
        }
        return routePlayer(method + " " + path, q, req, me);
    }

    private MockResponse routePlayer(String call, Map<String, String> q, RecordedRequest req, Player me) throws Exception {
        String today = LocalDate.now().toString();
        switch (call) {
            case "GET /me":
                return json(obj("avatar", me.avatar, "coin", me.coin, "credit", 0, "name", me.name,
                        "hasinvitecount", me.inviteCount, "ui_id", me.uiId, "status", 1, "phone", me.phone));
            case "GET /loginstatus": {
                JSONObject o = obj("firstlogin", me.firstLogin, "replace", release != null, "version", release == null ? "1.0" : release,
                        "invitedescription", "Each friend who enters your invitation code " + me.uiId + " brings you "
                                + INVITE_REWARD + " coins.",
                        "sharedescription", "Catch real prizes online! My invitation code: " + me.uiId,
                        "ischeck", today.equals(me.checkDate), "register", true, "register_reward", NEW_PLAYER_COINS,
                        "reward_map", REWARDS, "scheckdays", me.checkDays, "shipcost", SHIP_COST,
                        "convert_time", DEPOSIT_DAYS, "coupon", false);
                for (Coupon c : me.coupons) {
                    if (c.claimable(today)) {
                        o.put("coupon", true);
                    }
                }
                me.firstLogin = false;
                return json(o);
            }
            case "GET /getcoin": {
                String[] rewards = REWARDS.split(",");
                if (!"c".equals(q.get("t")) || today.equals(me.checkDate) || me.checkDays >= rewards.length) {
                    return json(obj("status", 0));
                }
                me.coin += Integer.parseInt(rewards[me.checkDays]);
                me.checkDays++;
                me.checkDate = today;
                return json(obj("status", 1));
            }
            case "POST /toy/thumbsup": {
                Room r = rooms.get(q.getOrDefault("room", ""));
                if (r == null) {
                    return json(obj("status", 0));
                }
                r.thumbs++;
                return json(obj("status", 1, "thumbs_up", r.thumbs));
            }
            case "GET /me/toys": {
                JSONArray a = new JSONArray();
                for (int i = wonToys.size() - 1; i >= 0; i--) {
                    WonToy t = wonToys.get(i);
                    if (t.owner == me) {
                        a.put(obj("id", t.id, "name", t.toyName, "perview_image", img("toy" + t.toyId), "time", t.time,
                                "credit", 0, "mail_status", t.mailStatus, "logisticsid", t.logisticsId,
                                "exchange_coin", t.mailStatus == 0 || t.mailStatus == 2 ? t.exchange : 0));
                    }
                }
                return json(a);
            }
            case "POST /me/shipcost": {
                List<WonToy> toys = pending(me, q.getOrDefault("toyids", ""));
                return json(obj("status", toys == null || toys.size() < 2 ? 0 : 1, "shipcost", SHIP_COST, "coin", me.coin));
            }
            case "POST /me/mail": {
                List<WonToy> toys = pending(me, q.getOrDefault("toyids", ""));
                Address ad = address(me, q.get("address"));
                if (toys == null || toys.size() < 2 || ad == null || me.coin < SHIP_COST) {
                    return json(obj("status", 0));
                }
                me.coin -= SHIP_COST;
                Shipment s = new Shipment();
                s.id = nextId++;
                s.owner = me;
                s.company = "Loopback Post";
                s.number = String.format("LP%08d", s.id);
                s.address = ad.address;
                s.contact = ad.contact;
                s.phone = ad.phone;
                shipments.put(s.id, s);
                for (WonToy t : toys) {
                    t.mailStatus = 1;
                    t.logisticsId = s.id;
                }
                return json(obj("status", 1));
            }
            case "GET /me/address": {
                JSONArray a = new JSONArray();
                for (Address ad : me.addresses) {
                    a.put(obj("ID", ad.id, "address", ad.address, "phone", ad.phone, "contact", ad.contact, "post", ad.post));
                }
                return json(a);
            }
            case "POST /me/address": {
                Address ad = new Address();
                ad.id = nextId++;
                me.addresses.add(ad);
                fill(ad, q);
                return json(obj("status", 1));
            }
            case "PUT /me/address": {
                Address ad = address(me, q.get("id"));
                if (ad != null) {
                    fill(ad, q);
                }
                return json(obj("status", ad == null ? 0 : 1));
            }
            case "DELETE /me/address": {
                Address ad = address(me, q.get("id"));
                me.addresses.remove(ad);
                return json(obj("status", ad == null ? 0 : 1));
            }
            case "GET /logistics": {
                Shipment s = shipments.get(number(q.get("id")));
                if (s == null || s.owner != me) {
                    return status(404, 0);
                }
                return json(obj("company", s.company, "number", s.number, "address", s.address, "contact", s.contact,
                        "phone", s.phone));
            }
            case "POST /toy/exchangecoin": {
                WonToy t = toy(me, q.get("won_toy_id"));
                if (t == null || (t.mailStatus != 0 && t.mailStatus != 2)) {
                    return json(obj("status", 0, "coin", 0));
                }
                t.mailStatus = 3;
                me.coin += t.exchange;
                return json(obj("status", 1, "coin", t.exchange));
            }
            case "POST /toy/confirm": {
                WonToy t = toy(me, q.get("id"));
                if (t == null || t.mailStatus != 1) {
                    return json(obj("status", 0));
                }
                t.mailStatus = 4;
                return json(obj("status", 1));
            }
            case "GET /mess": {
                JSONArray a = new JSONArray();
                int skip = Integer.parseInt(q.getOrDefault("offset", "0"));
                for (int i = messages.size() - 1; i >= 0 && a.length() < 20; i--) {
                    Msg m = messages.get(i);
                    if (m.owner == me && skip-- <= 0) {
                        a.put(obj("ID", m.id, "CreatedAt", m.createdAt, "UpdatedAt", m.createdAt, "from", m.from,
                                "des", m.des, "title", m.title, "content", m.content, "images", m.images, "status", m.status));
                    }
                }
                return json(a);
            }
            case "GET /mess/read": {
                for (Msg m : messages) {
                    if (m.owner == me && ("" + m.id).equals(q.get("id"))) {
                        m.status = 1;
                        return json(obj("status", 1));
                    }
                }
                return json(obj("status", 0));
            }
            case "POST /mess": {
                if (q.getOrDefault("title", "").isEmpty() || q.getOrDefault("content", "").isEmpty()) {
                    return json(obj("status", 0));
                }
                Msg m = new Msg();
                m.id = nextId++;
                m.owner = me;
                m.from = me.uiId;
                m.des = q.getOrDefault("des", "1");
                m.title = q.get("title");
                m.content = q.get("content");
                m.images = q.getOrDefault("images", "");
                m.status = 1;
                m.createdAt = stamp();
                messages.add(m);
                return json(obj("status", 1));
            }
            case "POST /upload":
                return upload(req);
            case "GET /coupon": {
                JSONArray a = new JSONArray();
                for (Coupon c : me.coupons) {
                    a.put(obj("ID", c.id, "LeftDays", c.leftDays, "SumDays", c.sumDays,
                            "IsClaim", c.claimable(today), "Type", c.type,
                            "Images", img("card" + c.type), "Name", c.name, "FirstNumber", c.first, "DaylyNumber", c.daily));
                }
                return json(a);
            }
            case "GET /coupon/getcoin": {
                for (Coupon c : me.coupons) {
                    if (("" + c.id).equals(q.get("ID")) && c.claimable(today)) {
                        c.leftDays--;
                        c.lastClaim = today;
                        me.coin += c.daily;
                        return json(obj("status", 1));
                    }
                }
                return json(obj("status", 0));
            }
            case "GET /activity/lottery": {
                String code = q.getOrDefault("redemptioncode", "");
                Integer coins = redemption.get(code);
                List<Player> used = redeemed.computeIfAbsent(code, k -> new ArrayList<>());
                if (coins == null || used.contains(me)) {
                    return json(obj("status", 0));
                }
                used.add(me);
                me.coin += coins;
                return json(obj("status", 1, "number", coins));
            }
            case "GET /me/bindphone": {
                String phone = q.getOrDefault("phone", "");
                Player other = byPhone.get(phone);
                if (phone.isEmpty() || !q.getOrDefault("token", "").equals(smsCodes.get(phone)) || (other != null && other != me)) {
                    return json(obj("status", 0));
                }
                byPhone.remove(me.phone);
                me.phone = phone;
                byPhone.put(phone, me);
                return json(obj("status", 1));
            }
            case "POST /me/invite": {
                Player inviter = null;
                for (Player p : players) {
                    if (("" + p.uiId).equals(q.get("inviterCode"))) {
                        inviter = p;
                    }
                }
                int status = inviter == null ? 0 : inviter == me ? 3 : me.invitedBy != 0 ? 2 : me.phone.isEmpty() ? 4 : 1;
                if (status == 1) {
                    me.invitedBy = inviter.uiId;
                    inviter.inviteCount++;
                    inviter.coin += INVITE_REWARD;
                }
                return json(obj("status", status));
            }
            case "POST /recharge": {
                int[] pack = null;
                for (int[] k : packs) {
                    if (("" + k[0]).equals(q.get("id"))) {
                        pack = k;
                    }
                }
                if (pack == null) {
                    return status(404, 0);
                }
                Order o = new Order();
                o.id = String.format("%010d", nextId++);
                o.player = me;
                o.coins = pack[1];
                orders.put(o.id, o);
                String nonce = Long.toHexString(random.nextLong() & Long.MAX_VALUE), time = "" + now();
                String prepay = "wx" + o.id;
                String signed = "appid=YOUR_WECHAT_APP_ID&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000001"
                        + "&prepayid=" + prepay + "&timestamp=" + time;
                // This sign is the upper-case hex MD5 of these fields alone, and appid and
                // partnerid are fixed values; WeChat Pay's MD5 signing appends the merchant's API
                // key to the fields before hashing.
                StringBuilder sign = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8))) {
                    sign.append(String.format("%02X", b));
                }
                return json(obj("status", 1, "orderid", o.id, "appid", "YOUR_WECHAT_APP_ID", "partnerid", "1900000001",
                        "prepayid", prepay, "package", "Sign=WXPay", "noncestr", nonce, "timestamp", time, "sign", sign));
            }
            default:
                return status(404, 0);
        }
    }

    private JSONObject roomJson(Room r) {
        return obj("key", r.key, "name", r.name, "perview_image", img("toy" + r.toyId),
                "status", r.maintenance ? 3 : r.player != null ? 0 : 1, "coin", r.coin, "origincoin", r.origincoin,
                "acstarttime", r.acstart, "acendtime", r.acend, "toy_id", r.toyId, "toy_name", r.toyName,
                "toy_image", img("toy" + r.toyId + "-big"),
                "video", "rtmp://stream.example/live/" + r.key + "a,rtmp://stream.example/live/" + r.key + "b",
                "won_images", img("toy" + r.toyId + "-won"), "room_type", r.roomType, "toy_status", r.stock > 0 ? 0 : 1,
                "thumbs_up", r.thumbs, "toy_win_count", r.wins);
    }

    private int caught(Player p) {
        int n = 0;
        for (WonToy t : wonToys) {
            if (t.owner == p) {
                n++;
            }
        }
        return n;
    }

    /** The player's toys named in a comma-separated id list, all waiting in deposit; else null. */
    private List<WonToy> pending(Player me, String ids) {
        List<WonToy> list = new ArrayList<>();
        for (String id : ids.split(",")) {
            WonToy t = toy(me, id);
            if (t == null || t.mailStatus != 0 || list.contains(t)) {
                return null;
            }
            list.add(t);
        }
        return list;
    }

    private WonToy toy(Player me, String id) {
        for (WonToy t : wonToys) {
            if (t.owner == me && ("" + t.id).equals(id)) {
                return t;
            }
        }
        return null;
    }

    private Address address(Player me, String id) {
        for (Address ad : me.addresses) {
            if (("" + ad.id).equals(id)) {
                return ad;
            }
        }
        return null;
    }

    private void fill(Address ad, Map<String, String> q) {
        ad.address = q.getOrDefault("address", "");
        ad.contact = q.getOrDefault("contact", "");
        ad.phone = q.getOrDefault("phone", "");
        ad.post = q.getOrDefault("post", "");
    }

    /** Stores the multipart part named "upload" and answers the URL it is served from. */
    private MockResponse upload(RecordedRequest req) {
        String type = "" + req.getHeader("Content-Type");
        String body = new String(req.getBody().readByteArray(), StandardCharsets.ISO_8859_1);
        int part = body.indexOf("name=\"upload\"");
        int start = body.indexOf("\r\n\r\n", part) + 4;
        int end = body.indexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9), start);
        if (!type.contains("boundary=") || part < 0 || end < 0) {
            return json(obj("status", 0, "url", ""));
        }
        String headers = body.substring(part, start).toLowerCase() + "\r\n";
        int ct = headers.indexOf("content-type:");
        int id = nextId++;
        uploads.put(id, body.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
        uploadTypes.put(id, ct < 0 ? "application/octet-stream" : headers.substring(ct + 13, headers.indexOf("\r\n", ct)).trim());
        return json(obj("status", 1, "url", BASE + "/uploads/" + id + ".jpg"));
    }

    // ---- WebSockets ----

    private MockResponse socket(String path, Map<String, String> q) {
        if (path.equals("/ticker")) {
            return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                @Override
                public void onOpen(WebSocket ws, Response response) {
                    synchronized (GameServer.this) {
                        tickers.add(ws);
                    }
                }

                @Override
                public void onClosing(WebSocket ws, int code, String reason) {
                    ws.close(1000, null);
                    onFailure(ws, null, null);
                }

                @Override
                public void onFailure(WebSocket ws, Throwable t, Response response) {
                    synchronized (GameServer.this) {
                        tickers.remove(ws);
                    }
                }
            });
        }
        Player p = byToken.get(q.getOrDefault("token", ""));
        Room r = rooms.get(q.getOrDefault("room", ""));
        if (p == null || r == null) {
            return status(p == null ? 401 : 404, 0);
        }
        return new MockResponse().withWebSocketUpgrade(new Viewer(p, r));
    }

    /** One connection to a room's socket. */
    class Viewer extends WebSocketListener {
        final Player p;
        final Room room;
        WebSocket ws;

        Viewer(Player p, Room room) {
            this.p = p;
            this.room = room;
        }

        @Override
        public void onOpen(WebSocket ws, Response response) {
            synchronized (GameServer.this) {
                this.ws = ws;
                join(this);
            }
        }

        @Override
        public void onMessage(WebSocket ws, String text) {
            synchronized (GameServer.this) {
                onFrame(this, text);
            }
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            ws.close(1000, null);
            onFailure(ws, null, null);
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            synchronized (GameServer.this) {
                leave(this);
            }
        }
    }

    private static JSONObject owner(Player p) {
        return obj("ui_id", p.uiId, "avatar", p.avatar, "name", p.name);
    }

    private static void frame(Viewer v, int type, String content, boolean status, Object owner, Object audiences) {
        v.ws.send(obj("type", type, "content", content, "status", status, "owner", owner, "audiences", audiences).toString());
    }

    /** Sends a frame to the room's connections: of one player only, or of everyone but one, or of all (nulls). */
    private void toRoom(Room r, Player only, Player except, int type, String content, boolean status, Object owner) {
        for (Viewer v : r.viewers) {
            if ((only == null || v.p == only) && v.p != except) {
                frame(v, type, content, status, owner, "");
            }
        }
    }

    private void join(Viewer v) {
        Room r = v.room;
        frame(v, 10, "" + v.p.coin, true, owner(v.p), "");
        JSONArray owners = new JSONArray();
        for (Viewer x : r.viewers) {
            owners.put(owner(x.p));
        }
        frame(v, 3, "AUDIENCE", true, "", obj("owners", owners, "number", r.viewers.size()));
        r.viewers.add(v);
        toRoom(r, null, null, 3, "INROOM", true, owner(v.p));
        if (r.player != null) {
            frame(v, 3, "GAME_START", true, owner(r.player), "");
        }
    }

    private void leave(Viewer v) {
        Room r = v.room;
        if (!r.viewers.remove(v)) {
            return;
        }
        toRoom(r, null, null, 3, "OUTROOM", true, owner(v.p));
        if (r.player == v.p && !present(r, v.p)) {
            if (r.phase == PLAYING) {
                grab(r);
            } else if (r.phase == HOLD) {
                ready(r);
            }
        }
    }

    private boolean present(Room r, Player p) {
        for (Viewer x : r.viewers) {
            if (x.p == p) {
                return true;
            }
        }
        return false;
    }

    private void onFrame(Viewer v, String text) {
        JSONObject f;
        try {
            f = new JSONObject(text);
        } catch (JSONException e) {
            return;
        }
        Room r = v.room;
        int type = f.optInt("type");
        String c = f.optString("content");
        if (type == 4 && c.equals("GAME_START")) {
            play(v);
        } else if (type == 4 && c.equals("GAME_CONSLE") && r.player == v.p && r.phase == HOLD) {
            ready(r);
        } else if (type == 1 && r.player == v.p && r.phase == PLAYING) {
            if (c.equals("catch")) {
                grab(r);
            } else if (c.equals("left") || c.equals("right")) {
                r.clawX = Math.max(0, Math.min(GRID - 1, r.clawX + (c.equals("left") ? -1 : 1)));
            } else if (c.equals("up") || c.equals("down")) {
                r.clawY = Math.max(0, Math.min(GRID - 1, r.clawY + (c.equals("up") ? -1 : 1)));
            }
        } else if (type == 2 && !c.replace(":", "").isEmpty()) {
            // The app shows "name:text" split on ':', so text made only of ':' is dropped.
            toRoom(r, null, null, 2, c, true, owner(v.p));
        }
    }

    private void play(Viewer v) {
        Room r = v.room;
        if (r.maintenance || (r.player != null && !(r.player == v.p && r.phase == HOLD))) {
            return;
        }
        int price = price(r);
        if (v.p.coin < price) {
            frame(v, 11, "I_am_not_enough_money", false, owner(v.p), "");
            return;
        }
        v.p.coin -= price;
        r.player = v.p;
        r.phase = PLAYING;
        r.clawX = 0;
        r.clawY = 0;
        int game = ++r.game;
        toRoom(r, v.p, null, 4, "GAME_START", true, owner(v.p));
        toRoom(r, v.p, null, 10, "" + v.p.coin, true, owner(v.p));
        toRoom(r, null, v.p, 3, "GAME_START", true, owner(v.p));
        later(r, game, PLAYING, GAME_LIMIT_MS, () -> grab(r));
    }

    /** The price the app shows: the promotion price strictly inside the promotion, else the normal one. */
    private static int price(Room r) {
        int now = now();
        return now > r.acstart && now < r.acend ? r.coin : r.origincoin;
    }

    private void grab(Room r) {
        boolean won = r.clawX == r.spotX && r.clawY == r.spotY && r.stock > 0;
        r.phase = GRABBING;
        later(r, r.game, GRABBING, CLAW_MS, () -> result(r, won));
    }

    private void result(Room r, boolean won) {
        Player p = r.player;
        if (won) {
            win(p, r, now());
            JSONObject news = obj("type", 3, "content", p.name + " caught " + r.toyName, "status", true,
                    "owner", owner(p), "toyname", r.toyName, "audiences", "");
            for (WebSocket t : tickers) {
                t.send(news.toString());
            }
        }
        toRoom(r, p, null, 4, "GAME_WIN", won, owner(p));
        toRoom(r, null, null, 3, "GAME_WIN", won, owner(p));
        r.phase = HOLD;
        if (present(r, p)) {
            later(r, r.game, HOLD, HOLD_MS, () -> ready(r));
        } else {
            ready(r);
        }
    }

    private void ready(Room r) {
        if (r.timer != null) {
            r.timer.cancel(false);
        }
        r.player = null;
        r.phase = IDLE;
        toRoom(r, null, null, 4, "GAME_READY", true, "");
    }

    /** Runs step after ms unless the room has moved on from that game and phase by then. */
    private void later(Room r, int game, int phase, long ms, Runnable step) {
        if (r.timer != null) {
            r.timer.cancel(false);
        }
        r.timer = timers.schedule(() -> {
            synchronized (GameServer.this) {
                if (r.game == game && r.phase == phase) {
                    step.run();
                }
            }
        }, ms, TimeUnit.MILLISECONDS);
    }

    // ---- helpers ----

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) {
                o.put((String) kv[i], kv[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    private static MockResponse json(Object body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString());
    }

    private static MockResponse status(int code, int status) {
        return json(obj("status", status)).setResponseCode(code);
    }

    private static int number(String s) {
        return s != null && s.matches("\\d{1,9}") ? Integer.parseInt(s) : -1;
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    private static String stamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String img(String name) {
        return BASE + "/img/" + name + ".png";
    }

    /** A 120x120 placeholder PNG of one solid colour picked from the image's name. */
    private byte[] png(String name) throws IOException {
        byte[] cached = pngs.get(name);
        if (cached != null) {
            return cached;
        }
        int rgb = 0x404040 | (name.hashCode() & 0xbfbfbf), w = 120;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + 3 * w];
            for (int x = 0; x < w; x++) {
                row[1 + 3 * x] = (byte) (rgb >> 16);
                row[2 + 3 * x] = (byte) (rgb >> 8);
                row[3 + 3 * x] = (byte) rgb;
            }
            for (int y = 0; y < w; y++) {
                z.write(row);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        pngs.put(name, out.toByteArray());
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        d.writeInt(data.length);
        d.writeBytes(type);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
