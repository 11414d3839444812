/*
 * Shows one article. The intent supplies title, name, id and album id as strings; a GET to
 * "/api/article/" with the id appended returns the article, whose content is split around iframe
 * tags so that text pieces become Markdown TextViews and each iframe gets its own WebView, all
 * added in order to a header container. Only after the article is laid out does the handler
 * request "/api/article/{id}/related" and fill the list under the header with related articles.
 * Each WebView created is kept in webViews so the lifecycle callbacks can resume, pause and
 * destroy it. Tapping a related article restarts this screen for that item and finishes the
 * current one.
 */
package cn.zalradex.chuwo.Home.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalradex.chuwo.Commonality.Base.BaseAppCompatActivity;
import cn.zalradex.chuwo.Commonality.ChuWoApplication;
import cn.zalradex.chuwo.Commonality.entity.AlbumRelated;
import cn.zalradex.chuwo.Commonality.entity.ArticleVideo;
import cn.zalradex.chuwo.Commonality.http.OneHttpClient;
import cn.zalradex.chuwo.Commonality.third.SettledListView;
import cn.zalradex.chuwo.Commonality.util.CustomLoadMoreView;
import cn.zalradex.chuwo.Commonality.util.Log;
import cn.zalradex.chuwo.Commonality.util.RegexUtil;
import cn.zalradex.chuwo.Home.Adapter.DissertationDetailsAdapter;
import cn.zalradex.chuwo.Home.Adapter.DissertationDetailslAdapter;
import cn.zalradex.chuwo.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zzhoujay.richtext.RichText;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_dissertation_details)
public class DissertationDetailsActivity extends BaseAppCompatActivity {

    @ViewInject(R.id.recyclerview)
    private RecyclerView mRecyclerView;

    @ViewInject(R.id.dissertation_top)
    LinearLayout dissertationTop;

    @ViewInject(R.id.content_list)
    SettledListView contentList;

    /**
     * The empty defaults are overwritten by the intent extras in onCreate.
     */
    String ArticlesTitle = "";
    String ArticlesName = "";
    String ArticlesId = "";
    String ArticlesAlbum_id = "";

