/*
 * Opens the play history screen with the layout from its annotation and sets the shared title bar
 * text to its Chinese label.
 */
package cn.zalradex.chuwo.Mine.Activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.zalradex.chuwo.Commonality.Base.BaseAppCompatActivity;
import cn.zalradex.chuwo.R;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_recently_played)
public class RecentlyPlayedActivity extends BaseAppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so the title view can be found in the content view.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_name)).setText("播放记录");
    }
}
