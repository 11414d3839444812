/*
 * Builds the screen for writing a new diary entry with a title, body text of up to 1000 characters
 * and up to 9 photos. Photos come from the picture-selector gallery, are shown in a four-column
 * grid through GridImageAdapter, and each new pick replaces selectList. The submit click checks
 * the title and then the content before affirm() posts both fields and the compressed photo files
 * through oneHttpClient. The Handler then gets the reply, matched by the same "/api/diary/add"
 * string, and closes the loading dialog; on success it returns RESULT_OK to the caller and
 * finishes.
 */
package cn.zalradex.chuwo.Time.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.zalradex.chuwo.Commonality.Base.BaseAppCompatActivity;
import cn.zalradex.chuwo.Commonality.http.OneHttpClient;
import cn.zalradex.chuwo.R;
import cn.zalradex.chuwo.Time.Adapter.GridImageAdapter;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.PictureFileUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_time_add)
public class TimeAddActivity extends BaseAppCompatActivity {
    /**
     * Grid that shows the picked photos plus the add button; its layout and adapter are set up in
     * initView and then initAdapter.
     */
    @ViewInject(R.id.recyclerview)
    private RecyclerView mRecyclerView;
    /**
     * Replaced as a whole by each picker result, passed back to the picker as its preselection,
     * and read by affirm() for upload.
     */
    private List<LocalMedia> selectList = new ArrayList<>(); //图片集
    private int maxSelectNum = 9;//图片选择的最大数量
    private GridImageAdapter adapter;//图片适配
    @ViewInject(R.id.title)
    EditText title;//标题
    @ViewInject(R.id.content)
    EditText content;//内容
    @ViewInject(R.id.text_num)
    TextView textNum;
    /**
     * Receives the HTTP reply on the main thread; the message's "Method" string says which request
     * it belongs to.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // A null "Method" value makes the String switch throw NullPointerException, which
                // the catch below only logs, so the dialog stays open.
                switch (msg.getData().getString("Method")) {
                    case "/api/diary/add":
                        switch (msg.what) {
                            // Only what == 1 counts as success: the caller gets RESULT_OK and the
                            // screen closes; any other value leaves the user on the form.
                            case 1:
                                showToast.makeText(TimeAddActivity.this, "提交成功");
                                setResult(RESULT_OK);
                                finish();
                                break;
                        }
                        // Closes the loading dialog opened in affirm() for every reply to this
                        // method, success or not.
                        mShapeLoadingDialog.dismiss();
                        break;
                }
            } catch (Exception e) {
                Log.e("Handler", e.toString());
                switch (msg.what) {

                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_name)).setText("日记");
        // initView must run before initAdapter so the recycler has its grid layout manager before
        // it gets an adapter.
        initView();
        initAdapter();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On teardown this asks for storage write permission; if granted, the picker's cache
        // folder is deleted, otherwise a permission toast is shown.
        RxPermissions permissions = new RxPermissions(this);
        permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            PictureFileUtils.deleteCacheDirFile(TimeAddActivity.this);
                        } else {
                            Toast.makeText(TimeAddActivity.this,
                                    getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initView() {
        // Only the body field is watched; the title has no length cap here.
        content.addTextChangedListener(mTextWatcher);
        mRecyclerView.setHasFixedSize(true);
        // Four columns match the picker's imageSpanCount(4).
        mRecyclerView.setLayoutManager(new FullyGridLayoutManager(this,
                4, GridLayoutManager.VERTICAL, false));
    }

    private void initAdapter() {
        // The adapter is handed the same list object; after a pick, onActivityResult must hand it
        // the new list, because selectList is then replaced.
        adapter = new GridImageAdapter(this, onAddPicClickListener);
        adapter.setList(selectList);
        adapter.setSelectMax(maxSelectNum);
        mRecyclerView.setAdapter(adapter);
    }


    private void initData() {

    }

    /**
     * Keeps the body at 1000 characters and updates the "n/1000" counter after each edit.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;//监听前的文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // s is the whole text after the change, not just the inserted part, so temp.length()
            // is the full length.
            temp = s;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void afterTextChanged(Editable s) {
            editStart = content.getSelectionStart();
            editEnd = content.getSelectionEnd();
            // The counter can briefly read 1001/1000 before the trim below brings it back.
            textNum.setText(temp.length() + "/1000");
            if (temp.length() >1000) {
                // Removes the single character just before the cursor; typing at the end of a
                // 1000-character text gives length 1001 and cursor 1001, so the range 1000..1001
                // is deleted, leaving 1000.
                s.delete(editStart-1, editEnd);
                int tempSelection = editStart;
                // setText moves the cursor, so the position saved before the trim is put back
                // right after it; setText also runs this watcher again, now on the trimmed text.
                content.setText(s);
                content.setSelection(tempSelection);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

    };

    /**
     * 图片
     * 单击事件
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            boolean openable = true;
            if (openable) {
                // Multi-select gallery of images only, capped at maxSelectNum; compressed copies
                // go to getPath(), and the current selectList is marked as already picked.
                PictureSelector.create(TimeAddActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_default_style)
                        .maxSelectNum(maxSelectNum)
                        .minSelectNum(1)
                        .imageSpanCount(4)
                        .selectionMode(PictureConfig.MULTIPLE)
                        .previewImage(true)
                        .previewVideo(true)
                        .enablePreviewAudio(true) // 是否可播放音频
                        .isCamera(true)
                        .isZoomAnim(true)
                        .compress(true)
                        .synOrAsy(true)
                        .compressSavePath(getPath())
                        .cropCompressQuality(30)
                        .minimumCompressSize(300)
                        .glideOverride(160, 160)
                        .enableCrop(false)
                        .hideBottomControls(false)
                        .isGif(false)
                        .freeStyleCropEnabled(true)
                        .circleDimmedLayer(false)
                        .showCropFrame(false)
                        .showCropGrid(false)
                        .openClickSound(true)
                        .selectionMedia(selectList)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            } else {
                PictureSelector.create(TimeAddActivity.this)
                        .openCamera(PictureMimeType.ofAll())
                        .theme(R.style.picture_default_style)
                        .maxSelectNum(maxSelectNum)
                        .minSelectNum(1)
                        .selectionMode(PictureConfig.SINGLE)
                        .previewImage(true)
                        .previewVideo(true)
                        .enablePreviewAudio(true) // 是否可播放音频
                        .isCamera(true)
                        .compress(true)
                        .synOrAsy(true)
                        .cropCompressQuality(25)
                        .minimumCompressSize(300)
                        .glideOverride(160, 160)
                        .enableCrop(false)
                        .hideBottomControls(false)
                        .isGif(false)
                        .freeStyleCropEnabled(true)
                        .circleDimmedLayer(false)
                        .showCropFrame(false)
                        .showCropGrid(false)
                        .openClickSound(true)
                        .selectionMedia(selectList)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        }
    };

    /**
     * Returns the folder under external storage where the picker saves compressed images, creating
     * it if needed; the same path is returned whether or not mkdirs creates anything (it is false
     * when the folder already exists).
     */
    private String getPath() {
        String path = Environment.getExternalStorageDirectory() + "/Luban/image/";
        File file = new File(path);
        if (file.mkdirs()) {
        }
        return path;
    }

