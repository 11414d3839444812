/*
 * Starts the local test server through Backend and prints its port, then finds the activity the
 * manifest declares as the launcher and starts it under Robolectric. It prints every visible text
 * view in that activity's window and checks the screen's title.
 */
package cn.zalradex.chuwo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * The start: the stand-in server, then the app's launcher as the manifest names it, printing what
 * its first screen shows (README: the start command runs this alone).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsTheSignInScreen() throws Exception {
        System.out.println("backend: " + "http://127.0.0.1:" + Backend.server().port());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the launcher component is not an Activity. That
        // way a wrong manifest entry fails here and not inside Robolectric.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the window's view tree
        // exists before it is printed. Passing the launch intent makes getIntent() match a real
        // launch.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("screen: " + launcher.getSimpleName());
        print(activity.getWindow().getDecorView());
        // The expected title has a space between the two characters, so "登录" without the space
        // would fail.
        assertEquals("登 录", ((TextView) activity.findViewById(R.id.title_name)).getText().toString());
    }

    /**
     * Depth-first walk of the tree. Any view that is not VISIBLE (GONE or INVISIBLE) is skipped
     * together with all its children.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // getResourceEntryName would throw for NO_ID, so views without an id print a blank
            // name. For example, an empty EditText with id phone and hint 手机号 prints "  EditText
            // phone: [手机号]". This works because EditText is a TextView, so inputs are listed too.
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            System.out.println("  " + view.getClass().getSimpleName() + " " + id + ": "
                    + text.getText() + (text.getText().length() == 0 && text.getHint() != null ? "[" + text.getHint() + "]" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
