/*
 * Form for posting a question in a community forum. The tag and forum arrive in the Intent as
 * parcelables, and the user enters a title and a body of at most 1000 characters. Submit sends
 * them as JSON by POST to /api/thread/create. A live counter under the body tracks its length and
 * trims input past the limit. On a success reply the screen returns RESULT_OK to its caller and
 * closes.
 */
package cn.zalradex.chuwo.Home.Activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zalradex.chuwo.Commonality.Base.BaseAppCompatActivity;
import cn.zalradex.chuwo.Commonality.entity.MenuTag;
import cn.zalradex.chuwo.Commonality.http.OneHttpClient;
import cn.zalradex.chuwo.Commonality.util.Log;
import cn.zalradex.chuwo.R;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_community_ask)
public class CommunityAskActivity extends BaseAppCompatActivity {
    @ViewInject(R.id.title)
    EditText title;
    @ViewInject(R.id.content)
    EditText content;
    @ViewInject(R.id.text_num)
    TextView textNum;
    MenuTag.DataBean.ThreadBean.ForumBean.TagBean tagBean;
    private MenuTag.DataBean.ThreadBean.ForumBean forumBean;

    /**
     * Handles only the create reply, where what == 1 means success. Other what values change
     * nothing, and any exception only produces a log line, so the form stays open.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.getData().getString("Method")){
                    case "/api/thread/create":
                        switch (msg.what){
                            case 1:
                                showToast.makeText(CommunityAskActivity.this,"提交成功");
                                setResult(RESULT_OK);
                                finish();
                                break;
                        }
                        break;
                }
            }catch (Exception e){
                Log.e("Handler",e.toString());
                switch (msg.what){
                    default:

                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView)findViewById(R.id.title_name)).setText("提问");

        tagBean= getIntent().getParcelableExtra("TagBean");
        forumBean= getIntent().getParcelableExtra("ForumBean");
        // Without a tag it reports a parameter error and finishes. finish does not stop the rest
        // of onCreate, so the watcher is still added.
        if(tagBean==null){
            showToast.makeText(this,"参数错误");
            finish();
        }

        content.addTextChangedListener(mTextWatcher);
    }

    private int editStart;
    private int editEnd;
    private CharSequence temp;
    /**
     * Keeps the body within 1000 characters. onTextChanged saves the new text. afterTextChanged
     * updates the counter and, past the limit, deletes the character just before the cursor, then
     * rewrites the field and restores the cursor.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp  =s;
        }
        @SuppressLint("SetTextI18n")
        @Override
        public void afterTextChanged(Editable s) {
            editStart = content.getSelectionStart();
            editEnd = content.getSelectionEnd();
            textNum.setText(temp.length()+"/1000");
            // Typing a 1001st character with the cursor ending at 600 first shows "1001/1000",
            // then deletes index 599 and sets the text back to 1000 characters. setText runs this
            // watcher again, which shows "1000/1000" and trims nothing.
            if (temp.length() > 1000) {
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                content.setText(s);
                content.setSelection(tempSelection);
            }
        }
    };

    @Event(value = {R.id.put_in},type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()){
            case R.id.put_in:
                // An empty title or body shows a prompt and skips the request; text made only of
                // spaces is not empty and passes.
                if(title.getText().toString().equals("")){
                    showToast.makeText(this,"请填写标题");
                    break;
                }
                if(content.getText().toString().equals("")){
                    showToast.makeText(this,"请填写内容");
                    break;
                }
                goPutIn();
                break;
        }
    }
    private void goPutIn(){
        HashMap<String,Object> params=new HashMap<>();
        params.put("title",title.getText().toString());
        params.put("content",content.getText().toString());
        // The body sent to the server has title, content, forum_id and a tags list holding the
        // single tag from the Intent.
        params.put("forum_id",forumBean.getId());
        List<Integer> tags=new ArrayList<>();
        tags.add(tagBean.getId());
        params.put("tags",tags);
        Log.e("new Gson().toJson(params)",""+mGson.toJson(params));
        oneHttpClient.setHandler(handler).setConnector(OneHttpClient.POST).setMethod("/api/thread/create").request(new Gson().toJson(params));
    }
}
