/*
 * Shows the settings page inside the tab host and handles its taps: change password, night mode,
 * two web pages, sign-out and the back arrow. Taps reach the private onClick through the xUtils
 * @Event binding on the listed view ids, and the switch picks the action by id. Night mode and
 * sign-out both work on ChuWoApplication.cw_setting_config, where the stored NightMode value
 * decides which theme the next tap switches to. The back arrow hides fragmentView, which comes
 * from the constructor or, if none was given, from the host activity once the view exists.
 */
package cn.zalradex.chuwo.Mine.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zalradex.chuwo.Commonality.Base.BaseFragment;
import cn.zalradex.chuwo.Commonality.ChuWoApplication;
import cn.zalradex.chuwo.Commonality.SignInActivity;
import cn.zalradex.chuwo.Commonality.TabhostFragmentActivity;
import cn.zalradex.chuwo.Commonality.WebViewActivity;
import cn.zalradex.chuwo.Commonality.third.CommonDialog;
import cn.zalradex.chuwo.Commonality.util.StatusTextColorUtils;
import cn.zalradex.chuwo.Mine.Activity.ChangePwdActivity;
import cn.zalradex.chuwo.R;

import org.xutils.view.annotation.Event;

import thinkfreely.changemodelibrary.ChangeModeController;

/**
 * 功能：设置
 */
@SuppressLint("ValidFragment")
public class SettingFragment extends BaseFragment {

    /**
     * Root of the inflated layout, kept so onCreateViewElse can find the title view in it.
     */
    private View settingFragment;
    private TabhostFragmentActivity mTabhostActivity;
    /**
     * View hidden by the back arrow; it stays null until the constructor or onCreateViewElse sets
     * it.
     */
    private View fragmentView;

    public SettingFragment(View fragmentView) {
        this.fragmentView = fragmentView;
    }

    /**
     * The system restores the fragment through this one; the view to hide is then the host
     * activity's fragment_view.
     */
    public SettingFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View initMainView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the view is handed back to the caller, which attaches it.
        settingFragment = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_setting, container, false);
        return settingFragment;
    }

    @Override
    public void onCreateViewElse(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((TextView) settingFragment.findViewById(R.id.title_name)).setText("设 置");
        // The host must be a TabhostFragmentActivity, or this cast throws ClassCastException.
        mTabhostActivity = (TabhostFragmentActivity) getActivity();
        // Only fills the gap, so a view passed to the constructor takes precedence over the
        // activity's.
        if (fragmentView == null)
            fragmentView = mTabhostActivity.fragmentView;
    }

    /**
     * Ids in this list that have no case in the switch below are bound but do nothing when tapped.
     */
    @Event(value = {R.id.returns_arrow, R.id.change_password, 2131231031, R.id.night_mode, R.id.about_us,
            R.id.call_service, R.id.exit},
            type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.about_us:
                // 关于我们
                intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("TitleName", "关于我们");
                intent.putExtra("WebUrl", "http://mp.weixin.qq.com/s/Mri0LIvBW_LsmuBLCGAGjA");
                startActivity(intent);
                break;
            case R.id.call_service:
                // 联系客服
                intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("TitleName", "联系客服");
                intent.putExtra("Joint", false);
                intent.putExtra("WebUrl", "https://cms.service.example/mobile/contactUs");
                startActivity(intent);
                break;
            case R.id.change_password:
                // 修改密码
                startActivity(new Intent(getContext(), ChangePwdActivity.class));
                break;
            case R.id.exit:
                // 退出登录
                final CommonDialog commonDialog = new CommonDialog(getActivity());
                commonDialog.setTitle("提示")
                        .setMessage("确定要退出登录吗?")
                        .setYesOnClickListener("确定", new CommonDialog.OnYesClickListener() {
                            @Override
                            public void onYesClick() {
                                // clear() removes every key in these settings, NightMode included,
                                // before the sign-in screen opens.
                                ChuWoApplication.cw_setting_config.edit().clear().apply();
                                getActivity().startActivity(new Intent(getActivity(), SignInActivity.class));
                                // Called once after starting the sign-in screen and again after
                                // finish, so the fade is requested for both the opening and the
                                // closing transition.
                                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                getActivity().finish();
                                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                commonDialog.dismiss();
                            }
                        })
                        .setNoOnClickListener("取消", new CommonDialog.OnNoClickListener() {
                            @Override
                            public void onNoClick() {
                                commonDialog.dismiss();
                            }
                        }).show();
                break;
            case R.id.night_mode:
                // 夜间模式
                switch (ChuWoApplication.cw_setting_config.getInt("NightMode", 0)) {
                    case 1: // 当前为夜间模式, 切换为日间模式
                        ChangeModeController.changeDay(getActivity(), R.style.DayTheme);
                        ChuWoApplication.cw_setting_config.edit().putInt("NightMode", 0).apply();
                        StatusTextColorUtils.setStatusTextColor(true, getActivity());
                        break;
                    default: // 当前为日间模式, 切换为夜间模式
                        ChangeModeController.changeNight(getActivity(), R.style.NightTheme);
                        ChuWoApplication.cw_setting_config.edit().putInt("NightMode", 1).apply();
                        StatusTextColorUtils.setStatusTextColor(false, getActivity());
                        break;
                }
                break;
            case R.id.returns_arrow:
                // Only hides the view and does not pop a back stack; a null fragmentView here
                // throws.
                fragmentView.setVisibility(View.GONE);
                break;
        }
    }
}
