/*
 * Base DialogFragment that builds its view once and returns the same root on every later
 * onCreateView. The first call asks the subclass for the main view through initMainView and binds
 * xUtils annotations to it. It then collects extra views through initMinorView, binds each one,
 * runs onCreateViewElse and creates the loading dialog. onViewCreated binds again only when that
 * first-call path never ran.
 */
package cn.zalradex.chuwo.Commonality.Base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zalradex.chuwo.Commonality.http.OneHttpClient;
import cn.zalradex.chuwo.Commonality.util.AnimateFirstDisplayListener;
import cn.zalradex.chuwo.Commonality.util.ShowToastNoWait;

import com.google.gson.Gson;
import com.mingle.widget.ShapeLoadingDialog;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import org.xutils.x;

public abstract class BaseFragment extends DialogFragment {
    public Gson mGson = new Gson();
    public ShapeLoadingDialog mShapeLoadingDialog;
    public ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();
    public Intent intent;
    public ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Created in onCreate from the host activity, so it is null until then.
     */
    public OneHttpClient oneHttpClient;
    public int mNextRequestPage = 1;

    /**
     * Set on the first onCreateView so that onViewCreated skips a second injection.
     */
    private boolean injected = false;
    /**
     * Kept for the fragment's whole life, so subclass setup in onCreateView runs once per
     * instance, not once per view creation.
     */
    private View mainView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        oneHttpClient = new OneHttpClient(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if (mainView == null) {
                LayoutInflater vi = LayoutInflater.from(getActivity());
                injected = true;
                mainView = initMainView(inflater, container, savedInstanceState);

                //引用XUtils注入
                x.view().inject(this, mainView);
                //这里是用于添加没有作为主界面的View。
                ArrayList<View> views = new ArrayList<View>();
                // The return value is ignored; only views added to the passed-in list get
                // injected.
                initMinorView(inflater, container, savedInstanceState, views);
                //向XUtils注入
                injectXUtils(views);
                //用于初始化于view不同的基础变量，(在这里执行初始化各种东西，如Graphics,XUtils,美化等)
                onCreateViewElse(inflater, container, savedInstanceState);

                // Created last, so mShapeLoadingDialog is still null while initMainView,
                // initMinorView and onCreateViewElse run.
                mShapeLoadingDialog = new ShapeLoadingDialog(getContext());
                mShapeLoadingDialog.setLoadingText("加载中~~~");

                return mainView;
            } else
                return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (!injected) {
            x.view().inject(this, getView());
        }
    }

    /**
     * 用于初始化其他子view
     *
     * @param views 其他更多的子view
     */
    public ArrayList<View> initMinorView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, ArrayList<View> views) {
        // The default adds nothing, so only the main view is injected.
        return views;
    }

    /**
     * 用于创建主界面的view
     */
    public abstract View initMainView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 用于初始化与view不同的基础变量
     */
    public abstract void onCreateViewElse(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);


    /**
     * xutils的内部初始化
     */
    private void injectXUtils(ArrayList<View> views) {
        // Each view is bound against this fragment, so @ViewInject fields can point into views
        // outside the main view.
        for (View view : views) {
            x.view().inject(this, view);
        }
    }
}
