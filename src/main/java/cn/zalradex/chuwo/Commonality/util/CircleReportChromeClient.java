package cn.zalradex.chuwo.Commonality.util;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Passes WebView file-chooser requests on to a WebCall. While no WebCall is set, the older
 * overloads' request goes nowhere and onShowFileChooser leaves the request to WebView.
 */
public class CircleReportChromeClient extends WebChromeClient {

    public void setWebCall(WebCall webCall) {
        this.webCall = webCall;
    }

    private WebCall webCall;
    /**
     * These openFileChooser overloads are not part of the public WebChromeClient API. Older
     * WebView versions find them by signature, so the parameter lists must stay exactly as they
     * are. All of them end up here, and the accept type and capture values are dropped.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        if(webCall!=null){
            webCall.fileChose(uploadMsg);
        }
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        openFileChooser(uploadMsg, "");

    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        openFileChooser(uploadMsg, acceptType);
    }

    public interface WebCall {
        public void fileChose(ValueCallback<Uri> uploadMsg);



        /**
         * 处理安卓5.0以上版本的图片上传回调
         *
         * @param filePathCallback
         */
        public void fileChose5(ValueCallback<Uri[]> filePathCallback);
    }

    /**
     * 处理安卓5.0以上版本的图片上传回调
     *
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        System.out.println("onShowFileChooser-------------------------");
        if (webCall != null) {
            webCall.fileChose5(filePathCallback);
        }
        // Returning true tells WebView the chooser is handled, so filePathCallback has to be
        // called eventually, with null to cancel. With no WebCall, false lets WebView cancel it.
        return webCall != null;
    }
}
