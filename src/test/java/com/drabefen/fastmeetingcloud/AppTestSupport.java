/*
 * Base for Robolectric tests that run the app's real screens against a local server started fresh
 * for each test. The app is pointed at HTTP on one port and at the call service's WebSocket on the
 * next. Before each test, an in-memory key store is installed under the Android key store's name.
 * After each test, every screen started here is destroyed, the call service is disconnected, login
 * state is cleared, the server stops and EventBus is reset. Helpers start activities, follow the
 * intents they start, wait on the main looper and read back visible text.
 */
package com.drabefen.fastmeetingcloud;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.activity.AccountLoginActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.onlinecall.model.CallModel;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URI;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubserver.StubServer;

/**
 * Starts the stand-in server for each test, points the app at it and drives the app's screens.
 */
public abstract class AppTestSupport {
    protected StubServer server;
    protected int port;
    /**
     * Every activity started through start, kept so teardown can destroy it even if the test
     * already did.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new StubServer("stubs/server-data.json");
        // Needs two adjacent free ports: HTTP uses port and the call service uses port + 1.
        port = freePortPair();
        server.start(port);
        pointAppAt(true);
        // Removing the provider first is needed because Security.addProvider skips a provider
        // whose name is already installed.
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new SoftwareKeyStore());
    }

    /** Robolectric has no Android key store: this one, under its name, keeps the app's keys in memory. */
    public static class SoftwareKeyStore extends Provider {
        /**
         * Static so the Store and Generator instances that the JCA creates by class name share one
         * map; the constructor clears it for each test.
         */
        static final Map<String, Key> KEYS = new HashMap<>();

        public SoftwareKeyStore() {
            super("AndroidKeyStore", "1", "keys in memory");
            KEYS.clear();
            // Maps service names to classes, which the JCA instantiates through their public
            // no-arg constructors.
            put("KeyStore.AndroidKeyStore", Store.class.getName());
            put("KeyGenerator.AES", Generator.class.getName());
        }

        public static class Generator extends KeyGeneratorSpi {
            private String alias;

            protected void engineInit(SecureRandom random) {
            }

            /**
             * Only this init form records an alias. The spec must be a KeyGenParameterSpec, or the
             * cast throws.
             */
            protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
                alias = ((android.security.keystore.KeyGenParameterSpec) params).getKeystoreAlias();
            }

            protected void engineInit(int keySize, SecureRandom random) {
            }

            protected SecretKey engineGenerateKey() {
                // 32 random bytes make an AES-256 key, stored under the alias from the last init
                // that had parameters.
                byte[] bytes = new byte[32];
                new SecureRandom().nextBytes(bytes);
                SecretKey key = new SecretKeySpec(bytes, "AES");
                KEYS.put(alias, key);
                return key;
            }
        }

        public static class Store extends KeyStoreSpi {
            public Key engineGetKey(String alias, char[] password) {
                return KEYS.get(alias);
            }

            public boolean engineContainsAlias(String alias) {
                return KEYS.containsKey(alias);
            }

            public boolean engineIsKeyEntry(String alias) {
                return KEYS.containsKey(alias);
            }

            public Enumeration<String> engineAliases() {
                return Collections.enumeration(KEYS.keySet());
            }

            public int engineSize() {
                return KEYS.size();
            }

            public void engineDeleteEntry(String alias) {
                KEYS.remove(alias);
            }

            public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
                KEYS.put(alias, key);
            }

