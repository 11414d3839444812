/*
 * Main screen with four bottom tabs built on FragmentTabHost, each made from matching entries of
 * the fragment, icon and title arrays. Every tab change and every resume calls SwitchTo, which
 * sets the status bar text color for that tab: the challenge and time tabs always pass false, and
 * the other two follow NightMode. A SettingFragment lives in fragment_view over the tabs. Back
 * hides that view when it is shown and otherwise asks before exiting the process, and
 * onFragmentVISIBLE shows it again.
 */
package cn.zalradex.chuwo.Commonality;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.zalradex.chuwo.Challenge.ChallengeFragment;
import cn.zalradex.chuwo.Commonality.Base.BaseChangeAppCompatActivity;
import cn.zalradex.chuwo.Commonality.third.CommonDialog;
import cn.zalradex.chuwo.Commonality.util.Log;
import cn.zalradex.chuwo.Commonality.util.StatusTextColorUtils;
import cn.zalradex.chuwo.Home.HomeFragment;
import cn.zalradex.chuwo.Mine.Fragment.SettingFragment;
import cn.zalradex.chuwo.Mine.MineFragment;
import cn.zalradex.chuwo.R;
import cn.zalradex.chuwo.Time.TimeFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_tabhost_fragment)
public class TabhostFragmentActivity extends BaseChangeAppCompatActivity {
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;

    /**
     * Begun when the activity is constructed and committed once in initView. A transaction can be
     * committed only once, so initView must not run twice on the same instance.
     */
    FragmentTransaction transaction =getSupportFragmentManager().beginTransaction();

    /**
     * Filled by the xUtils injection in the base onCreate, so it is set before initView reads it.
     */
    @ViewInject(R.id.fragment_view)
    public View fragmentView;

    SettingFragment mSettingFragment = null;

    private FragmentTabHost fragmentTabHost;
    private LayoutInflater layoutInflater;
    /**
     * fragmentArray, imgs and title are parallel by index. The tab loop runs to
     * fragmentArray.length, so the other two must be at least as long.
     */
    private Class fragmentArray[] = {HomeFragment.class,ChallengeFragment.class,TimeFragment.class, MineFragment.class};
    private int imgs[] = {R.drawable.home_selector_style,R.drawable.challenge_selector_style,R.drawable.time_selector_style,R.drawable.mine_selector_style};
    /**
     * Each title is also its tab's tag, and SwitchTo matches these exact strings, so a change here
     * needs the same change in its case labels.
     */
    private String title[] = {"触我", "挑战", "时光", "我的"};
    private TextView[] numTV = new TextView[3];

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            try {
                // Checked first because switching on a null String throws a NullPointerException.
                if (msg.getData().getString("method") != null) {
                    switch (msg.getData().getString("method")) {
                        case "user.logout":
                            switch (msg.what) {
                                default:
                                    break;
                            }
                            break;

                        default:
                            break;
                    }
                }
            }catch (Exception e)
            {
                Log.e("Handler",e.toString());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the current tab's status text color on every resume, including the first
        // start, when the first tab ("触我") is current.
        SwitchTo(fragmentTabHost.getCurrentTabTag());
    }

    private void initView(){
        layoutInflater = LayoutInflater.from(this);

        //实例化TabHost对象，得到TabHost
        if(fragmentTabHost == null) {
            fragmentTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
            // setup must run before addTab; it ties the tabs to the support fragment manager and
            // the tabcontent container.
            fragmentTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        //为每一个Tab按钮设置图标和文字
            if(fragmentTabHost.getTabWidget().getChildCount() == 0) {
                for (int i = 0; i < fragmentArray.length; i++) {
                    TabHost.TabSpec tabSpec = fragmentTabHost.newTabSpec(title[i]).setIndicator(getTabItemView(i));
                    //将Tab按钮添加进Tab选项卡中
                    fragmentTabHost.addTab(tabSpec, fragmentArray[i], null);
                }
            }
        }
        // Registered after the tabs are added, so adding them does not call SwitchTo; the first
        // color comes from onResume.
        fragmentTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                SwitchTo(tabId);
            }
        });

        // SettingFragment sits in fragment_view over the tabs. It is added the first time; one that
        // the fragment manager restored after a recreation is only shown.
        mSettingFragment = (SettingFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_view);
        if (mSettingFragment == null) {
            mSettingFragment = new SettingFragment(fragmentView);
            transaction.add(R.id.fragment_view, mSettingFragment);
            android.util.Log.i("TAG","主Fragment");
        } else {
            transaction.show(mSettingFragment);
        }
        transaction.commit();
    }

    /**
     * 给Tab按钮设置图标和文字
     */
    private View getTabItemView(int index) {
        View view = layoutInflater.inflate(R.layout.activity_tabhost_item, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.tab_item_layout_img);
        imageView.setImageResource(imgs[index]);

        TextView textView = (TextView) view.findViewById(R.id.tab_item_layout_tv);
        textView.setText(title[index]);

        return view;
    }

    @Override
    public void onBackPressed() {
        // Any state other than VISIBLE, including INVISIBLE, leads to the exit prompt; a visible
        // overlay is only hidden with GONE.
        if(fragmentView.getVisibility()!= View.VISIBLE){
            final CommonDialog commonDialog = new CommonDialog(this);
            commonDialog.setTitle("提示").setMessage("确定要退出该系统吗?")
                    .setYesOnClickListener("确定", new CommonDialog.OnYesClickListener() {
                        @Override
                        public void onYesClick() {
                            System.exit(0);
                            commonDialog.dismiss();
                        }
                    }).setNoOnClickListener("取消", new CommonDialog.OnNoClickListener() {
                        @Override
                        public void onNoClick() {
                            commonDialog.dismiss();
                        }
                    }).show();
        }
        else {
            fragmentView.setVisibility(View.GONE);
        }
    }

    /**
     * Only a GONE overlay is shown again; an INVISIBLE one stays as it is.
     */
    public void onFragmentVISIBLE(){
        if (fragmentView.getVisibility() == View.GONE){
            fragmentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the status text color by tab tag. For example, "挑战" always passes false, while "触我"
     * passes false when NightMode is 1 and true otherwise, including the unset default 0. Unknown
     * tags change nothing.
     */
    private void SwitchTo(String tabId){
        switch (tabId){
            case "触我":{
                switch (ChuWoApplication.cw_setting_config.getInt("NightMode",0))
                {
                    case 1:
                    {
                        StatusTextColorUtils.setStatusTextColor(false,this);
                    }
                    break;
                    default:
                    {
                        StatusTextColorUtils.setStatusTextColor(true,this);
                    }
                    break;
                }
            }
            break;

            case "挑战":{
                StatusTextColorUtils.setStatusTextColor(false,this);
            }
            break;

            case "时光":{
                StatusTextColorUtils.setStatusTextColor(false,this);
            }
            break;

            case "我的":{
                switch (ChuWoApplication.cw_setting_config.getInt("NightMode",0))
                {
                    case 1:
                    {
                        StatusTextColorUtils.setStatusTextColor(false,this);
                    }
                    break;
                    default:
                    {
                        StatusTextColorUtils.setStatusTextColor(true,this);
                    }
                    break;
                }
            }
            break;
            default:{

            }
            break;
        }
    }

}
