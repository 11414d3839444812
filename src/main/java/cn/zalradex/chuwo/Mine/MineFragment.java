/*
 * Shows the signed-in user's profile on the "Mine" tab and opens the matching screen for each
 * tapped menu entry. The title and back arrow are set once, when the view is created. The profile
 * is re-read from the stored "SelfInfo" JSON in settings on every onResume, so edits made in other
 * screens show on return. Clicks are bound by annotation to a list of view ids and dispatched in
 * one switch. The settings entry calls back into the host activity instead of starting a screen.
 */
package cn.zalradex.chuwo.Mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalradex.chuwo.Commonality.Base.BaseFragment;
import cn.zalradex.chuwo.Commonality.ChuWoApplication;
import cn.zalradex.chuwo.Commonality.TabhostFragmentActivity;
import cn.zalradex.chuwo.Commonality.entity.SelfInfo;
import cn.zalradex.chuwo.Mine.Activity.AchievementActivity;
import cn.zalradex.chuwo.Mine.Activity.CollectActivity;
import cn.zalradex.chuwo.Mine.Activity.CommemorationActivity;
import cn.zalradex.chuwo.Mine.Activity.DiaryActivity;
import cn.zalradex.chuwo.Mine.Activity.EditUserActivity;
import cn.zalradex.chuwo.Mine.Activity.FollowUpActivity;
import cn.zalradex.chuwo.Mine.Activity.GroupActivity;
import cn.zalradex.chuwo.Mine.Activity.InformActivity;
import cn.zalradex.chuwo.Mine.Activity.OfflineCacheActivity;
import cn.zalradex.chuwo.Mine.Activity.OrderFormActivity;
import cn.zalradex.chuwo.Mine.Activity.RecentlyPlayedActivity;
import cn.zalradex.chuwo.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MineFragment extends BaseFragment {
    @ViewInject(R.id.returns_arrow)
    ImageView returnsArrow;
    @ViewInject(R.id.head_portrait)
    ImageView headPortrait;
    @ViewInject(R.id.user_name)
    TextView userName;
    @ViewInject(R.id.user_sign)
    TextView userSign;
    /**
     * Profile parsed on each resume; null when nothing usable is stored.
     */
    SelfInfo.DataBean user;
    private View mineFragment;

    /**
     * Host activity cast once in onCreateViewElse; the setting click depends on this cast having
     * succeeded.
     */
    private TabhostFragmentActivity mTabhostActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View initMainView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mineFragment = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mine, container, false);
        return mineFragment;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreateViewElse(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView titleName = (TextView) mineFragment.findViewById(R.id.title_name);
        titleName.setText("我的");
        // The back arrow is hidden because this is a top-level tab.
        returnsArrow.setVisibility(View.GONE);
        mTabhostActivity = (TabhostFragmentActivity) getActivity();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onResume() {
        super.onResume();
        // Empty string is the default when no profile was saved; the null check below then leaves
        // the views unchanged.
        user = mGson.fromJson(ChuWoApplication.cw_setting_config.getString("SelfInfo", ""), SelfInfo.DataBean.class);
        if (user != null) {
            // The avatar is loaded only for a non-empty URL; otherwise whatever image the view
            // already shows stays.
            if (!(user.getAvatar() == null || user.getAvatar().equals("")))
                ImageLoader.getInstance().displayImage(user.getAvatar(), headPortrait, ChuWoApplication.options, animateFirstListener);
            // Concatenating with "" shows a null nickname as the text "null".
            userName.setText("" + user.getNickname());
            // A null or empty signature falls back to the placeholder text.
            userSign.setText(user.getSign() == null || user.getSign().equals("") ? "什么也没有写" : user.getSign());
        }
    }

    /**
     * Every listed id gets this click listener; ids without a case in the switch fall through to
     * default and do nothing.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.edit_user, R.id.diary, R.id.achievement, R.id.collect, R.id.inform,
            2131230930, R.id.day_commemoration, R.id.order_form, R.id.follow_up, R.id.recently_played, R.id.application_cache, 2131230887, R.id.setting, R.id.group})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_user:
                startActivity(new Intent(getActivity(), EditUserActivity.class));
                break;
            case R.id.follow_up:
                startActivity(new Intent(getActivity(), FollowUpActivity.class));
                break;
            case R.id.collect:
                startActivity(new Intent(getActivity(), CollectActivity.class));
                break;
            case R.id.diary:
                startActivity(new Intent(getActivity(), DiaryActivity.class));
                break;
            case R.id.group:
                startActivity(new Intent(getActivity(), GroupActivity.class));
                break;
            case R.id.achievement:
                startActivity(new Intent(getActivity(), AchievementActivity.class));
                break;
            case R.id.recently_played:
                startActivity(new Intent(getActivity(), RecentlyPlayedActivity.class));
                break;
            case R.id.application_cache:
                startActivity(new Intent(getActivity(), OfflineCacheActivity.class));
                break;
            case R.id.setting:
                // Settings is not a separate activity here; the host activity is told to switch
                // what it shows.
                mTabhostActivity.onFragmentVISIBLE();
                break;
            case R.id.day_commemoration:
                startActivity(new Intent(getActivity(), CommemorationActivity.class));
                break;
            case R.id.inform:
                startActivity(new Intent(getActivity(), InformActivity.class));
                break;
            case R.id.order_form:
                startActivity(new Intent(getActivity(), OrderFormActivity.class));
                break;
            default:
                break;
        }
    }
}
