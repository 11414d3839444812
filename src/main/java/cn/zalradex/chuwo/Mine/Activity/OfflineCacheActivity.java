/*
 * Lists offline video downloads kept in the Info_VideoDownload table. On start, every row is read
 * into vDataBeans and handed to the adapter, and message 102 then polls the table once a second to
 * copy progress and finish state into the shown items. Tapping an idle item either plays its
 * finished file in SkinActivity or requests a play auth for its video id; the handler's reply
 * stores that auth in the row and starts the download through the application object. A long press
 * deletes the file, row and list entry after confirmation, and onDestroy drops pending messages.
 */
package cn.zalradex.chuwo.Mine.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.zalradex.chuwo.Commonality.Base.BaseAppCompatActivity;
import cn.zalradex.chuwo.Commonality.ChuWoApplication;
import cn.zalradex.chuwo.Commonality.entity.AliyunVideoPlayauth;
import cn.zalradex.chuwo.Commonality.entity.VideoDownload;
import cn.zalradex.chuwo.Commonality.http.OneHttpClient;
import cn.zalradex.chuwo.Commonality.third.CommonDialog;
import cn.zalradex.chuwo.Commonality.util.CustomLoadMoreView;
import cn.zalradex.chuwo.Commonality.util.DeleteFileUtil;
import cn.zalradex.chuwo.Commonality.util.Log;
import cn.zalradex.chuwo.Home.Activity.SkinActivity;
import cn.zalradex.chuwo.Mine.Adapet.OfflineCacheAdapter;
import cn.zalradex.chuwo.R;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_offline_cache)
public class OfflineCacheActivity extends BaseAppCompatActivity {

    @ViewInject(R.id.recyclerview)
    private RecyclerView mRecyclerView;

    private BaseQuickAdapter mAdapter;

