package com.dordevio.pinyincards;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * What the tests need of the stand-in server that tools/run.sh starts: its SMS outbox, a user
 * made or signed in through its API, and a wait for the app's replies.
 */
public class StandIn {
    private static final File OUTBOX = new File("target/stub-server/sms-outbox.txt");

    /** A phone number no test used before. */
    public static String newPhone() {
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The message of the dialog shown last (CommomDialog's content text, or an alert's). */
    public static String dialogText() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog == null) {
            return null;
        }
        android.widget.TextView content = dialog.findViewById(R.id.content);
        return content != null ? content.getText().toString()
                : ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Clicks the shown view whose text is text, or the clickable view that holds it. */
    public static void clickText(android.view.View root, String text) {
        android.view.View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        while (!view.isClickable() && view.getParent() instanceof android.view.View) {
            view = (android.view.View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static android.view.View find(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())
                && view.isShown()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The main screen on one of its four tabs. */
    public static com.dordevio.pinyincards.activity.MainActivity tab(int index) {
        com.dordevio.pinyincards.activity.MainActivity main =
                org.robolectric.Robolectric.buildActivity(com.dordevio.pinyincards.activity.MainActivity.class).setup().get();
        ((android.widget.RadioButton) ((android.widget.RadioGroup) main.findViewById(R.id.tabs_rg)).getChildAt(index))
                .setChecked(true);
        layout(main);
        return main;
    }

    /** Lays the activity's window out at 720 by 1280 pixels, so lists have their rows. */
    public static void layout(android.app.Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        android.view.View root = activity.getWindow().getDecorView();
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1280, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** The class name of the next activity that activity started, past permission requests. */
    public static String next(android.app.Activity activity) {
        android.content.Intent intent = started(activity);
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The next intent that activity started for one of the app's screens, or null. */
    public static android.content.Intent started(android.app.Activity activity) {
        android.content.Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /**
     * FileProvider keeps the folders it shares in a static cache, which holds the first test's
     * temporary folders in this JVM: every test starts it anew.
     */
    public static void resetFileProvider() throws Exception {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** The server's log so far. */
    public static String serverLog() throws Exception {
        return new String(Files.readAllBytes(new File("target/stub-server/server.log").toPath()), StandardCharsets.UTF_8);
    }

    /** The last code the server texted to phone, waiting for it to arrive. */
    public static String smsCode(String phone) {
        String[] code = new String[1];
        until(() -> {
            try {
                List<String> lines = OUTBOX.exists() ? Files.readAllLines(OUTBOX.toPath(), StandardCharsets.UTF_8) : List.of();
                for (String line : lines) {
                    if (line.startsWith(phone + " ")) {
                        code[0] = line.substring(phone.length() + 1);
                    }
                }
                return code[0] != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return code[0];
    }

    public static JSONObject post(String path, String json) throws Exception {
        Request request = new Request.Builder().url("https://api.example/api/v1//" + path)
                .post(RequestBody.create(MediaType.parse("text/x-markdown; charset=utf-8"), json)).build();
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
    }

    public static JSONObject getUserInfo(String token) throws Exception {
        Request request = new Request.Builder().url("https://api.example/api/v1//users/getUserInfo")
                .addHeader("token", token).build();
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
    }

    /** Registers phone with password, without an SMS code, and signs in: the token. */
    public static String signedInUser(String phone, String password) throws Exception {
        post("users/signUp", new JSONObject().put("type", 2).put("user_name", phone).put("phone", phone)
                .put("password", password).toString());
        return post("users/signIn", new JSONObject().put("account", phone).put("password", password).toString())
                .getJSONObject("data").getString("token");
    }
}
