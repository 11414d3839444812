package cn.zalradex.chuwo.Commonality;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.zalradex.chuwo.Commonality.Base.BaseAppCompatActivity;
import cn.zalradex.chuwo.Commonality.util.CircleReportChromeClient;
import cn.zalradex.chuwo.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * In-app browser: shows the page at the "WebUrl" extra under the "TitleName" title. The "Joint"
 * flag that one caller passes is not read: nothing says what it joins.
 */
@ContentView(R.layout.activity_web_view)
public class WebViewActivity extends BaseAppCompatActivity {

    @ViewInject(R.id.title_name)
    TextView titleName;
    @ViewInject(R.id.web_view)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleName.setText(getIntent().getStringExtra("TitleName"));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open inside this view instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new CircleReportChromeClient());
        webView.loadUrl(getIntent().getStringExtra("WebUrl"));
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