    private View headerView;
    private BaseQuickAdapter mAdapter;

    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.time)
    TextView time;
    @ViewInject(R.id.author)
    TextView author;

    private DissertationDetailslAdapter lAdapter;

    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent for use as the adapter header; the inject call binds the fields
        // whose ids are in this header, so it must precede the title.setText below.
        headerView = View.inflate(this, R.layout.dissertation_top, null);
        x.view().inject(DissertationDetailsActivity.this, headerView);

        ((TextView) findViewById(R.id.title_name)).setText("文章");

        ArticlesTitle = getIntent().getStringExtra("ArticlesTitle");
        ArticlesName = getIntent().getStringExtra("ArticlesName");
        ArticlesId = getIntent().getStringExtra("ArticlesId");
        ArticlesAlbum_id = getIntent().getStringExtra("ArticlesAlbum_id");

        // Set before the check so the title shows even when nothing is loaded.
        title.setText("" + ArticlesTitle);

        // All four extras must be non-empty before anything is built or requested; of them, only
        // the id feeds the requests and only the title is shown.
        if (!ArticlesTitle.equals("") && !ArticlesName.equals("") && !ArticlesId.equals("") && !ArticlesAlbum_id.equals("")) {
            initView();
            initAdapter();
            initData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 重新将WebView激活
        for (WebView webView : webViews) {
            webView.resumeTimers();
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for (WebView webView : webViews) {
            webView.onPause();
            webView.pauseTimers();
        }
    }

    @Override
    protected void onDestroy() {
        // Each page is replaced with a blank one before the view is destroyed; RichText.recycle
        // after super.onDestroy releases what RichText holds for the rendered text.
        for (WebView webView : webViews) {
            webView.loadUrl("about:blank");
            webView.destroy();
        }
        super.onDestroy();
        RichText.recycle();
    }

    private void initView() {
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initAdapter() {
        mAdapter = new DissertationDetailsAdapter();
        mAdapter.isFirstOnly(true);
        mAdapter.setNewData(null);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        // The header is attached so the article body scrolls above the related list.
        mAdapter.addHeaderView(headerView);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // intent is an inherited field, reused for each tap.
                intent = new Intent(DissertationDetailsActivity.this, DissertationDetailsActivity.class);

                intent.putExtra("ArticlesTitle", "" + ((AlbumRelated.DataBean) adapter.getItem(position)).getTitle());
                // The name extra gets the title too, which is enough to pass the non-empty check
                // in onCreate.
                intent.putExtra("ArticlesName", "" + ((AlbumRelated.DataBean) adapter.getItem(position)).getTitle());
                intent.putExtra("ArticlesId", "" + ((AlbumRelated.DataBean) adapter.getItem(position)).getId());
                // Prefixing with an empty string makes every extra a non-null string, so the new
                // instance's equals checks can run.
                intent.putExtra("ArticlesAlbum_id", "" + ((AlbumRelated.DataBean) adapter.getItem(position)).getAlbum_id());
                startActivity(intent);
                // Finishing replaces this screen, so following related articles does not stack
                // instances.
                finish();
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Filled by initWeb; iterated by onResume, onPause and onDestroy.
     */
    List<WebView> webViews = new ArrayList<>();

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        @SuppressLint("SetTextI18n")
        public void handleMessage(Message msg) {
            try {
                // The two endpoints differ only by the trailing slash: with it the article itself,
                // without it the related list.
                switch (msg.getData().getString("Method")) {
                    case "/api/article/":
                        switch (msg.what) {
                            case 1:
                                String Json = msg.getData().getString("Json");
                                ArticleVideo avideo = mGson.fromJson(Json, ArticleVideo.class);
                                ArticleVideo.DataBean avDataBean = avideo.getData();


                                author.setText("" + avDataBean.getAuthor());
                                time.setText("" + avDataBean.getCreated_at());

                                // Each entry is later placed right after "<iframe" when the tag is
                                // rebuilt.
                                List<String> lists = RegexUtil.getSubUtil(avDataBean.getContent(), "<iframe([^>]*?)></iframe>");

                                // Text pieces and iframe matches are interleaved: even indexes
                                // take split, odd indexes take lists. Example: "A<iframe
                                // x></iframe>B" splits to ["A","B"] with one match, giving [A,
                                // iframe, B]. The alternation holds because split keeps leading
                                // and inner empty strings. A leading iframe or two back-to-back
                                // iframes still leave an empty text slot between them. The -1
                                // limit keeps trailing empties too, so a body ending on an iframe
                                // ends on an empty text slot.
                                String[] split = avDataBean.getContent().split("<iframe([^>]*?)></iframe>", -1);
                                // i counts output slots, p indexes split and l indexes lists.
                                int i = 0, p = 0, l = 0;
                                List<String> contentData = new ArrayList<>();
                                // 文本段与 iframe 段交替拼接
                                while (split.length + lists.size() > i) {
                                    if (i % 2 == 0) {
                                        contentData.add(split[p]);
                                        p += 1;
                                    } else {
                                        // The added style makes the embedded frame fill the
                                        // WebView's width.
                                        contentData.add("<iframe" + lists.get(l) + "  style=\"width: 100%;\"></iframe>");
                                        l += 1;
                                    }
                                    i++;
                                }
                                for (String s : contentData) {
                                    Log.e("String", s);
                                }
                                //                         判断是否包含视频
                                for (String s : contentData) {
                                    // Pieces are told apart by the closing tag: those holding it
                                    // get a WebView, the rest a TextView.
                                    if (s.contains("</iframe>")) {
                                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        WebView webView = new WebView(DissertationDetailsActivity.this);
                                        // setMargins takes pixels: 50 above and 50 below each
                                        // embedded frame.
                                        lp.setMargins(0, 50, 0, 50);
                                        webView.setLayoutParams(lp);
                                        // initWeb also registers the view in webViews for the
                                        // lifecycle callbacks.
                                        initWeb(webView);
                                        // With a null base URL the fragment is loaded as HTML data
                                        // rather than fetched.
                                        webView.loadDataWithBaseURL(null, s, "text/html", "utf-8", null);
                                        webView.setWebChromeClient(new WebChromeClient());
                                        dissertationTop.addView(webView);
                                    } else {
                                        TextView textView = new TextView(DissertationDetailsActivity.this);
                                        textView.setTextSize(17);
                                        // Only a stored NightMode of 1 changes the text colour; 0
                                        // or any other value keeps the default.
                                        switch (ChuWoApplication.cw_setting_config.getInt("NightMode", 0)) {
                                            case 1:
                                                textView.setTextColor(getResources().getColor(R.color.nightTextColor));
                                                break;
                                        }
                                        // Each text piece is rendered as Markdown into its own
                                        // TextView.
                                        RichText.fromMarkdown(s).into(textView);
                                        dissertationTop.addView(textView);
                                    }
                                }
                                // The related list is requested only after the article has been
                                // laid out, so a failed article load never fetches it.
                                request1();
                                break;
                            default:
                                mAdapter.loadMoreFail();
                                break;
                        }
                        break;
                    case "/api/article":
                        AlbumRelated alDataBean;
                        switch (msg.what) {
                            case 1:
                                String json = msg.getData().getString("Json");
                                alDataBean = mGson.fromJson(json, AlbumRelated.class);
                                if (alDataBean.getData().size() > 0) {
                                    // mNextRequestPage is not changed in this class, so whether
                                    // the list is replaced or appended to depends on its value in
                                    // the base class.
                                    if (mNextRequestPage == 1) {
                                        mAdapter.setNewData(alDataBean.getData());
                                    } else {
                                        mAdapter.addData(alDataBean.getData());
                                    }
                                    mAdapter.loadMoreComplete();
                                } else {
                                    mAdapter.loadMoreEnd(false);
                                }
                                Log.e("avDataBeans.size()", "" + mAdapter.getData().size());
                                break;
                            default:
                                mAdapter.loadMoreFail();
                                break;
                        }
                        break;
                }
            } catch (Exception e) {
                Log.e("Handler", e.toString());
                switch (msg.what) {

                }
            }
        }
    };

    /**
     * Applies the shared WebView settings and registers the view in webViews, so every embedded
     * frame gets the same configuration and lifecycle handling.
     */
    private void initWeb(WebView itemWeb) {
        itemWeb.getSettings().setBuiltInZoomControls(true);//是否支持缩放
        itemWeb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        itemWeb.getSettings().setUseWideViewPort(true);
        itemWeb.getSettings().setLoadWithOverviewMode(true);
        itemWeb.getSettings().setSavePassword(true);
        itemWeb.getSettings().setSaveFormData(true);//保存表单数据
        itemWeb.getSettings().setJavaScriptEnabled(true);
        itemWeb.getSettings().setGeolocationEnabled(true);//启动定位
        itemWeb.getSettings().setDomStorageEnabled(true);

        itemWeb.getSettings().setSupportZoom(true);
        itemWeb.getSettings().setAllowFileAccess(false);
        itemWeb.getSettings().setLoadWithOverviewMode(true);

        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            itemWeb.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webViews.add(itemWeb);
    }

    private void initData() {
        request();
    }

    private void request() {
        // The handler's case labels match the setMethod values; the id travels through setAppend.
        oneHttpClient.setHandler(handler).setConnector(OneHttpClient.GET).setMethod("/api/article/").setAppend("" + ArticlesId).request();
    }

    private void request1() {
        // The appended "/{id}/related" follows the endpoint without a trailing slash, giving
        // "/api/article/{id}/related".
        oneHttpClient.setHandler(handler).setConnector(OneHttpClient.GET).setMethod("/api/article").setAppend("/" + ArticlesId + "/related").request();
    }
}
