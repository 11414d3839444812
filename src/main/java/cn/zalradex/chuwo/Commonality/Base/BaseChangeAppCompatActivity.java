/*
 * Base activity for screens that switch between day and night themes at runtime: it registers
 * itself and the app's R.attr class with ChangeModeController, applies the matching theme before
 * super.onCreate, binds xUtils annotations and turns on the immersive status bar, then releases
 * the controller in onDestroy.
 */
package cn.zalradex.chuwo.Commonality.Base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.zalradex.chuwo.Commonality.util.ShowToastNoWait;
import cn.zalradex.chuwo.R;

import com.gyf.barlibrary.ImmersionBar;

import org.xutils.x;

import thinkfreely.changemodelibrary.ChangeModeController;

public class BaseChangeAppCompatActivity extends AppCompatActivity {
    public ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ChangeModeController.getInstance().init(this, R.attr.class);
        ChangeModeController.setTheme(this, R.style.DayTheme, R.style.NightTheme);  //白天和夜晚的主题
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        ImmersionBar.with(this).init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChangeModeController.onDestory();
    }
}
