package cn.zalradex.chuwo;

import android.os.Looper;
import android.widget.EditText;

import cn.zalradex.chuwo.Commonality.ChuWoApplication;
import cn.zalradex.chuwo.Commonality.SignInActivity;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: one stand-in server for the run, on the loopback port that the build points the
 * app's settings at (chuwo.api, chuwo.wx), and a wait that runs the main looper until the app has done its work.
 */
public final class Backend {
    private static StubServer server;

    private Backend() {
    }

    public static synchronized StubServer server() {
        if (server == null) {
            // The build sets chuwo.api to a free loopback port before any app class reads it.
            server = StubServer.start(java.net.URI.create(System.getProperty("chuwo.api")).getPort());
        }
        return server;
    }

    /** Signs in through the sign-in screen, as a user does; the session lands in the app's settings. */
    public static void signIn(String phone, String password) {
        server();
        ChuWoApplication.cw_setting_config.edit().clear().commit();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.phone)).setText(phone);
        ((EditText) signIn.findViewById(R.id.password)).setText(password);
        tap(signIn.findViewById(R.id.sign_in));
        await("sign-in", () -> !ChuWoApplication.cw_setting_config.getString("Token", "").isEmpty());
    }

    /**
     * Taps a view as a user would: xUtils' @Event binding drops a click that comes within 300 ms
     * (real time, one static for the whole process) of the click before, so taps are spaced.
     */
    public static void tap(android.view.View view) {
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        view.performClick();
    }

    /** Signs in as the seed user who owns the seed orders, timeline, favourites and anniversaries. */
    public static void signIn() {
        signIn("13800000000", "123456");
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (Exception ignored) {
                // not there yet
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + " (last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + ")");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Ends a test's network work within the test: waits until no request of the app is in flight
     * and runs the replies here, so that none reaches this test's screens while a later test runs.
     * Image loads still under way are dropped (they no longer touch their views).
     */
    public static void settle() {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().stop();
        okhttp3.Dispatcher calls = com.zhy.http.okhttp.OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // A call counts until its reply is posted to the main looper, so once none is left the
            // idle below runs every reply; a reply that starts another request goes round again.
            boolean quiet = calls.runningCallsCount() + calls.queuedCallsCount() == 0;
            shadowOf(Looper.getMainLooper()).idle();
            if (quiet && calls.runningCallsCount() + calls.queuedCallsCount() == 0) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("requests still in flight at the end of the test");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Registers a fresh account ("137" + eight random digits) straight at the stand-in server (SMS
     * code, then register), for tests that change a user's data; returns the phone number.
     */
    public static String register(String password) {
        String phone = "137" + String.format("%08d", new java.util.Random().nextInt(100000000));
        call("/api/code", "phone=" + phone);
        call("/api/register", "phone=" + phone + "&code=" + server().lastCode(phone) + "&password=" + password);
        return phone;
    }

    /** Posts a form straight to the stand-in server as the signed-in user (test set-up); returns the reply. */
    public static String call(String path, String form) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                    new java.net.URL("http://127.0.0.1:" + server().port() + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            String token = ChuWoApplication.cw_setting_config == null ? "" : ChuWoApplication.cw_setting_config.getString("Token", "");
            if (!token.isEmpty()) {
                c.setRequestProperty("Authorization", "Bearer " + token);
            }
            c.getOutputStream().write(form.getBytes("UTF-8"));
            String reply = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
            if (!reply.contains("\"status\":1")) {
                fail(path + " refused: " + reply);
            }
            return reply;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the visible text views under root, one a line, in layout order. */
    public static String shown(android.view.View root) {
        StringBuilder out = new StringBuilder();
        if (root.getVisibility() == android.view.View.VISIBLE) {
            if (root instanceof android.widget.TextView) {
                out.append(((android.widget.TextView) root).getText()).append('\n');
            }
            if (root instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                    out.append(shown(((android.view.ViewGroup) root).getChildAt(i)));
                }
            }
        }
        return out.toString();
    }

    /** The last activity the app started (the earlier starts are dropped), or null. */
    public static android.content.Intent lastStarted() {
        // Robolectric hands out the most recent start first.
        org.robolectric.shadows.ShadowApplication app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        android.content.Intent last = app.getNextStartedActivity();
        while (app.getNextStartedActivity() != null) {
            // drop the earlier ones
        }
        return last;
    }
}
