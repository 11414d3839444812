/*
 * Shows one video course: it loads the course, its album's catalogue, related courses, comments,
 * counters, follow state and a playback credential. Each network reply arrives in the shared
 * Handler, which routes it by its request path to one oDataN callback. Each callback fills the
 * views and then fires the next request, so the loads run one after another and a failed step ends
 * the chain. The catalogue, related and comment lists are merged into vdDataBeans and given to a
 * pinned-header list once the comments arrive. Taps on cache and play store a row in the
 * Info_VideoDownload table and then either stream the video, play a stored copy or open a purchase
 * web page.
 */
package cn.zalradex.chuwo.Home.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalradex.chuwo.Commonality.Base.BaseAppCompatActivity;
import cn.zalradex.chuwo.Commonality.ChuWoApplication;
import cn.zalradex.chuwo.Commonality.CommentActivity;
import cn.zalradex.chuwo.Commonality.WebViewActivity;
import cn.zalradex.chuwo.Commonality.entity.AlbumComments;
import cn.zalradex.chuwo.Commonality.entity.AlbumIspay;
import cn.zalradex.chuwo.Commonality.entity.AlbumRelated;
import cn.zalradex.chuwo.Commonality.entity.AlbumVideo;
import cn.zalradex.chuwo.Commonality.entity.AliyunVideoPlayauth;
import cn.zalradex.chuwo.Commonality.entity.ArticleVideo;
import cn.zalradex.chuwo.Commonality.entity.Replycnt;
import cn.zalradex.chuwo.Commonality.entity.SringData;
import cn.zalradex.chuwo.Commonality.entity.VideoDetailsData;
import cn.zalradex.chuwo.Commonality.http.OneHttpClient;
import cn.zalradex.chuwo.Commonality.third.PinnedHeaderListView.PinnedHeaderListView;
import cn.zalradex.chuwo.Commonality.util.CleanLeakUtils;
import cn.zalradex.chuwo.Commonality.util.Log;
import cn.zalradex.chuwo.Home.Adapter.VideoDetailsAdapter;
import cn.zalradex.chuwo.R;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_video_details)
public class VideoDetailsActivity extends BaseAppCompatActivity {
    /**
     * Created only in initAdapter, after the comment reply arrives; it stays null until then.
     */
    private VideoDetailsAdapter mAdapter;
    /**
     * Inflated in initView and added to the list in initAdapter; several injected views below live
     * in these layouts.
     */
    private View headerView, footerView;

    @ViewInject(R.id.pinnedheaderlistview)
    private PinnedHeaderListView mListView;
    @ViewInject(R.id.title_name)
    TextView titleName;
    @ViewInject(R.id.application_cache_tv)
    TextView applicationCacheTv;
    @ViewInject(R.id.count)
    TextView count;
    @ViewInject(R.id.collect_tv)
    TextView collectTv;
    @ViewInject(R.id.like_tv)
    TextView likeTv;
    @ViewInject(R.id.share_tv)
    TextView shareTv;
    @ViewInject(R.id.album_name)
    TextView albumName;
    @ViewInject(R.id.album_explain)
    TextView albumExplain;
    @ViewInject(R.id.author)
    TextView author;
    @ViewInject(R.id.attention)
    TextView attention;
    @ViewInject(R.id.created_at)
    TextView createdAt;

    @ViewInject(R.id.head_portrait)
    RoundedImageView headPortrait;
    @ViewInject(R.id.icon)
    ImageView icon;
    @ViewInject(R.id.application_cache_iv)
    ImageView applicationCacheIv;
    @ViewInject(R.id.collect_iv)
    ImageView collectIv;
    @ViewInject(R.id.like_iv)
    ImageView likeIv;
    @ViewInject(R.id.share_iv)
    ImageView shareIv;

    @ViewInject(R.id.application_cache)
    LinearLayout applicationCache;
    @ViewInject(R.id.collect)
    LinearLayout collect;
    @ViewInject(R.id.like)
    LinearLayout like;
    @ViewInject(R.id.share)
    LinearLayout share;

    @ViewInject(R.id.sign_up)
    CardView signUp;
    @ViewInject(R.id.buy_button)
    TextView buyButton;

    /**
     * Set only by oData1; the cache and play taps read its id, title, summary and cover, so they
     * need oData1 to have run first.
     */
    ArticleVideo articleVideo;