    /**
     * The list shown by the adapter and indexed by click positions; deletes remove from it and
     * then hand it to the adapter again.
     */
    private List<VideoDownload> vDataBeans = new ArrayList<>();
    /**
     * One writable database from the application's helper, taken when the activity is constructed,
     * serves every query, update and delete in this screen.
     */
    public SQLiteDatabase dbWrite = ChuWoApplication.helper.getWritableDatabase();
    /**
     * Position of the item whose play-auth request is in flight; -1 means none, so a success reply
     * with no pending tap does nothing, and it is reset once the download has started.
     */
    private int itemMark = -1;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Switching on a null String throws NullPointerException, so any message whose
                // data has no "Method" goes to the catch block.
                switch (msg.getData().getString("Method")) {
                    case "/api/aliyun/video/playauth":
                        switch (msg.what) {
                            case 1:
                                // itemMark picks the tapped item, whose title and video id go into
                                // the download together with the parsed auth.
                                if (itemMark > -1) {
                                    AliyunVideoPlayauth aliyunVideoPlayauth = mGson.fromJson(msg.getData().getString("Json"), AliyunVideoPlayauth.class);

                                    // The auth is written to every row with this video id before
                                    // the download starts, so later reads of the table see it.
                                    dbWrite.execSQL("UPDATE Info_VideoDownload SET play_auth = ? WHERE v_id = ?", new String[]{aliyunVideoPlayauth.getData().getPlayAuth() + "", vDataBeans.get(itemMark).getV_id() + ""});
                                    ChuWoApplication.getInstance().startVideoDownload(vDataBeans.get(itemMark).getTitle(), vDataBeans.get(itemMark).getV_id(), aliyunVideoPlayauth.getData().getPlayAuth());
                                    itemMark = -1;

                                }
                                break;

                            default:
                                // Any non-success result for the play-auth request marks the
                                // adapter's load-more state as failed.
                                mAdapter.loadMoreFail();
                                break;
                        }
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                Log.e("Handler", e.toString());
                // The polling message 102 carries no "Method", so it always ends up here
                switch (msg.what) {
                    case 102:
                        // Each poll reads the whole table again and leaves the cursor positioned
                        // before the first row.
                        Cursor c = dbWrite.query("Info_VideoDownload", null, null, null, null, null, null);
                        // If the table is empty, no further 102 is posted, so polling stops for
                        // the rest of this activity.
                        if (c.getCount() > 0) {
                            // One object is reused for all rows; each pass overwrites all nine
                            // fields before the comparison, so only the current row's values are
                            // seen.
                            VideoDownload videoDownload = new VideoDownload();
                            while (c.moveToNext()) {
                                videoDownload.setId(c.getString(c.getColumnIndex("_id")));
                                videoDownload.setTitle(c.getString(c.getColumnIndex("title")));
                                videoDownload.setSummary(c.getString(c.getColumnIndex("summary")));
                                videoDownload.setFirst_cover(c.getString(c.getColumnIndex("first_cover")));
                                videoDownload.setSave_path(c.getString(c.getColumnIndex("save_path")));
                                videoDownload.setV_id(c.getString(c.getColumnIndex("v_id")));
                                videoDownload.setPlay_auth(c.getString(c.getColumnIndex("play_auth")));
                                videoDownload.setProgress(c.getInt(c.getColumnIndex("progress")));
                                videoDownload.setIs_finish(c.getInt(c.getColumnIndex("is_finish")));

                                // A row updates the adapter item whose _id and v_id both match;
                                // items are changed in place, not replaced.
                                for (int i = 0; i < mAdapter.getData().size(); i++) {
                                    if (videoDownload.getId().equals(((VideoDownload) mAdapter.getItem(i)).getId())) {
                                        if (videoDownload.getV_id().equals(((VideoDownload) mAdapter.getItem(i)).getV_id())) {
                                            // Example: an unfinished item at progress 30 meeting a
                                            // row at 45 gets is_loading true and progress 45; a
                                            // later row at 45 again only rewrites the progress.
                                            if (videoDownload.getIs_finish() != 1) {
                                                // is_loading is set only when progress has grown
                                                // since the last poll, and is cleared when the
                                                // download finishes.
                                                if (((VideoDownload) mAdapter.getItem(i)).getProgress() < c.getInt(c.getColumnIndex("progress"))) {
                                                    ((VideoDownload) mAdapter.getItem(i)).setIs_loading(true);
                                                }
                                                ((VideoDownload) mAdapter.getItem(i)).setProgress(c.getInt(c.getColumnIndex("progress")));
                                            } else {
                                                ((VideoDownload) mAdapter.getItem(i)).setIs_finish(1);
                                                ((VideoDownload) mAdapter.getItem(i)).setIs_loading(false);
                                                // The file's path, so that a delete removes it.
                                                ((VideoDownload) mAdapter.getItem(i)).setSave_path(videoDownload.getSave_path());
                                            }
                                        }
                                    }
                                }
                            }

                            // One redraw after all rows are merged, then the next poll is
                            // scheduled a second later, and this repeats while rows exist.
                            mAdapter.notifyDataSetChanged();
                            handler.sendEmptyMessageDelayed(102, 1000);
                        }
                        // The cursor is closed whether or not the table had rows.
                        c.close();
                        break;

                    default:
                        break;
                }
            }
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_name)).setText("离线缓存");
        // The order matters: the layout manager is set first, and the adapter must exist before
        // initData fills it and starts the poll that reads mAdapter.
        initView();
        initAdapter();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are dropped so that no poll runs against this screen once it is
        // destroyed.
        handler.removeMessages(1);
        handler.removeMessages(102);
    }

    private void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initAdapter() {
        mAdapter = new OfflineCacheAdapter();
        // isFirstOnly limits item animation to the first display, and setNewData(null) starts the
        // list empty until initData fills it.
        mAdapter.isFirstOnly(true);
        mAdapter.setNewData(null);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // Taps on an item whose download is in progress are ignored.
                if (!vDataBeans.get(position).isIs_loading()) {
                    // This finds the row only if its download is marked finished; no match means a
                    // play auth is requested, and a match means the saved file is played.
                    Cursor c = dbWrite.query("Info_VideoDownload", null, "_id = ? AND v_id = ? AND is_finish = ?", new String[]{vDataBeans.get(position).getId() + "", vDataBeans.get(position).getV_id() + "", "1"}, null, null, null);
                    if (c.getCount() == 0) {
                        // itemMark is set before the request, so the reply handler knows which
                        // item's title and id to download.
                        itemMark = position;
                        downloadVide(vDataBeans.get(position).getV_id());
                    } else {
                        // SkinActivity gets type "localSource" and the saved path as "url", so it
                        // plays the local file.
                        intent = new Intent(OfflineCacheActivity.this, SkinActivity.class);
                        intent.putExtra("type", "localSource");
                        c.moveToFirst();
                        Log.e("save_path", c.getString(c.getColumnIndex("save_path")));
                        intent.putExtra("url", c.getString(c.getColumnIndex("save_path")));
                        startActivity(intent);
                    }
                    // The cursor is closed on both branches.
                    c.close();
                }
            }
        });
        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                final CommonDialog commonDialog = new CommonDialog(OfflineCacheActivity.this);
                commonDialog.setTitle("提示").setMessage("确定要删除此文件吗?").
                        setYesOnClickListener("确定", new CommonDialog.OnYesClickListener() {
                            @Override
                            public void onYesClick() {
                                // Deletion removes the file at the item's saved path, then the row
                                // by _id, then the list entry, and the list is handed to the
                                // adapter again to redraw it.
                                DeleteFileUtil.deleteFile(vDataBeans.get(position).getSave_path());
                                dbWrite.delete("Info_VideoDownload", "_id = ?", new String[]{vDataBeans.get(position).getId() + ""});
                                vDataBeans.remove(position);
                                mAdapter.setNewData(vDataBeans);
                                commonDialog.dismiss();
                            }
                        }).setNoOnClickListener("取消", new CommonDialog.OnNoClickListener() {
                    @Override
                    public void onNoClick() {
                        commonDialog.dismiss();
                    }
                }).show();

                // Returning true consumes the long press, so no item click follows when the finger
                // is released.
                return true;
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initData() {

        // Reads every row in table order; each becomes a fresh VideoDownload in vDataBeans.
        Cursor c = dbWrite.query("Info_VideoDownload", null, null, null, null, null, null);
        while (c.moveToNext()) {
            VideoDownload videoDownload = new VideoDownload();
            videoDownload.setId(c.getString(c.getColumnIndex("_id")));
            videoDownload.setTitle(c.getString(c.getColumnIndex("title")));
            videoDownload.setSummary(c.getString(c.getColumnIndex("summary")));
            videoDownload.setFirst_cover(c.getString(c.getColumnIndex("first_cover")));
            videoDownload.setSave_path(c.getString(c.getColumnIndex("save_path")));
            videoDownload.setV_id(c.getString(c.getColumnIndex("v_id")));
            videoDownload.setPlay_auth(c.getString(c.getColumnIndex("play_auth")));
            videoDownload.setProgress(c.getInt(c.getColumnIndex("progress")));
            videoDownload.setIs_finish(c.getInt(c.getColumnIndex("is_finish")));
            vDataBeans.add(videoDownload);
        }
        c.close();
        // The filled list becomes the adapter's data, so positions in vDataBeans match positions
        // on screen.
        mAdapter.setNewData(vDataBeans);

        // The first poll runs one second after the list is shown.
        handler.sendEmptyMessageDelayed(102, 1000);
    }

    /**
     * Sends a GET with the video id as "video_id"; the reply reaches the handler tagged with the
     * same method path.
     */
    private void downloadVide(String mVid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("video_id", mVid);
        oneHttpClient.setHandler(handler).setConnector(OneHttpClient.GET)
                .setMethod("/api/aliyun/video/playauth").request(params);
    }

}
