/*
 * Shows one challenge subtype handed over by the challenge list and fetches its challenges.
 * onCreate reads the parcelable, sets the title, then runs initView, initAdapter and initData in
 * turn. initData starts a GET request whose reply is delivered to handler, which closes the
 * loading dialog.
 */
package cn.zalradex.chuwo.Challenge.Activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import cn.zalradex.chuwo.Commonality.Base.BaseAppCompatActivity;
import cn.zalradex.chuwo.Commonality.entity.Challengetypes;
import cn.zalradex.chuwo.Commonality.http.OneHttpClient;
import cn.zalradex.chuwo.Commonality.util.Log;
import cn.zalradex.chuwo.R;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_challenge_details)
public class ChallengeDetailsActivity  extends BaseAppCompatActivity{
    Challengetypes.DataBean.ChildTypeBean mChildTypeBean ;
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match the one ChallengeFragment uses with putExtra; if the extra is
        // missing, the screen gets no title and sends no request.
        mChildTypeBean = getIntent().getParcelableExtra("Challengetypes");
        if (mChildTypeBean != null) {
            TextView tv_name = findViewById(R.id.title_name);
            tv_name.setText("" + mChildTypeBean.getName());
            initView();

            initAdapter();

            initData();
        }
    }

    private void initView() {

    }


    private void initAdapter() {

    }

    private void initData() {

        request();
    }

    private void request() {
        mNextRequestPage = 1 ;
        mShapeLoadingDialog.show();
        // The subtype id is passed to setAppend as a string, and the case label in handler uses
        // the same string given to setMethod here.
        oneHttpClient.setHandler(handler).setConnector(OneHttpClient.GET).setMethod("/api/challenges/")
                .setAppend(mChildTypeBean.getId() +"")
                .request();
    }




    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // If the bundle has no Method, this switch throws a NullPointerException, which
                // the catch below logs.
                switch (msg.getData().getString("Method")) {

                    case "/api/challenges/": {
                        switch (msg.what) {
                            // Every what value for this method lands here, so the dialog shown in
                            // request is dismissed whatever the reply was.
                            default:{
                                mShapeLoadingDialog.dismiss();
                            }
                            break;
                        }
                    }
                    break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Log.e("Handler", e.toString());
            }
        }
    };


}
