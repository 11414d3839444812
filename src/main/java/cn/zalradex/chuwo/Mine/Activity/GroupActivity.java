/*
 * Opens the group screen with the layout named in the class annotation and sets the shared title
 * bar text to the Chinese label shown.
 */
package cn.zalradex.chuwo.Mine.Activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.zalradex.chuwo.Commonality.Base.BaseAppCompatActivity;
import cn.zalradex.chuwo.R;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_group)
public class GroupActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title lookup must come after super.onCreate, because before that the activity has no
        // content view to search.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_name)).setText("小组");
    }

}
