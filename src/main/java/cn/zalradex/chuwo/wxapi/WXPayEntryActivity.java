/*
 * Shows the outcome of a WeChat payment. onCreate sets the title and passes the launching intent
 * to IWXAPI, which calls onResp. onResp fills in the amount, order number and shop name from
 * preference keys that must be written before this screen opens, then picks the text, color, icon
 * and detail visibility from the error code. onDestroy blanks those keys, so a later result never
 * shows an earlier order's details.
 */
package cn.zalradex.chuwo.wxapi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalradex.chuwo.Commonality.Base.BaseAppCompatActivity;
import cn.zalradex.chuwo.Commonality.ChuWoApplication;
import cn.zalradex.chuwo.R;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pay_success)
public class WXPayEntryActivity extends BaseAppCompatActivity implements IWXAPIEventHandler {
    @ViewInject(R.id.pay_success_ll)
    LinearLayout paySuccessLl;
    @ViewInject(R.id.pay_success_amount)
    TextView paySuccessAmount;
    @ViewInject(R.id.pay_success_num)
    TextView paySuccessNum;
    @ViewInject(R.id.pay_success_merchant)
    TextView paySuccessMerchant;
    @ViewInject(R.id.pay_success_iv)
    ImageView paySuccessIv;
    @ViewInject(R.id.pay_success_way)
    TextView paySuccessWay;
    @ViewInject(R.id.pay_success_way_context)
    TextView paySuccessWayContext;
    @ViewInject(R.id.title_name)
    TextView titleName;
    @ViewInject(R.id.pay_success_payback)
    TextView paySuccessPayback;   // 支付结果


    /**
     * Obtained when the object is built, so ChuWoApplication.cw_setting_config must already be
     * initialized by then.
     */
    private SharedPreferences.Editor editor = ChuWoApplication.cw_setting_config.edit();
    private IWXAPI api;
    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on super.onCreate having already filled the @ViewInject fields; titleName would
        // be null otherwise.
        titleName.setText("支付结果");
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        // Dispatches the payment result to onResp.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }


    @Override
    public void onReq(BaseReq req) {
    }

    // 0：提交成功     -2：取消支付    其他：提交失败
    @Override
    public void onResp(BaseResp resp) {
        // Missing keys show as empty text rather than failing.
        paySuccessAmount.setText(ChuWoApplication.cw_setting_config.getString("pay_money_wx",""));
        paySuccessNum.setText(ChuWoApplication.cw_setting_config.getString("pay_order_number",""));
        paySuccessMerchant.setText(ChuWoApplication.cw_setting_config.getString("pay_shop_name",""));

        // Only a success shows the detail block; cancel and failure hide it and share the failure
        // icon.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {    // 支付成功
            paySuccessPayback.setText("提交成功");
            paySuccessPayback.setTextColor(Color.parseColor("#8ECC4C"));
            paySuccessLl.setVisibility(View.VISIBLE);
            paySuccessIv.setBackgroundResource(R.drawable.submitted_successfully);

        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {   // 取消支付
            paySuccessPayback.setText("已取消支付");
            paySuccessPayback.setTextColor(Color.parseColor("#FE8539"));
            paySuccessLl.setVisibility(View.GONE);
            paySuccessIv.setBackgroundResource(R.drawable.submitted_defeated);
        } else {
            // Any other code, including denial or an unknown value, is shown as a failed
            // submission.
            paySuccessPayback.setText("提交失败");
            paySuccessPayback.setTextColor(Color.parseColor("#FE8539"));
            paySuccessLl.setVisibility(View.GONE);
            paySuccessIv.setBackgroundResource(R.drawable.submitted_defeated);
        }
        // The payment method and its processing note are the same for every outcome.
        paySuccessWay.setText("微信支付");
        paySuccessWayContext.setText("微信支付 将于T+1个工作日内处理本次充值");
    }

    @Event(value = R.id.pay_success_return, type = View.OnClickListener.class)
    private void onClick(View v){
        switch (v.getId()) {
            case R.id.pay_success_return:
                finish();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each commit writes synchronously, so the keys are cleared before the activity is fully
        // torn down.
        editor.putString("pay_shop_name","").commit();
        editor.putString("pay_money_wx","").commit();
        editor.putString("pay_order_number","").commit();
    }
}
