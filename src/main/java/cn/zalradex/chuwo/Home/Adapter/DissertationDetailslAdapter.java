/*
 * Renders an article body that arrives as a list of string blocks, one block per ListView row.
 * Each row holds both a TextView and a WebView. A block containing a closing iframe tag is loaded
 * into the WebView as raw HTML, and any other block is parsed as Markdown by RichText into the
 * TextView. A ViewHolder is filled by xUtils injection and set up once for each inflated row, then
 * kept in the row's tag for reuse.
 */
package cn.zalradex.chuwo.Home.Adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.zalradex.chuwo.R;

import com.zzhoujay.richtext.RichText;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DissertationDetailslAdapter extends android.widget.BaseAdapter {

    private Context context;
    /**
     * The caller's list is held by reference and read on each getCount and getItem call.
     */
    private List<String> contentData;

    public DissertationDetailslAdapter(Context context, List<String> contentData) {
        this.context = context;
        this.contentData = contentData;
    }

    @Override
    public int getCount() {
        return contentData.size();
    }

    @Override
    public Object getItem(int position) {
        return contentData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id follows the position, not the content.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder vh;
        // A row is inflated and given a holder only when there is no view to recycle; otherwise
        // the holder stored in the tag is reused.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.dissertation_detailsl_item, null);
            // After the holder is built, the row blocks its children, the WebView included, from
            // taking focus, so the row itself takes focus; the holder is then stored in the tag.
            vh = new ViewHolder(convertView);
            ((ViewGroup) convertView)
                    .setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Visibility is set in both branches because a recycled row may have shown the other kind
        // of content.
        if (contentData.get(position).contains("</iframe>")) {
            vh.itemText.setVisibility(View.GONE);
            vh.itemWeb.setVisibility(View.VISIBLE);
            // The HTML loads with a null base URL, as UTF-8 text/html.
            vh.itemWeb.loadDataWithBaseURL(null, contentData.get(position), "text/html", "utf-8", null);
            vh.itemWeb.setWebChromeClient(new WebChromeClient());
        } else {
            vh.itemWeb.setVisibility(View.GONE);
            vh.itemText.setVisibility(View.VISIBLE);
            RichText.fromMarkdown(contentData.get(position)).into(vh.itemText);
        }
        return convertView;
    }

    class JsObject {
        @Override
        @JavascriptInterface
        public String toString() {
            return "injectedObject";
        }

        @JavascriptInterface
        public void clickOnJoinEvent() {

        }
    }

    /**
     * xUtils assigns these fields from their ViewInject ids when the constructor calls inject, so
     * they are null until then.
     */
    static class ViewHolder {
        @ViewInject(R.id.item_text)
        TextView itemText;
        @ViewInject(R.id.item_web)
        WebView itemWeb;

        ViewHolder(View view) {
            x.view().inject(this, view);
            // Applied once per inflated row: zoom controls, wide viewport with overview fit,
            // JavaScript, DOM storage, geolocation and form data, with file access turned off.
            itemWeb.getSettings().setBuiltInZoomControls(true);
            itemWeb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            itemWeb.getSettings().setUseWideViewPort(true);
            itemWeb.getSettings().setLoadWithOverviewMode(true);
            itemWeb.getSettings().setSavePassword(true);
            itemWeb.getSettings().setSaveFormData(true);
            itemWeb.getSettings().setJavaScriptEnabled(true);
            itemWeb.getSettings().setGeolocationEnabled(true);
            itemWeb.getSettings().setDomStorageEnabled(true);
            itemWeb.getSettings().setSupportZoom(true);
            itemWeb.getSettings().setAllowFileAccess(false);// 设置不可以访问文件
            itemWeb.getSettings().setLoadWithOverviewMode(true);
            // setMixedContentMode exists only from Lollipop on, hence the version check;
            // compatibility mode lets a secure page load some insecure content.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                itemWeb.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
        }
    }
}
