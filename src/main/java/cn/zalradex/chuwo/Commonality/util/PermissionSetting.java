/*
 * Builds a dialog that lists the permissions by readable name, one per line, and hands the user's
 * choice to the library's setting service: "去设置" runs it and "取消" cancels it. Each call makes its
 * own service and dialog, so calls share nothing but the stored context.
 */
package cn.zalradex.chuwo.Commonality.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.SettingService;

import java.util.List;

/**
 * After a permanent denial, asks the user to grant the permissions in the app's settings screen.
 * The constructor only keeps the context, so it may run in a field initialiser.
 */
public class PermissionSetting {

    private final Context mContext;

    public PermissionSetting(Context context) {
        this.mContext = context;
    }

    public void showSetting(final List<String> permissions) {
        // Converts raw permission strings into readable names for the message.
        List<String> names = Permission.transformText(mContext, permissions);
        final SettingService settingService = AndPermission.permissionSetting(mContext);
        // Because the dialog is not cancellable, it closes only through a button, and each button
        // reports the choice to settingService.
        new AlertDialog.Builder(mContext)
                .setCancelable(false)
                .setTitle("提示")
                .setMessage("请在设置中开启以下权限：\n" + TextUtils.join("\n", names))
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        settingService.execute();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        settingService.cancel();
                    }
                })
                .show();
    }
}