    /**
     * 图片
     *
     * @param requestCode 请求码 选择图片=188
     * @param resultCode  结果码
     * @param data        返回的意图
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the earlier selection as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST: //图片选择结果回调
                    // Replaces the list with the picker's full result; earlier picks survive only
                    // because they were passed in as the preselection.
                    selectList = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia media : selectList) {
                        Log.i("图片-----》", media.getPath());
                    }
                    // The adapter still holds the old list object, so it must be given the new one
                    // before it is redrawn.
                    adapter.setList(selectList);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Event(type = View.OnClickListener.class,
            value = {R.id.put_in})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.put_in:
                // The title is checked first, then the content; only when both are non-empty does
                // the request go out, and text made only of spaces still passes.
                if (title.getText().toString().equals("")) {
                    showToast.makeText(this, "请填写标题");
                } else {
                    if (content.getText().toString().equals("")) {
                        showToast.makeText(this, "请填写内容");
                    } else {
                        affirm();
                    }
                }
                break;
        }
    }

    private void affirm() {
        // Shown here and dismissed only in the handler when the reply arrives.
        mShapeLoadingDialog.show();
        // Stays null when no photo is picked, so the request is sent with no files.
        HashMap<String, File> files = null;
        if (selectList.size() > 0) {
            files = new HashMap<>();
            for (LocalMedia media : selectList) {
                // Photos with an empty compressed path are skipped; entries are keyed by file
                // name, so two photos with the same name keep only the last one.
                if (!media.getCompressPath().equals("")) {
                    files.put(getFileName(media.getCompressPath()), new File(media.getCompressPath()));
                }
            }
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("title", title.getText().toString());
        params.put("content", content.getText().toString());
        // The method string set here must equal the case label in handler, or the reply is not
        // handled and the dialog stays open.
        oneHttpClient.setHandler(handler)
                .setConnector(OneHttpClient.POST)
                .setMethod("/api/diary/add")
                .setAppend("")
                .request(params, "photo[]", files);
    }
    /**
     * Returns the text after the last '/', so "/a/b/c.jpg" gives "c.jpg"; a path with no '/' gives
     * null.
     */
    public String getFileName(String pathandname) {
        Log.e("FilePath",pathandname);
        int start = pathandname.lastIndexOf("/");
        return start != -1 ? pathandname.substring(start + 1) : null;
    }
}
