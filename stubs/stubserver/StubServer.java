package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the meeting platform's server: its REST calls over HTTP on 127.0.0.1:PORT and its
 * call service over WebSocket on 127.0.0.1:PORT+1. Users, rooms and groups come from a data file
 * (stubs/server-data.json) and change in memory only.
 * Start: java stubserver.StubServer PORT [DATA_FILE]
 */
public class StubServer {
    static final int WRONG_PASSWORD = 400;
    static final int LOGIN_INVALID = 8449;
    static final int ROOM_NOT_EXIST = 8450;
    static final int NO_ROOM_RIGHT = 8451;
    static final int ACCOUNT_DISABLED = 8452;

    static class User {
        int userId;
        String userName;
        String password;
        String nickName;
        int cornet;
        int terminalType;
        String userLevel;
        String openId;
        String openToken;
        boolean online;
        boolean disabled;
        String mobile;
    }

    static class Room {
        int roomId;
        String roomName;
        int curUserCount;
        int maxUserCount;
        int ownerId;
        List<Integer> allowedUsers;
        boolean temp;
        String startTime;
        String endTime;
    }

    static class Group {
        long groupId;
        String groupName;
        int groupType;
        int ownerId;
        List<Integer> members;
    }

    static class Data {
        Map<String, String> client;
        List<User> users;
        List<Room> rooms;
        List<Group> groups;
        Map<String, String> remind;
    }

    private static class Failure extends Exception {
        final int status;
        final int code;

        Failure(int status, int code) {
            this.status = status;
            this.code = code;
        }
    }

    private final Gson gson = new Gson();
    private final Data data;
    private final Map<String, User> tokens = new ConcurrentHashMap<>();
    private final Map<String, Integer> inviteCodes = new ConcurrentHashMap<>();
    private final Map<String, String> verifyCodes = new ConcurrentHashMap<>();
    private final Map<Integer, WebSocket> callConnections = new ConcurrentHashMap<>();
    private final List<JsonObject> audioEchoReports = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private CallService calls;