            /**
             * Raw encoded keys and certificates are not supported, so key entries hold only Key
             * objects.
             */
            public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
                throw new UnsupportedOperationException();
            }

            public void engineSetCertificateEntry(String alias, Certificate cert) {
                throw new UnsupportedOperationException();
            }

            public Certificate[] engineGetCertificateChain(String alias) {
                return null;
            }

            public Certificate engineGetCertificate(String alias) {
                return null;
            }

            public String engineGetCertificateAlias(Certificate cert) {
                return null;
            }

            public boolean engineIsCertificateEntry(String alias) {
                return false;
            }

            public Date engineGetCreationDate(String alias) {
                return null;
            }

            public void engineStore(OutputStream stream, char[] password) {
            }

            /**
             * Loading does nothing, so KeyStore.load succeeds and the store keeps whatever KEYS
             * already holds.
             */
            public void engineLoad(InputStream stream, char[] password) {
            }
        }
    }

    protected void pointAppAt(boolean fmServer) {
        ServerManager.getInstance().setServer("http://127.0.0.1:" + port, "ws://127.0.0.1:" + (port + 1), fmServer);
    }

    @After
    public void stopServer() throws Exception {
        for (ActivityController<?> controller : controllers) {
            try {
                // Takes each started screen through the rest of its lifecycle; a controller that
                // was already destroyed throws here.
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already destroyed
            }
        }
        CallModel.getInstance().disconnectCallService();
        GlobalData.setHttpLoginInfo(null);
        GlobalData.setCurrentUserInfo(null);
        server.stop();
        // EventBus keeps its default bus in a static field. Nulling it makes the next getDefault
        // build a new bus with no subscribers left from this test.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    private static int freePortPair() throws Exception {
        while (true) {
            int p;
            // Binding port 0 lets the system pick a free port, and that socket closes before p + 1
            // is tried.
            try (ServerSocket s = new ServerSocket(0)) {
                p = s.getLocalPort();
            }
            // If p + 1 is taken, the bind throws and the loop picks a new p. On success, the try
            // block closes that socket before returning.
            try (ServerSocket s = new ServerSocket(p + 1)) {
                return p;
            } catch (Exception e) {
                // try another
            }
        }
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        // Each pass runs the main-thread tasks that socket threads posted, checks the condition,
        // then sleeps 20 ms so those threads can deliver more. A last check after the deadline
        // decides the result.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @SuppressWarnings("unchecked")
    protected <T extends Activity> T start(Intent intent) {
        try {
            // The activity class comes from the intent's component, so intents the app itself
            // built can be started the same way.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup drives the activity through create, start and resume until it is visible.
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            controllers.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type));
    }

    /** The user leaves the activity and comes back to it. */
    protected void leaveAndReturn(Activity activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                // Pauses and resumes without stopping; the activity is matched by identity.
                controller.pause().resume();
            }
        }
    }

    protected void leaveAndDestroy(Activity activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                // The controller stays in the list, so teardown destroys it again; the exception
                // that throws is caught there.
                controller.pause().stop().destroy();
            }
        }
    }

    /** Starts the activity that {@code from} started last. */
    protected <T extends Activity> T next(Activity from) {
        // Consumes the intent, so a second call with no new start fails the assertion.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("nothing started", intent != null);
        return start(intent);
    }

    protected AccountLoginActivity typeLogin(String user, String password) {
        AccountLoginActivity login = start(AccountLoginActivity.class);
        ((TextView) login.findViewById(R.id.edtTxt_account)).setText(user);
        ((TextView) login.findViewById(R.id.edtTxt_password)).setText(password);
        // Clicks login without waiting; the caller follows the next started screen.
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Logs in from the login screen and answers the room list. */
    protected RoomListActivity login(String user, String password) {
        // The loading screen finishes once the login is done, and the screen it started next is
        // taken as the room list.
        Activity loading = next(typeLogin(user, password));
        waitFor(loading::isFinishing);
        return next(loading);
    }

    /** POSTs the JSON to the server, with the app's login token when there is one; the answer's body. */
    protected String post(String path, String json) throws IOException {
        Request.Builder request = new Request.Builder().url("http://127.0.0.1:" + port + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json));
        if (GlobalData.getHttpLoginInfo() != null) {
            // The header is added only while the app holds a login, so a test can call as the
            // logged-in user.
            request.header("Authorization", "bearer " + GlobalData.getHttpLoginInfo().getToken());
        }
        // Blocks the calling thread and uses a new client for each call.
        return new OkHttpClient().newCall(request.build()).execute().body().string();
    }

    /** Another phone: a user logged in and connected to the call service; it keeps what it hears. */
    protected List<JsonObject> connectAs(String user, String password) throws Exception {
        // The user name and password are placed into the JSON unescaped, so they must contain no
        // quotes or backslashes.
        String body = post("/login", "{\"userName\":\"" + user + "\",\"password\":\"" + password + "\"}");
        String token = JsonParser.parseString(body).getAsJsonObject().get("token").getAsString();
        // Written by the socket thread and read by the test thread, hence a copy-on-write list.
        List<JsonObject> heard = new CopyOnWriteArrayList<>();
        WebSocketClient client = new WebSocketClient(URI.create("ws://127.0.0.1:" + (port + 1))) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                // Logs in with the same command shape the app's processor sends, with a fixed seq
                // of 1 because this client sends nothing else.
                send("{\"cmd\":\"login\",\"seq\":1,\"token\":\"" + token + "\"}");
            }

            @Override
            public void onMessage(String message) {
                heard.add(JsonParser.parseString(message).getAsJsonObject());
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception ex) {
            }
        };
        client.connectBlocking();
        // Returns after the first message of any kind; later messages keep landing in the returned
        // list.
        waitFor(() -> !heard.isEmpty());
        return heard;
    }

    /** The texts of the visible views under view. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // An invisible or gone view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are skipped, and the order is depth-first, so a row gives its header, then
        // its name, then its number.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects zero sizes, so a screen that is not laid out yet still gives a 1 by
        // 1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