    /**
     * These four intent extras identify the course and its album and feed every request path and
     * parameter below.
     */
    String ArticlesTitle = "";
    String ArticlesName = "";
    String ArticlesId = "";
    String ArticlesAlbum_id = "";
    /**
     * The group order comes from the callback order: oData3 fills index 0, oData2 fills index 1
     * and oData4 fills index 2, before empty groups are dropped.
     */
    List<VideoDetailsData> vdDataBeans = new ArrayList<>();
    /**
     * The video id, taken from the course reply in oData1 and sent to the play-auth request.
     */
    private String mVid = null;
    /**
     * Set only when the play-auth reply reaches oData8, the last step of the load chain; a tap
     * before then stores and passes null.
     */
    private String mPlayAuth = null;
    /**
     * Opened from the application's helper when the activity object is constructed, before
     * onCreate runs.
     */
    public SQLiteDatabase dbWrite = ChuWoApplication.helper.getWritableDatabase();
    /**
     * Chooses between the paid paths (cache, play) and the purchase web page in onClick, and
     * whether the buy button is shown.
     */
    private boolean isPay = false;
    /**
     * Filled from the course reply; when it stays empty, the purchase taps fall back to a fixed
     * product page address.
     */
    private String ad_link = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArticlesTitle = getIntent().getStringExtra("ArticlesTitle");
        ArticlesName = getIntent().getStringExtra("ArticlesName");
        ArticlesId = getIntent().getStringExtra("ArticlesId");
        ArticlesAlbum_id = getIntent().getStringExtra("ArticlesAlbum_id");
        // If any of the four extras is empty, nothing is bound or requested and the screen stays
        // blank.
        if (ArticlesTitle.equals("") || ArticlesName.equals("") || ArticlesId.equals("") || ArticlesAlbum_id.equals("")) {

        } else {
            titleName.setText(ArticlesTitle);
            initView();
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CleanLeakUtils.fixInputMethodManagerLeak(this);
    }

    private void initView() {
        // Injecting against each inflated layout binds the fields and click handlers whose ids are
        // found in the header or the footer.
        x.view().inject(this, headerView = View.inflate(this, R.layout.video_details_top, null));
        x.view().inject(this, footerView = View.inflate(this, R.layout.video_details_bottom, null));
    }

    /**
     * Runs once, from oData4; a second call would add the header and footer to the list again.
     */
    private void initAdapter(final List<VideoDetailsData> vdDataBeans) {
        mAdapter = new VideoDetailsAdapter(this, vdDataBeans);
        mListView.addHeaderView(headerView);
        mListView.addFooterView(footerView);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
                // A new intent on every click; only the branches that pass their checks add
                // extras, and the hasExtra test below depends on that.
                intent = new Intent(VideoDetailsActivity.this, VideoDetailsActivity.class);
                // Matching on the group name instead of the section number keeps the branches
                // right after oData4 removes empty groups and shifts the indices.
                switch (vdDataBeans.get(section).getGroupName()) {
                    case "节目目录":
                        // The row position is one greater than the data index, so position 1 reads
                        // element 0 of the section's data.
                        if (vdDataBeans.get(section).getData().get(position - 1).getAlbumVideo() != null &
                                vdDataBeans.get(section).getData().get(position - 1).getAlbumVideo().getTitle() != null &
                                vdDataBeans.get(section).getData().get(position - 1).getAlbumVideo().getId() != -1 &
                                vdDataBeans.get(section).getData().get(position - 1).getAlbumVideo().getAlbum_id() != -1) {
                            intent.putExtra("ArticlesTitle", "" + vdDataBeans.get(section).getData().get(position - 1).getAlbumVideo().getTitle());
                            // A catalogue entry belongs to the same album, so the current album
                            // name is carried over.
                            intent.putExtra("ArticlesName", "" + ArticlesName);
                            intent.putExtra("ArticlesId", "" + vdDataBeans.get(section).getData().get(position - 1).getAlbumVideo().getId());
                            intent.putExtra("ArticlesAlbum_id", "" + vdDataBeans.get(section).getData().get(position - 1).getAlbumVideo().getAlbum_id());
                        }
                        break;
                    case "相关推荐":
                        if (vdDataBeans.get(section).getData().get(position - 1).getAlbumRelated() != null &
                                vdDataBeans.get(section).getData().get(position - 1).getAlbumRelated().getTitle() != null &
                                vdDataBeans.get(section).getData().get(position - 1).getAlbumRelated().getId() != -1 &
                                vdDataBeans.get(section).getData().get(position - 1).getAlbumRelated().getAlbum_id() != -1) {
                            intent.putExtra("ArticlesTitle", "" + vdDataBeans.get(section).getData().get(position - 1).getAlbumRelated().getTitle());
                            // A related course also takes its own title as the name, because it
                            // may come from another album.
                            intent.putExtra("ArticlesName", "" + vdDataBeans.get(section).getData().get(position - 1).getAlbumRelated().getTitle());
                            intent.putExtra("ArticlesId", "" + vdDataBeans.get(section).getData().get(position - 1).getAlbumRelated().getId());
                            intent.putExtra("ArticlesAlbum_id", "" + vdDataBeans.get(section).getData().get(position - 1).getAlbumRelated().getAlbum_id());
                        }
                        break;
                    case "评论":
                        break;
                    default:
                        break;
                }
                // Only a row that filled the extras opens another course; comments open nothing.
                if (intent.hasExtra("ArticlesId")) {
                    startActivity(intent);
                    // Finishing replaces this screen with the new course, so the back stack does
                    // not fill with detail pages.
                    finish();
                }
            }

