package cn.zalradex.chuwo.Commonality;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import cn.zalradex.chuwo.Commonality.downlaod.DownLoadHelper;
import cn.zalradex.chuwo.Commonality.http.OneHttpClient;
import cn.zalradex.chuwo.Commonality.util.Log;
import cn.zalradex.chuwo.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Process-wide state: the settings store, the image options, the download database and the
 * WeChat API. onCreate fills them before any activity is built, because several activities read
 * them in field initialisers.
 */
public class ChuWoApplication extends Application {

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private static ChuWoApplication instance;

    /**
     * Settings and session store (NightMode, Token, TTL, Refresh_TTL, SelfInfo, ...).
     */
    public static SharedPreferences cw_setting_config;

    /**
     * Options for every displayImage call: a placeholder shows while loading and stays for an
     * empty or failed URL.
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.image_placeholder)
            .showImageForEmptyUri(R.drawable.image_placeholder)
            .showImageOnFail(R.drawable.image_placeholder)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * The offline-cache database (table Info_VideoDownload).
     */
    public static DownLoadHelper helper;

    private IWXAPI wxApi;

    public static ChuWoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        cw_setting_config = getSharedPreferences("cw_setting_config", MODE_PRIVATE);
        helper = new DownLoadHelper(this);
        x.Ext.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        wxApi.registerApp(WX_APP_ID);
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }

    /**
     * Downloads the media of vid (authorised by playAuth) into the app's files and keeps the
     * Info_VideoDownload row of that v_id up to date: progress 0–100 while loading, then
     * is_finish "1" and save_path. OfflineCacheActivity polls that row.
     */
    public void startVideoDownload(String title, final String vid, String playAuth) {
        Log.e("startVideoDownload", title + " " + vid);
        File dir = new File(getFilesDir(), "video");
        dir.mkdirs();
        final String savePath = new File(dir, vid + ".mp4").getAbsolutePath();
        RequestParams params = new RequestParams(OneHttpClient.HOST + "/vod/media");
        params.addQueryStringParameter("vid", vid);
        params.addQueryStringParameter("playauth", playAuth);
        params.setSaveFilePath(savePath);
        params.setAutoRename(false);
        params.setAutoResume(false);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (total > 0) {
                    helper.getWritableDatabase().execSQL("UPDATE Info_VideoDownload SET progress = ? WHERE v_id = ?",
                            new String[]{"" + (int) (current * 100 / total), vid});
                }
            }

            @Override
            public void onSuccess(File result) {
                helper.getWritableDatabase().execSQL("UPDATE Info_VideoDownload SET progress = ?, is_finish = ?, save_path = ? WHERE v_id = ?",
                        new String[]{"100", "1", result.getAbsolutePath(), vid});
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("startVideoDownload", ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
