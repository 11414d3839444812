package cn.zalradex.chuwo.Commonality.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Switches the status bar between dark text and icons (day screens) and light ones (night mode and
 * dark tabs).
 */
public class StatusTextColorUtils {

    public static void setStatusTextColor(boolean useDarkText, Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (useDarkText) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }
}
