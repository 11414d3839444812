/*
 * Opens the notification screen with the layout named in the class annotation and sets the shared
 * title bar text to its Chinese label.
 */
package cn.zalradex.chuwo.Mine.Activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.zalradex.chuwo.Commonality.Base.BaseAppCompatActivity;
import cn.zalradex.chuwo.R;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_inform)
public class InformActivity extends BaseAppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title view is looked up only after super.onCreate, because until then the activity
        // has no content view.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_name)).setText("通知");
    }
}
