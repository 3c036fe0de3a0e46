/*
 * Builds each REST call from the current server address plus a path, adds the login token when
 * there is one, and enqueues it on a single shared OkHttpClient. Calls return at once, and the
 * answer arrives later on okhttp's thread through HttpCallback. A 2xx response goes to success,
 * and that callback then owns the response body. Anything else goes to fail with a result code:
 * 2001 for no connection, otherwise the body's "code" field or the HTTP status.
 */
package com.drabefen.fastmeetingcloud.okhttp;

import android.content.Context;

import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.LoginResponse;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The meeting platform's REST calls, to the current server, with the login token.
 */
public class HttpRequest {
    public static final int NET_ERROR = 2001;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client serves all instances, so connections and threads are shared.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * The context is not kept.
     */
    public HttpRequest(Context context) {
    }

    public void accountLoginRequest(HttpCallback callback, String userName, String password) {
        JsonObject body = new JsonObject();
        body.addProperty("userName", userName);
        body.addProperty("password", password);
        post("/login", body, callback);
    }

    public void bindingLoginRequest(HttpCallback callback, LoginResponse loginResponse) {
        JsonObject body = new JsonObject();
        body.addProperty("openId", loginResponse.getOpenId());
        body.addProperty("token", loginResponse.getToken());
        // The login type's enum name, lowercased with Locale.US so locale rules cannot change it,
        // becomes the path, e.g. a constant named FOO posts to "/login/foo".
        post("/login/" + loginResponse.getType().name().toLowerCase(Locale.US), body, callback);
    }

    public void getRoomListRequest(HttpCallback callback, String search, int pageSize) {
        HttpUrl.Builder url = url("/rooms").addQueryParameter("pageSize", String.valueOf(pageSize));
        if (search != null) {
            // Added only when non-null, and HttpUrl encodes the value.
            url.addQueryParameter("search", search);
        }
        send(new Request.Builder().url(url.build()), callback);
    }

    public void getCurrentUserInfoRequest(HttpCallback callback) {
        send(new Request.Builder().url(url("/user/current").build()), callback);
    }

    public void requestExpiredProductRemind(HttpCallback callback) {
        send(new Request.Builder().url(url("/product/remind").build()), callback);
    }

    public void myRoomListRequest(HttpCallback callback, int pageSize) {
        send(new Request.Builder().url(url("/rooms/mine")
                .addQueryParameter("pageSize", String.valueOf(pageSize)).build()), callback);
    }

    public void createRoomRequest(HttpCallback callback, String roomName) {
        JsonObject body = new JsonObject();
        body.addProperty("roomName", roomName);
        post("/rooms", body, callback);
    }

    public void enterRoomRequest(HttpCallback callback, int roomId) {
        // An empty JSON object still makes this a POST.
        post("/rooms/" + roomId + "/enter", new JsonObject(), callback);
    }

    private HttpUrl.Builder url(String path) {
        // HttpUrl.get throws IllegalArgumentException on the caller's thread if address and path
        // do not form a valid http or https URL.
        return HttpUrl.get(ServerManager.getInstance().getServerAddress() + path).newBuilder();
    }

    void post(String path, JsonObject body, HttpCallback callback) {
        send(new Request.Builder().url(url(path).build()).post(RequestBody.create(JSON, body.toString())),
                callback);
    }

    private void send(Request.Builder builder, HttpCallback callback) {
        // The token is read at send time, so a request made before login goes without the header.
        if (GlobalData.getHttpLoginInfo() != null) {
            builder.header("Authorization", "bearer " + GlobalData.getHttpLoginInfo().getToken());
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.fail(call, NET_ERROR);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful covers 200 to 299, and the body is left open for the callback to
                // read.
                if (response.isSuccessful()) {
                    callback.success(call, response);
                    return;
                }
                int code = response.code();
                try {
                    // A 403 whose body is {"code":8451} reports 8451, while a 500 with an HTML
                    // body fails to parse and reports 500. A parse failure, a non-object or a
                    // missing field each throws a RuntimeException.
                    code = JsonParser.parseString(response.body().string()).getAsJsonObject().get("code").getAsInt();
                } catch (RuntimeException e) {
                    // no result code in the body: the HTTP status stands
                }
                callback.fail(call, code);
            }
        });
    }
}
