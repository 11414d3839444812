/*
 * Shows the diary screen: the layout comes from the ContentView annotation, and onCreate only sets
 * the title bar text.
 */
package cn.zalradex.chuwo.Mine.Activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.zalradex.chuwo.Commonality.Base.BaseAppCompatActivity;
import cn.zalradex.chuwo.R;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_diary)
public class DiaryActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView titleName = (TextView) findViewById(R.id.title_name);
        titleName.setText("日记");
    }
}