    public StubServer(String dataFile) throws IOException {
        try (Reader reader = new FileReader(dataFile, StandardCharsets.UTF_8)) {
            data = gson.fromJson(reader, Data.class);
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(args.length > 1 ? args[1] : "stubs/server-data.json");
        server.start(Integer.parseInt(args[0]));
        System.out.println("Stand-in server: http://127.0.0.1:" + args[0] + " call service ws://127.0.0.1:"
                + (Integer.parseInt(args[0]) + 1));
    }

    /** Starts HTTP on port and the call service on port + 1. */
    public void start(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Failure f) {
                JsonObject body = new JsonObject();
                body.addProperty("code", f.code);
                reply(exchange, f.status, body);
            } catch (RuntimeException e) {
                reply(exchange, 500, new JsonObject());
            }
        });
        http.start();
        calls = new CallService(port + 1);
        calls.setReuseAddr(true);
        calls.start();
        synchronized (calls) {
            while (!calls.started) {
                calls.wait();
            }
        }
    }

    public void stop() throws InterruptedException {
        http.stop(0);
        calls.stop(1000);
    }

    /** The code sent to a mobile number, as a text message would bring it. */
    public String sentVerifyCode(String mobile) {
        return verifyCodes.get(mobile);
    }

    public synchronized List<JsonObject> audioEchoReports() {
        return new ArrayList<>(audioEchoReports);
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException, Failure {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String[] parts = path.split("/");
        JsonObject out = new JsonObject();
        synchronized (this) {
            if (method.equals("POST") && path.equals("/login")) {
                out = login(JsonParser.parseString(body).getAsJsonObject());
            } else if (method.equals("POST") && path.startsWith("/login/")) {
                out = bindingLogin(JsonParser.parseString(body).getAsJsonObject());
            } else if (path.startsWith("/fmapi/v1/")) {
                out = platform(ex, method, parts, query, form(body));
            } else {
                out = app(ex, method, path, parts, query, body);
            }
        }
        reply(ex, 200, out);
    }

    private JsonObject login(JsonObject req) throws Failure {
        User user = userByName(req.get("userName").getAsString());
        if (user == null || !user.password.equals(req.get("password").getAsString())) {
            throw new Failure(400, WRONG_PASSWORD);
        }
        return loginAnswer(user);
    }

    private JsonObject bindingLogin(JsonObject req) throws Failure {
        String openId = req.get("openId").getAsString();
        for (User user : data.users) {
            if (openId.equals(user.openId) && req.get("token").getAsString().equals(user.openToken)) {
                return loginAnswer(user);
            }
        }
        throw new Failure(401, LOGIN_INVALID);
    }

    private JsonObject loginAnswer(User user) throws Failure {
        if (user.disabled) {
            throw new Failure(403, ACCOUNT_DISABLED);
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        JsonObject out = new JsonObject();
        out.addProperty("token", token);
        out.addProperty("userId", user.userId);
        out.addProperty("userName", user.userName);
        return out;
    }

    private JsonObject app(HttpExchange ex, String method, String path, String[] parts, Map<String, String> query,
                           String body) throws Failure {
        User user = bearer(ex);
        JsonObject out = new JsonObject();
        if (method.equals("GET") && (path.equals("/rooms") || path.equals("/rooms/mine"))) {
            String search = query.getOrDefault("search", "").toLowerCase(Locale.ROOT);
            int pageSize = Integer.parseInt(query.getOrDefault("pageSize", "15"));
            JsonArray list = new JsonArray();
            for (Room room : data.rooms) {
                boolean mine = room.ownerId == user.userId;
                if (list.size() < pageSize && !room.temp && (mine || path.equals("/rooms"))
                        && room.roomName.toLowerCase(Locale.ROOT).contains(search)) {
                    list.add(gson.toJsonTree(room));
                }
            }
            out.add("roomList", list);
        } else if (method.equals("GET") && path.equals("/user/current")) {
            JsonObject info = new JsonObject();
            info.addProperty("userId", String.valueOf(user.userId));
            info.addProperty("userName", user.userName);
            info.addProperty("userLevel", user.userLevel);
            out.add("userInfo", info);
        } else if (method.equals("GET") && path.equals("/product/remind")) {
            out.addProperty("remindInfo", data.remind.getOrDefault(String.valueOf(user.userId), ""));
        } else if (method.equals("POST") && path.equals("/rooms")) {
            Room room = newRoom(JsonParser.parseString(body).getAsJsonObject().get("roomName").getAsString(), 30, user);
            out.addProperty("roomId", room.roomId);
        } else if (method.equals("POST") && parts.length == 4 && parts[1].equals("rooms") && parts[3].equals("enter")) {
            Room room = room(Integer.parseInt(parts[2]));
            if (room.allowedUsers != null && !room.allowedUsers.contains(user.userId)) {
                throw new Failure(403, NO_ROOM_RIGHT);
            }
            out = gson.toJsonTree(room).getAsJsonObject();
        } else if (method.equals("POST") && path.equals("/analysis/audioEcho")) {
            audioEchoReports.add(JsonParser.parseString(body).getAsJsonObject());
        } else {
            throw new Failure(404, 404);
        }
        return out;
    }

    /** The platform's calls of NetApiManager: code 1 is success. */
    private JsonObject platform(HttpExchange ex, String method, String[] parts, Map<String, String> query,
                                Map<String, String> form) throws Failure {
        String path = String.join("/", Arrays.copyOfRange(parts, 3, parts.length));
        JsonObject out = new JsonObject();
        out.addProperty("code", 1);
        if (path.startsWith("verifyCode")) {
            String client = data.client.get("id") + ":" + data.client.get("secret");
            if (!("Basic " + Base64.getEncoder().encodeToString(client.getBytes(StandardCharsets.UTF_8)))
                    .equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                throw new Failure(401, LOGIN_INVALID);
            }
            if (method.equals("GET")) {
                verifyCodes.put(query.get("mobile"), String.format("%06d", random.nextInt(1000000)));
            } else if (!form.get("code").equals(verifyCodes.get(form.get("mobile")))) {
                out.addProperty("code", 0);
            }
            return out;
        }
        User user = bearer(ex);
        if (path.equals("account/binding")) {
            User bound = userByName(form.get("userName"));
            if (bound == null || !bound.password.equals(form.get("password"))
                    || !form.get("code").equals(verifyCodes.get(form.get("mobile")))) {
                out.addProperty("code", 0);
            } else {
                bound.mobile = form.get("mobile");
            }
        } else if (path.equals("rooms/temp")) {
            Room room = newRoom(form.get("roomName"), Integer.parseInt(form.get("maxUserCount")), user);
            room.temp = true;
            room.startTime = form.get("startTime");
            room.endTime = form.get("endTime");
            JsonObject roomData = new JsonObject();
            roomData.addProperty("roomId", room.roomId);
            out.add("data", roomData);
        } else if (method.equals("DELETE") && parts.length == 6) {
            Room room = room(Integer.parseInt(parts[5]));
            if (!room.temp || room.ownerId != user.userId) {
                out.addProperty("code", 0);
            } else {
                data.rooms.remove(room);
            }
        } else if (parts.length == 6 && parts[5].equals("inviteCode")) {
            int roomId = room(Integer.parseInt(parts[4])).roomId;
            String code;
            do {
                code = String.format("%06d", random.nextInt(1000000));
            } while (inviteCodes.containsKey(code));
            inviteCodes.put(code, roomId);
            JsonObject codeOut = new JsonObject();
            codeOut.addProperty("inviteCode", code);
            return codeOut;
        } else {
            throw new Failure(404, 404);
        }
        return out;
    }

    private Room newRoom(String name, int maxUserCount, User owner) {
        Room room = new Room();
        for (Room r : data.rooms) {
            room.roomId = Math.max(room.roomId, r.roomId);
        }
        room.roomId++;
        room.roomName = name;
        room.maxUserCount = maxUserCount;
        room.ownerId = owner.userId;
        data.rooms.add(room);
        return room;
    }

    private Room room(int roomId) throws Failure {
        for (Room room : data.rooms) {
            if (room.roomId == roomId) {
                return room;
            }
        }
        throw new Failure(404, ROOM_NOT_EXIST);
    }

    private User bearer(HttpExchange ex) throws Failure {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        User user = auth == null ? null : tokens.get(auth.replaceFirst("(?i)^bearer ", ""));
        if (user == null) {
            throw new Failure(401, LOGIN_INVALID);
        }
        return user;
    }

    private User userByName(String name) {
        for (User user : data.users) {
            if (user.userName.equals(name)) {
                return user;
            }
        }
        return null;
    }

    private User userById(int id) {
        for (User user : data.users) {
            if (user.userId == id) {
                return user;
            }
        }
        return null;
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty() || raw.startsWith("{")) {
            return map;
        }
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }

    private static void reply(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    // ------------------------------------------------------------------ call service

    private class CallService extends WebSocketServer {
        boolean started;

        CallService(int port) {
            super(new InetSocketAddress("127.0.0.1", port));
        }

        @Override
        public void onStart() {
            synchronized (this) {
                started = true;
                notifyAll();
            }
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            synchronized (StubServer.this) {
                if (callConnections.values().remove(conn)) {
                    pushUsers();
                }
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            JsonObject cmd = JsonParser.parseString(message).getAsJsonObject();
            JsonObject reply = new JsonObject();
            reply.addProperty("cmd", "reply");
            reply.add("seq", cmd.get("seq"));
            int code = 0;
            synchronized (StubServer.this) {
                try {
                    JsonElement out = command(conn, cmd);
                    if (out != null) {
                        reply.add("data", out);
                    }
                } catch (Failure f) {
                    code = f.code;
                }
                reply.addProperty("code", code);
                conn.send(reply.toString());
                if (code == 0 && cmd.get("cmd").getAsString().equals("login")) {
                    pushUsers();
                }
            }
        }

        private JsonElement command(WebSocket conn, JsonObject cmd) throws Failure {
            String name = cmd.get("cmd").getAsString();
            if (name.equals("login")) {
                User user = tokens.get(cmd.get("token").getAsString());
                if (user == null) {
                    throw new Failure(0, LOGIN_INVALID);
                }
                WebSocket old = callConnections.put(user.userId, conn);
                if (old != null && old != conn) {
                    old.send("{\"cmd\":\"signedElsewhere\"}");
                }
                return null;
            }
            User user = null;
            for (Map.Entry<Integer, WebSocket> e : callConnections.entrySet()) {
                if (e.getValue() == conn) {
                    user = userById(e.getKey());
                }
            }
            if (user == null) {
                throw new Failure(0, LOGIN_INVALID);
            }
            switch (name) {
                case "getAllGroup":
                    return groupsOf(user);
                case "createGroup": {
                    Group group = new Group();
                    for (Group g : data.groups) {
                        group.groupId = Math.max(group.groupId, g.groupId);
                    }
                    group.groupId++;
                    group.groupName = cmd.get("name").getAsString();
                    group.groupType = cmd.get("type").getAsInt();
                    group.ownerId = user.userId;
                    group.members = ids(cmd.getAsJsonArray("members"));
                    if (!group.members.contains(user.userId)) {
                        group.members.add(0, user.userId);
                    }
                    data.groups.add(group);
                    return new JsonPrimitive(group.groupId);
                }
                case "deleteGroup": {
                    long id = cmd.get("groupId").getAsLong();
                    for (Group g : data.groups) {
                        if (g.groupId == id && g.ownerId == user.userId) {
                            data.groups.remove(g);
                            return null;
                        }
                    }
                    throw new Failure(0, 403);
                }
                case "call":
                case "cancelCall": {
                    Integer roomId = inviteCodes.get(cmd.get("inviteCode").getAsString());
                    if (roomId == null) {
                        throw new Failure(0, ROOM_NOT_EXIST);
                    }
                    JsonObject relay = new JsonObject();
                    relay.addProperty("cmd", name);
                    relay.addProperty("from", user.userId);
                    relay.addProperty("fromName", user.nickName);
                    relay.addProperty("roomId", roomId);
                    relay.add("inviteCode", cmd.get("inviteCode"));
                    JsonArray called = new JsonArray();
                    for (int id : ids(cmd.getAsJsonArray("users"))) {
                        WebSocket target = callConnections.get(id);
                        User callee = userById(id);
                        if (target != null) {
                            target.send(relay.toString());
                        }
                        if (target != null || (callee != null && callee.online)) {
                            called.add(id);
                        }
                    }
                    JsonObject out = new JsonObject();
                    out.addProperty("roomId", roomId);
                    out.add("called", called);
                    return out;
                }
                default:
                    throw new Failure(0, 404);
            }
        }

        private JsonObject groupsOf(User user) {
            JsonArray groups = new JsonArray();
            for (Group g : data.groups) {
                if (g.ownerId != user.userId && !g.members.contains(user.userId)) {
                    continue;
                }
                JsonObject group = new JsonObject();
                group.addProperty("groupId", g.groupId);
                group.addProperty("groupName", g.groupName);
                group.addProperty("groupType", g.groupType);
                JsonArray members = new JsonArray();
                for (int id : g.members) {
                    JsonObject member = new JsonObject();
                    member.addProperty("userId", id);
                    User u = userById(id);
                    member.addProperty("userDisplayName", u == null ? String.valueOf(id) : u.nickName);
                    members.add(member);
                }
                group.add("members", members);
                groups.add(group);
            }
            JsonObject out = new JsonObject();
            out.add("groups", groups);
            return out;
        }

        private List<Integer> ids(JsonArray array) {
            List<Integer> list = new ArrayList<>();
            for (JsonElement e : array) {
                list.add(e.getAsInt());
            }
            return list;
        }

        /** Each connection hears every user, online or not, and which one it is. */
        private void pushUsers() {
            JsonArray users = new JsonArray();
            for (User u : data.users) {
                JsonObject user = new JsonObject();
                user.addProperty("strUserId", u.userId);
                user.addProperty("strUserName", u.userName);
                user.addProperty("strNickName", u.nickName);
                user.addProperty("strUserCornet", u.cornet);
                user.addProperty("terminalType", u.terminalType);
                user.addProperty("online", u.online || callConnections.containsKey(u.userId));
                users.add(user);
            }
            for (Map.Entry<Integer, WebSocket> e : callConnections.entrySet()) {
                JsonObject push = new JsonObject();
                push.addProperty("cmd", "users");
                push.addProperty("self", e.getKey());
                push.add("users", users);
                e.getValue().send(push.toString());
            }
        }
    }
}