            @Override
            public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {

            }
        });
    }

    private void initData() {
        // Starts the chain request1 → oData1 → request2 → oData3 → request3 → oData2 → request4 →
        // oData4 → request6 → oData6 → request7 → oData7 → downloadVide → oData8.
        request1();
    }

    /**
     * 基本控件点击事件
     *
     * @param view
     */
    @Event(value = {R.id.application_cache, R.id.collect, R.id.like, R.id.share, R.id.attention, R.id.sign_up, R.id.play, R.id.buy_button, R.id.all_comment},
            type = View.OnClickListener.class)
    private void onClick(View view) {
        // Every branch keyed on a view id listed in the @Event annotation; the shared intent field
        // is reused as the target for each launch.
        switch (view.getId()) {
            case R.id.application_cache:
                // The cache label is compared with its default text; oData1 switches it to the
                // cached text when a finished download row exists.
                if (isPay) {
                    if (applicationCacheTv.getText().toString().equals("缓存")) {
                        // An upsert keyed on the course id: insert a full row when none exists,
                        // otherwise refresh only the video id and play credential.
                        Cursor c = dbWrite.rawQuery("SELECT * FROM Info_VideoDownload WHERE _id = ?",
                                new String[]{"" + articleVideo.getData().getId()});
                        if (c.getCount() == 0) {
                            // The nine values in order are id, title, summary, cover, an empty
                            // string, vid, play auth, and two zero flags; is_finish is later
                            // queried as "1".
                            dbWrite.execSQL("INSERT INTO Info_VideoDownload VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                                    new String[]{"" + articleVideo.getData().getId(), articleVideo.getData().getTitle(), articleVideo.getData().getSummary(), articleVideo.getData().getFirst_cover(), "", mVid, mPlayAuth, "0", "0"});
                        } else {
                            dbWrite.execSQL("UPDATE Info_VideoDownload SET v_id = ? , play_auth = ? WHERE _id = ?",
                                    new String[]{"" + mVid, "" + mPlayAuth, "" + articleVideo.getData().getId()});
                        }
                        c.close();
                        showToast.makeText(this, "正在缓存。。。");
                        // The download name comes from the VideoName extra of the intent that
                        // opened this screen.
                        ChuWoApplication.getInstance().startVideoDownload(getIntent().getStringExtra("VideoName"), mVid, mPlayAuth);
                    } else {
                        showToast.makeText(this, "已经缓存好了");
                    }
                } else {
                    // Unpaid users get the purchase page, titled with the album name.
                    intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("TitleName", ArticlesName);
                    if (ad_link.equals("")){
                        intent.putExtra("WebUrl", "https://cmsm.videoapp.example/mobile/product?id=1&t=al&s=3&ref=wxv02");
                    } else {
                        intent.putExtra("WebUrl", ad_link);
                    }
                    startActivity(intent);
                }
                break;
            case R.id.attention:
                subscribe();
                break;
            case R.id.collect:
                collection();
                break;
            case R.id.like:
                upvote();
                break;
            case R.id.share:
                showToast.makeText(this, "加班加点开发中......");
                break;
            case R.id.play:
                // A paid play first makes sure a download row exists and starts the download, then
                // picks its source from that row's state.
                if (isPay) {
                    Cursor c = dbWrite.rawQuery("SELECT * FROM Info_VideoDownload WHERE _id = ?",
                            new String[]{"" + articleVideo.getData().getId()});
                    if (c.getCount() == 0) {
                        dbWrite.execSQL("INSERT INTO Info_VideoDownload VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                                new String[]{"" + articleVideo.getData().getId(), articleVideo.getData().getTitle(), articleVideo.getData().getSummary(), articleVideo.getData().getFirst_cover(), "", mVid, mPlayAuth, "0", "0"});
                    } else {
                        dbWrite.execSQL("UPDATE Info_VideoDownload SET v_id = ? , play_auth = ? WHERE _id = ?",
                                new String[]{"" + mVid, "" + mPlayAuth, "" + articleVideo.getData().getId()});
                    }
                    ChuWoApplication.getInstance().startVideoDownload(getIntent().getStringExtra("VideoName"), mVid, mPlayAuth);
                    c.close();
                    // Only a row whose is_finish is "1" counts as a finished local copy.
                    c = dbWrite.query(
                            "Info_VideoDownload",
                            null,
                            "_id = ? AND is_finish = ?",
                            new String[]{"" + articleVideo.getData().getId(), "1"},
                            null,
                            null, null);
                    intent = new Intent(this, SkinActivity.class);
                    // No finished copy: the player streams using the vid and credential. Otherwise
                    // it gets the stored save_path from the first matching row.
                    if (c.getCount() == 0) {
                        Log.e("vid", mVid);
                        intent.putExtra("type", "authInfo");
                        intent.putExtra("vid", mVid);
                        intent.putExtra("playauth", mPlayAuth);
                        intent.putExtra("VideoName", ArticlesName);
                        intent.putExtra("VideoID", ArticlesId);
                        intent.putExtra("isPay", isPay);
                    } else {
                        intent.putExtra("type", "localSource");
                        c.moveToFirst();
                        Log.e("save_path", c.getString(c.getColumnIndex("save_path")));
                        intent.putExtra("url", c.getString(c.getColumnIndex("save_path")));
                    }
                    c.close();
                } else {
                    intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("TitleName", ArticlesName);
                    if (ad_link.equals("")) {
                        intent.putExtra("WebUrl", "https://cmsm.videoapp.example/mobile/product?id=1&t=al&s=3&ref=wxv02");
                    } else {
                        intent.putExtra("WebUrl", ad_link);
                    }
                }
                // One launch serves both branches, so the player or the web page opens whichever
                // intent was built above.
                startActivity(intent);
                break;
            case R.id.buy_button:
                // Same purchase page choice as the unpaid cache and play taps: ad_link when
                // present, else the fixed product page.
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("TitleName", ArticlesName);
                if (ad_link.equals("")) {
                    intent.putExtra("WebUrl", "https://cmsm.videoapp.example/mobile/product?id=1&t=al&s=3&ref=wxv02");
                } else {
                    intent.putExtra("WebUrl", ad_link);
                }
                startActivity(intent);
                break;
            case R.id.all_comment:
                intent = new Intent(this, CommentActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 单篇课程回调处理业务逻辑
     *
     * @param msg
     */
    @SuppressLint("SetTextI18n")
    private void oData1(Message msg) {
        // Parses the course JSON that the Handler stores under the key "Json", then fills the
        // header and sets mVid and ad_link before the next request.
        articleVideo = mGson.fromJson(msg.getData().getString("Json"), ArticleVideo.class);
        Cursor c = dbWrite.query(
                "Info_VideoDownload",
                null,
                "_id = ? AND is_finish = ?",
                new String[]{"" + articleVideo.getData().getId(), "1"},
                null,
                null, null);
        c.moveToFirst();
        // Any finished download row for this course marks the cache label, which makes the cache
        // tap show a message instead of downloading again.
        if (c.getCount() > 0) {
            applicationCacheTv.setText("已缓存");
        }
        c.close();
        // The video id comes from the media's Aliyun block; downloadVide sends it at the end of
        // the chain.
        mVid = articleVideo.getData().getMedia().getAliyun().getVid();
        ad_link = articleVideo.getData().getAd_link();
        if (articleVideo.getData().getFirst_cover() != null) {
            // The cover is a path, so it is prefixed with the server's host; the avatar below is
            // used as a full address.
            ImageLoader.getInstance().displayImage("https://cms.videoapp.example" + articleVideo.getData().getFirst_cover(), icon, ChuWoApplication.options, animateFirstListener);
        }
        if (articleVideo.getData().getUser().getAvatar() != null) {
            ImageLoader.getInstance().displayImage(articleVideo.getData().getUser().getAvatar(), headPortrait, ChuWoApplication.options, animateFirstListener);
        }
        if (articleVideo.getData().getAuthor() != null) {
            author.setText("" + articleVideo.getData().getAuthor());
        }
        if (articleVideo.getData().getCreated_at() != null) {
            createdAt.setText("发布时间：" + articleVideo.getData().getCreated_at());
        }
        count.setText("作品：" + articleVideo.getData().getCount() + "部");
        attention.setText("关 注");
        if (articleVideo.getData().getTitle() != null) {
            albumName.setText("" + articleVideo.getData().getTitle());
        }
        if (articleVideo.getData().getSummary() != null) {
            albumExplain.setText("" + articleVideo.getData().getSummary());
        }
        // isPay is set to true here, so the branch below hides the buy button and later cache and
        // play taps take the paid paths.
        isPay = true;
        if (isPay) {
            buyButton.setVisibility(View.GONE);
        } else {
            buyButton.setVisibility(View.VISIBLE);
        }
        Log.e("isPay", "" + isPay);
        // Moves on to the album catalogue; the related courses follow in oData3.
        request2();
    }

    /**
     * 推荐课程回调处理业务逻辑
     *
     * @param msg
     */
    private void oData2(Message msg) {
        // Writes to index 1, which assumes oData3 already appended index 0; the request order
        // request2 → request3 guarantees that.
        AlbumRelated albumRelated = mGson.fromJson(msg.getData().getString("Json"), AlbumRelated.class);
        vdDataBeans.add(new VideoDetailsData());
        // Each related entry is wrapped in a row object so all three groups share one element type
        // for the adapter.
        vdDataBeans.get(1).setGroupName("相关推荐");
        vdDataBeans.get(1).setData(new ArrayList<>());
        for (AlbumRelated.DataBean arDataBean : albumRelated.getData()) {
            VideoDetailsData.DataBean sDataBean = new VideoDetailsData.DataBean();
            sDataBean.setAlbumRelated(arDataBean);
            vdDataBeans.get(1).getData().add(sDataBean);
        }
        request4();
    }

    /**
     * 节目目录回调处理业务逻辑
     *
     * @param msg
     */
    private void oData3(Message msg) {
        // The catalogue always arrives first in the chain, so the group added here is index 0.
        AlbumVideo albumVideo = mGson.fromJson(msg.getData().getString("Json"), AlbumVideo.class);
        vdDataBeans.add(new VideoDetailsData());
        vdDataBeans.get(0).setGroupName("节目目录");
        vdDataBeans.get(0).setData(new ArrayList<>());
        for (AlbumVideo.DataBean avDataBean : albumVideo.getData()) {
            VideoDetailsData.DataBean sDataBean = new VideoDetailsData.DataBean();
            sDataBean.setAlbumVideo(avDataBean);
            vdDataBeans.get(0).getData().add(sDataBean);
        }
        // Related courses are requested only after the catalogue is stored, which keeps the index
        // order fixed.
        request3();
    }

    /**
     * 评论集合回调处理业务逻辑
     *
     * @param msg
     */
    private void oData4(Message msg) {
        // Appends the comments as index 2, then prunes and shows the list; this is the only place
        // the adapter is built.
        AlbumComments albumComments = mGson.fromJson(msg.getData().getString("Json"), AlbumComments.class);
        vdDataBeans.add(new VideoDetailsData());
        vdDataBeans.get(2).setGroupName("评论");
        vdDataBeans.get(2).setData(new ArrayList<>());
        for (AlbumComments.DataBean acDataBean : albumComments.getData()) {
            VideoDetailsData.DataBean sDataBean = new VideoDetailsData.DataBean();
            sDataBean.setAlbumComments(acDataBean);
            vdDataBeans.get(2).getData().add(sDataBean);
        }
        //去掉没有数据的分组
        for (int i = 0; vdDataBeans.size() > i; i++) {
            if (vdDataBeans.get(i).getData().size() == 0) {
                vdDataBeans.remove(i);
                i--;
            }
        }
        // The list is built only after all three groups are loaded, so the user sees the groups
        // appear together.
        initAdapter(vdDataBeans);
        mAdapter.notifyDataSetChanged();
        request6();
    }

    /**
     * 订阅课程回调处理业务逻辑
     *
     * @param msg
     */
    private void oData5(Message msg) {
        // Scans the purchase records for an entry of type 2 whose related_id equals this album id;
        // the first match sets isPay and stops the scan.
        if (!ArticlesName.equals("")) {
            AlbumIspay albumIspay = mGson.fromJson(msg.getData().getString("Json"), AlbumIspay.class);
            for (AlbumIspay.DataBean aDataBean : albumIspay.getData()) {
                if (aDataBean.getType() == 2) {
                    // The album id is held as a string, so the numeric related_id is turned into a
                    // string with "" + before comparing.
                    if (ArticlesAlbum_id .equals("" + aDataBean.getRelated_id())){
                        isPay = true;
                        break;
                    }
                }
            }
        }
        if (isPay) {
            buyButton.setVisibility(View.GONE);
        } else {
            buyButton.setVisibility(View.VISIBLE);
        }
        Log.e("isPay", "" + isPay);
        // Continues to the counter request whether or not a match was found.
        request6();
    }

    /**
     * 基本数据集回调处理业务逻辑（次数）
     *
     * @param msg
     */
    private void oData6(Message msg) {
        // Sets the collect and like icons from the server's 1/0 flags and writes their counts; the
        // Handler later adds or subtracts one from these texts.
        Replycnt replycnt = mGson.fromJson(msg.getData().getString("Json"), Replycnt.class);
        Replycnt.DataBean dataBean = replycnt.getData();
        if (dataBean.getCollection() == 1) {
            collectIv.setSelected(true);
        } else {
            collectIv.setSelected(false);
        }
        // These counts must stay numeric text, because the collect and upvote success branches
        // parse them with Integer.parseInt.
        collectTv.setText("" + dataBean.getCollection_count());
        if (dataBean.getIsupvote() == 1) {
            likeIv.setSelected(true);
        } else {
            likeIv.setSelected(false);
        }
        likeTv.setText("" + dataBean.getUpvote());
        shareTv.setText("分享");
        // Next comes the follow-state query, then the play credential.
        request7();
    }

    //订阅查询课程回调处理业务逻辑
    private void oData7(Message message) {
        SringData sringData = mGson.fromJson(message.getData().getString("Json"), SringData.class);
        // Only the value "1" marks the album as followed; any other value leaves the label set in
        // oData1.
        if (sringData.getData().equals("1")) {
            attention.setText("已关注" );
        }
        // The credential is requested on both the success and the failure of the follow query (see
        // the Handler), so playback is not blocked by that step.
        downloadVide();
    }

    //    阿里云回调处理业务逻辑
    private void oData8(Message msg) {
        AliyunVideoPlayauth vidAuthInfo = mGson.fromJson(msg.getData().getString("Json"), AliyunVideoPlayauth.class);
        // The credential used by the cache, play and download calls; this is the last link of the
        // load chain.
        mPlayAuth = vidAuthInfo.getData().getPlayAuth();
        // The loading dialog opened in request1 is closed only here, on a failure branch, or in
        // the Handler's catch.
        mShapeLoadingDialog.dismiss();
    }

    //    订阅课程回调处理业务逻辑
    private void oData9(Message msg) {
        attention.setText("已关注");
    }

    //    取消订阅课程回调处理业务逻辑
    private void oData10(Message msg) {
        attention.setText("关 注");
    }

    //    单个课程
    private void request1() {
        // Shown once for the whole chain; failed steps and the final credential reply close it.
        mShapeLoadingDialog.show();
        // Each request sets its path with setMethod; the reply comes back to the Handler with that
        // path as "Method", and the Handler routes on it.
        oneHttpClient.setHandler(handler).setConnector(OneHttpClient.GET)
                .setMethod("/api/article/")
                .setAppend(ArticlesId)
                .request();
    }

    //    课程目录
    private void request2() {
        oneHttpClient.setHandler(handler).setConnector(OneHttpClient.GET)
                .setMethod("/api/album/")
                .setAppend(ArticlesAlbum_id)
                .request();
    }

    //    推荐课程
    private void request3() {
        // The path has no trailing slash, unlike request1's, and that difference is what lets the
        // Handler send this reply to oData2 rather than oData1.
        oneHttpClient.setHandler(handler).setConnector(OneHttpClient.GET)
                .setMethod("/api/article")
                .setAppend("/" + ArticlesId + "/related")
                .request();
    }

    //    评论
    private void request4() {
        // Comments for this course, selected by related_id with type 1.
        HashMap<String, String> params = new HashMap<>();
        params.put("related_id", "" + ArticlesId);
        params.put("type", "1");
        oneHttpClient.setHandler(handler).setConnector(OneHttpClient.GET)
                .setMethod("/api/comments")
                .request(params);
    }

    //    订阅签单
    private void request5() {
        oneHttpClient.setHandler(handler).setConnector(OneHttpClient.GET)
                .setMethod("/api/ispay")
                .setAppend(null)
                .request();
    }

    //    点赞 收藏 分享
    private void request6() {
        // Counters and the user's collect and like flags for this course, used by oData6.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", "" + ArticlesId);
        params.put("type", "1");
        oneHttpClient.setHandler(handler).setConnector(OneHttpClient.GET)
                .setMethod("/api/replycnt")
                .setAppend(null)
                .request(params);
    }

    //    订阅查询
    private void request7() {
        // Asks whether the user follows the album, so it sends the album id rather than the course
        // id.
        HashMap<String, String> params = new HashMap<>();
        params.put("related_id", "" + ArticlesAlbum_id);
        params.put("type", "1");
        oneHttpClient.setHandler(handler).setConnector(OneHttpClient.GET)
                .setMethod("/api/subscribe/issubscribe")
                .setAppend(null)
                .request(params);
    }

    /**
     * Sends the album id both as related_id and as id, and chooses add or remove from the current
     * label text.
     */
    private void subscribe() {
        HashMap<String, String> params = new HashMap<>();
        params.put("related_id", "" + ArticlesAlbum_id);
        params.put("id", "" + ArticlesAlbum_id);
        // An unfollowed label means add via POST; any other text, such as the followed label,
        // removes via GET.
        if (attention.getText().equals("关 注")) {
            oneHttpClient.setHandler(handler).setConnector(OneHttpClient.POST)
                    .setMethod("/api/subscribe/add")
                    .setAppend(null)
                    .request(params);
        } else {
            oneHttpClient.setHandler(handler).setConnector(OneHttpClient.GET)
                    .setMethod("/api/subscribe/del")
                    .setAppend(null)
                    .request(params);
        }
    }

    /**
     * The selected state of the collect icon, set from oData6 and flipped on success, decides
     * between remove and add.
     */
    private void collection() {
        HashMap<String, String> params = new HashMap<>();
        params.put("related_id", "" + ArticlesId);
        params.put("type", "1");
        if (collectIv.isSelected()) {
            oneHttpClient.setHandler(handler).setConnector(OneHttpClient.GET)
                    .setMethod("/api/collection/del")
                    .setAppend(null)
                    .request(params);
        } else {
            oneHttpClient.setHandler(handler).setConnector(OneHttpClient.GET)
                    .setMethod("/api/collection/add")
                    .setAppend(null)
                    .request(params);
        }
    }

    /**
     * status 1 means like and 0 means unlike, taken from the icon's selected state before the
     * request.
     */
    private void upvote() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", "" + ArticlesId);
        params.put("related_id", "" + ArticlesId);
        params.put("type", "1");
        // The icon is only flipped when the server answers success, so rapid double taps both send
        // the same status.
        if (likeIv.isSelected()) {
            params.put("status", "0");
        } else {
            params.put("status", "1");
        }
        oneHttpClient.setHandler(handler).setConnector(OneHttpClient.GET)
                .setMethod("/api/comment/upvote")
                .setAppend(null)
                .request(params);
    }

    /**
     * 获取阿里云视频播放凭证。
     */
    private void downloadVide() {
        // Sends mVid, which oData1 set; the reply goes to oData8.
        HashMap<String, String> params = new HashMap<>();
        params.put("video_id", "" + mVid);
        oneHttpClient.setHandler(handler).setConnector(OneHttpClient.GET)
                .setMethod("/api/aliyun/video/playauth")
                .request(params);
    }

    /**
     * Runs on the main thread's looper; every reply, success or failure, passes through this
     * single method.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            try {
                // "Method" carries the request path; what == 1 marks success, and other values
                // take the default branches.
                switch (msg.getData().getString("Method")) {
                    case "/api/article/"://        单个课程
                        // Most failed load steps only close the dialog, so the chain stops there
                        // and later sections stay empty.
                        switch (msg.what) {
                            case 1:
                                oData1(msg);
                                break;
                            default:
                                mShapeLoadingDialog.dismiss();
                                break;
                        }
                        break;
                    case "/api/album/"://        课程目录
                        switch (msg.what) {
                            case 1:
                                oData3(msg);
                                break;
                            default:
                                mShapeLoadingDialog.dismiss();
                                break;
                        }
                        break;
                    case "/api/article"://        推荐课程
                        switch (msg.what) {
                            case 1:
                                oData2(msg);
                                break;
                            default:
                                mShapeLoadingDialog.dismiss();
                                break;
                        }
                        break;
                    case "/api/comments"://        评论
                        switch (msg.what) {
                            case 1:
                                oData4(msg);
                                break;
                            default:
                                mShapeLoadingDialog.dismiss();
                                break;
                        }
                        break;
                    case "/api/ispay"://        订阅签单
                        switch (msg.what) {
                            case 1:
                                oData5(msg);
                                break;
                            default:
                                mShapeLoadingDialog.dismiss();
                                break;
                        }
                        break;
                    case "/api/replycnt"://        点赞 收藏 分享
                        switch (msg.what) {
                            case 1:
                                oData6(msg);
                                break;
                            default:
                                mShapeLoadingDialog.dismiss();
                                break;
                        }
                        break;
                    case "/api/subscribe/issubscribe"://        订阅查询
                        switch (msg.what) {
                            case 1:
                                oData7(msg);
                                break;
                            default:
                                // A failed follow query still requests the play credential, so
                                // playback does not depend on the follow state.
                                downloadVide();
                                break;
                        }
                        break;
                    case "/api/subscribe/add"://        订阅
                        switch (msg.what) {
                            case 1:
                                oData9(msg);
                                break;
                            default:
                                break;
                        }
                        break;
                    case "/api/subscribe/del"://        取消订阅
                        switch (msg.what) {
                            case 1:
                                oData10(msg);
                                break;
                            default:
                                break;
                        }
                        break;
                    case "/api/collection/add"://        收藏
                        switch (msg.what) {
                            case 1:
                                collectIv.setSelected(true);
                                // Adjusts the shown count locally instead of reloading; for
                                // example "12" becomes "13". Non-numeric text throws and is
                                // handled by the catch below.
                                collectTv.setText("" + (Integer.parseInt(collectTv.getText().toString()) + 1));
                                break;
                            default:
                                break;
                        }
                        break;
                    case "/api/collection/del"://        取消收藏
                        switch (msg.what) {
                            case 1:
                                collectIv.setSelected(false);
                                collectTv.setText("" + (Integer.parseInt(collectTv.getText().toString()) - 1));
                                break;
                            default:
                                break;
                        }
                        break;
                    case "/api/comment/upvote"://        点赞
                        switch (msg.what) {
                            case 1:
                                // Flips the current state and moves the count by one in the
                                // matching direction, mirroring the status sent by upvote.
                                if (likeIv.isSelected()) {
                                    likeIv.setSelected(false);
                                    likeTv.setText("" + (Integer.parseInt(likeTv.getText().toString()) - 1));
                                } else {
                                    likeIv.setSelected(true);
                                    likeTv.setText("" + (Integer.parseInt(likeTv.getText().toString()) + 1));
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case "/api/aliyun/video/playauth"://        阿里云
                        switch (msg.what) {
                            case 1:
                                oData8(msg);
                                break;
                            default:
                                mShapeLoadingDialog.dismiss();
                                break;
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // Any exception in a callback, such as a parse failure or a missing "Method"
                // string, is logged and the dialog is closed, so the screen does not stay stuck
                // loading.
                Log.e("Handler", "" + e.toString());
                mShapeLoadingDialog.dismiss();
            }
        }
    };
}
