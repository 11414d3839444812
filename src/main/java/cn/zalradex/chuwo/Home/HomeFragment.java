/*
 * Builds the home tabs from a server menu. When the view is created it loads the four tab titles
 * and requests /api/menuTag. The handler turns the response into arguments for four reused page
 * fragments, then attaches them to a ViewPager bound to a TabLayout. The video and dissertation
 * pages both receive the menu's video section, the subscibe page its subscibe section and the
 * community page its thread section. Titles and pages are paired by index, so fragment order must
 * match the order of mTitles.
 */
package cn.zalradex.chuwo.Home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zalradex.chuwo.Commonality.Base.BaseFragment;
import cn.zalradex.chuwo.Commonality.adapter.TabLayoutPagerAdapter;
import cn.zalradex.chuwo.Commonality.entity.MenuTag;
import cn.zalradex.chuwo.Commonality.http.OneHttpClient;
import cn.zalradex.chuwo.Home.Fragment.CommunityFragment;
import cn.zalradex.chuwo.Home.Fragment.DissertationFragment;
import cn.zalradex.chuwo.Home.Fragment.SubscibeFragment;
import cn.zalradex.chuwo.Home.Fragment.VideoFragment;
import cn.zalradex.chuwo.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * Home screen with four tabs. The pages are built only after the /api/menuTag response arrives.
 */
public class HomeFragment extends BaseFragment{

    private View homeFragment;
    private String[] mTitles = { "视频", "专题", "订阅", "社区"};
    private TabLayoutPagerAdapter mTabLayoutPagerAdapter;
    @ViewInject(R.id.tablayout_menu)
    private TabLayout mTabLayout;
    @ViewInject(R.id.tablayout_viewpager)
    private ViewPager mViewPager;
    private List<Fragment> mFragments = new ArrayList<>();
    private List<String> mTabTexts = new ArrayList<>();
    private MenuTag menuTag;
    //视频
    VideoFragment videoFragment = new VideoFragment();
    //专题
    DissertationFragment dissertationFragment = new DissertationFragment();
    //订阅
    SubscibeFragment subscibeFragment = new SubscibeFragment();
    //社区
    CommunityFragment communityFragment = new CommunityFragment();

    /**
     * Acts only on a what == 1 reply for /api/menuTag; other replies change nothing, and an
     * exception while parsing or building pages is only logged.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.getData().getString("Method")){
                    case "/api/menuTag":
                        switch (msg.what){
                            case 1:
                                menuTag = mGson.fromJson(msg.getData().getString("Json"), MenuTag.class);

                                // Clearing first means a second response rebuilds four pages
                                // rather than adding to the old ones.
                                mFragments.clear();
                                Bundle video = new Bundle();
                                video.putParcelable("MenuTag",menuTag.getData().getVideo());
                                videoFragment.setArguments(video);
                                mFragments.add(videoFragment);

                                // Reuses the video Bundle, so both pages read the same "MenuTag"
                                // section.
                                dissertationFragment.setArguments(video);
                                mFragments.add(dissertationFragment);

                                Bundle subscibe = new Bundle();
                                subscibe.putParcelable("MenuTag",menuTag.getData().getSubscibe());
                                subscibeFragment.setArguments(subscibe);
                                mFragments.add(subscibeFragment);

                                Bundle thread = new Bundle();
                                thread.putParcelable("MenuTag",menuTag.getData().getThread());
                                communityFragment.setArguments(thread);
                                mFragments.add(communityFragment);

                                // Uses the child fragment manager because the pages live inside
                                // this fragment. The titles list goes in with the fragments so the
                                // adapter can pair them by index.
                                mTabLayoutPagerAdapter = new TabLayoutPagerAdapter(getChildFragmentManager(), mFragments, mTabTexts);
                                mTabLayout.setTabMode(TabLayout.MODE_FIXED);
                                mViewPager.setAdapter(mTabLayoutPagerAdapter);
                                mViewPager.setCurrentItem(0);
                                // Binding after the adapter is set lets the TabLayout build its
                                // tabs from the adapter's page titles.
                                mTabLayout.setupWithViewPager(mViewPager);
                                break;
                        }
                        break;
                }
            }catch (Exception e){
                Log.e("Handler",e.toString());
                switch (msg.what){
                    default:

                        break;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View initMainView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        homeFragment = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home,container,false);
        return homeFragment;
    }

    @Override
    public void onCreateViewElse(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clearing before copying keeps exactly four titles when the view is created again.
        mTabTexts.clear();
        for (int i=0;i<mTitles.length;i++){
            mTabTexts.add(mTitles[i]);
        }
        request();
    }

    private void request(){
        // Sends GET /api/menuTag; the response reaches the handler above, which builds the pages.
        oneHttpClient.setHandler(handler).setConnector(OneHttpClient.GET).setMethod("/api/menuTag").request();
    }
}
