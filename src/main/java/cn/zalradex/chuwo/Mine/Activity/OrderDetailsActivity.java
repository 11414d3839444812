/*
 * Shows the details of one order. onCreate reads the "ID" extra and, only if it is present,
 * requests the order detail; the handler parses a successful reply into OrderDetail and passes its
 * data to initData, which fills the injected views. With no ID, no request is made and the views
 * keep their layout defaults.
 */
package cn.zalradex.chuwo.Mine.Activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalradex.chuwo.Commonality.Base.BaseAppCompatActivity;
import cn.zalradex.chuwo.Commonality.ChuWoApplication;
import cn.zalradex.chuwo.Commonality.entity.OrderDetail;
import cn.zalradex.chuwo.Commonality.http.OneHttpClient;
import cn.zalradex.chuwo.Commonality.util.Log;
import cn.zalradex.chuwo.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_order_details)
public class OrderDetailsActivity extends BaseAppCompatActivity {
    /**
     * The view fields are filled from the layout ids by the xUtils annotations.
     */
    @ViewInject(R.id.pay_icon)
    ImageView payIcon;
    @ViewInject(R.id.pay_project)
    TextView payProject;
    @ViewInject(R.id.pay_num)
    TextView payNum;
    @ViewInject(R.id.pay_status)
    TextView payStatus;
    @ViewInject(R.id.order_num)
    TextView orderNum;
    @ViewInject(R.id.order_time)
    TextView orderTime;
    @ViewInject(R.id.order_amount)
    TextView orderAmount;
    @ViewInject(R.id.discount)
    TextView discount;
    @ViewInject(R.id.actual_pay)
    TextView actualPay;
    @ViewInject(R.id.user_name)
    TextView userName;
    @ViewInject(R.id.cell_phone)
    TextView cellPhone;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // A message without "Method" makes this switch throw, and the catch only logs it.
                switch (msg.getData().getString("Method")) {
                    case "/api/order/detail":
                        switch (msg.what) {
                            // Only a successful reply fills the screen; other results leave it
                            // unchanged.
                            case 1:
                                initData(mGson.fromJson(msg.getData().getString("Json"), OrderDetail.class).getData());
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Log.e("Handler", e.toString());
                switch (msg.what) {
                    default:
                        break;
                }
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // OrderFormActivity puts the order id under "ID" as a string.
        String id = getIntent().getStringExtra("ID");
        if (id != null) {
            request(id);
        }
    }

    @SuppressLint("SetTextI18n")
    private void initData(OrderDetail.DataBean oDataBean) {
        // Null data leaves every view as it is.
        if (oDataBean != null) {
            // The cover address is a fixed host prefix joined with the relative url from the
            // product cover, loaded with the application's shared display options.
            ImageLoader.getInstance().displayImage("https://cms.app-server.example" + oDataBean.getOrder_prodect().getCover().getUrl(), payIcon, ChuWoApplication.options, animateFirstListener);

            // Appending "" turns each value into text; a null value shows as the word null.
            payProject.setText(oDataBean.getOrder().getProduct_name() + "");

            // The quantity shows 1 for every order.
            payNum.setText("1");

            // Status 1 shows the paid label; every other value shows the unpaid label.
            switch (oDataBean.getOrder().getStatus()) {
                case 1:
                    payStatus.setText("已支付");
                    break;
                default:
                    payStatus.setText("未支付");
                    break;
            }

            orderNum.setText(oDataBean.getOrder().getOrder_no() + "");

            orderTime.setText(oDataBean.getOrder().getCreated_at() + "");

            orderAmount.setText(oDataBean.getOrder().getAmount() + "");

            // Discount is amount minus price, e.g. "100.00" and "80.00" show "20.00". Both must
            // parse as decimals, or the exception skips the remaining fields.
            discount.setText(new BigDecimal(oDataBean.getOrder().getAmount()).subtract(new BigDecimal(oDataBean.getOrder().getPrice())) + "");

            // The actual payment shown is the order's price field.
            actualPay.setText(oDataBean.getOrder().getPrice() + "");


            // Name and phone come from the order's user part, not from the order itself.
            userName.setText(oDataBean.getOrder_user().getNickname() + "");

            cellPhone.setText(oDataBean.getOrder_user().getPhone() + "");
        }
    }

    @Event(value = {R.id.tv_del_task, R.id.iv_top_btn, R.id.lv_task_info, R.id.upload_component, R.id.tv_download_support_task, R.id.tv_delay_task, R.id.btn_complete_task}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
        }
    }

    private void request(String id) {
        mNextRequestPage = 1;
        HashMap<String, String> params = new HashMap<>();
        // The order id is sent as the "id" parameter of a GET to the detail method.
        params.put("id", id);
        oneHttpClient.setHandler(handler).setConnector(OneHttpClient.GET)
                .setMethod("/api/order/detail").request(params);
    }
}
