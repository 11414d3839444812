/*
 * Base activity that sets the day or night theme before the window is built, binds xUtils
 * annotations, turns on the immersive status bar and prepares a loading dialog for subclasses. It
 * also sets the status bar text color from the stored NightMode value. Subclasses get a shared
 * Gson, toast helper, image listener, HTTP client and page counter. A click on the returns_arrow
 * view finishes the activity.
 */
package cn.zalradex.chuwo.Commonality.Base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import cn.zalradex.chuwo.Commonality.ChuWoApplication;
import cn.zalradex.chuwo.Commonality.http.OneHttpClient;
import cn.zalradex.chuwo.Commonality.util.AnimateFirstDisplayListener;
import cn.zalradex.chuwo.Commonality.util.ShowToastNoWait;
import cn.zalradex.chuwo.Commonality.util.StatusTextColorUtils;
import cn.zalradex.chuwo.R;

import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.mingle.widget.ShapeLoadingDialog;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.xutils.view.annotation.Event;
import org.xutils.x;

import thinkfreely.changemodelibrary.ChangeModeController;

public abstract class BaseAppCompatActivity extends AppCompatActivity {

    public Gson mGson = new Gson();
    public ShapeLoadingDialog mShapeLoadingDialog;
    public ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();
    public Intent intent;
    public ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    public OneHttpClient oneHttpClient = new OneHttpClient(this);


    /**
     * Starts at 1 and is not changed here, so subclasses own its updates.
     */
    public int mNextRequestPage = 1;

    public static final int OUT_REQUEST = 1001;
    public static final int SELECT_REQUEST = 1002;
    public static final int COMMUNITY_ASK = 1003;
    public static final int ADD_TIME = 1004;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the chosen theme is in place when the window and content
        // are created.
        ChangeModeController.setTheme(this, R.style.DayTheme, R.style.NightTheme);
        super.onCreate(savedInstanceState);
        // Injection after super.onCreate resolves the subclass's xUtils annotations, including the
        // @Event handler below.
        x.view().inject(this);
        ImmersionBar.with(this).init();

        mShapeLoadingDialog = new ShapeLoadingDialog(this);
        mShapeLoadingDialog.setLoadingText("加载中~~~");
        //这里是设定状态栏字体根据是否是夜间去反色的。///////////////
        switch (ChuWoApplication.cw_setting_config.getInt("NightMode",0))
        {
            // A NightMode of 1 passes false. Any other value, including the default 0 when the key
            // is unset, passes true.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Bound by the injection in onCreate, so it only receives clicks if the subclass layout has a
     * returns_arrow view.
     */
    @Event(value = {R.id.returns_arrow},type = View.OnClickListener.class)
    private void onClick(View v)
    {
        switch (v.getId()){
            case R.id.returns_arrow:{
                finish();
            }
            break;
            default:{

            }
            break;
        }
        return ;
    }
}
