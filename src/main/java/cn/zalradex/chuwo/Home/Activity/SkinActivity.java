/*
 * Reads the intent extras once in onCreate, in this order: an optional title, then either a local
 * file path or a stream address built on the server host. It starts playback at once with a media
 * controller anchored to the video view, and stops playback in onDestroy.
 */
package cn.zalradex.chuwo.Home.Activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import cn.zalradex.chuwo.Commonality.Base.BaseAppCompatActivity;
import cn.zalradex.chuwo.Commonality.http.OneHttpClient;
import cn.zalradex.chuwo.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 视频播放: "type" "localSource" plays the downloaded file at "url"; "authInfo" streams the media
 * of "vid" authorised by "playauth".
 */
@ContentView(R.layout.activity_skin)
public class SkinActivity extends BaseAppCompatActivity {

    @ViewInject(R.id.title_name)
    TextView titleName;
    @ViewInject(R.id.video_view)
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without "VideoName" the title keeps the layout's text.
        if (getIntent().getStringExtra("VideoName") != null) {
            titleName.setText(getIntent().getStringExtra("VideoName"));
        }
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // A missing or different "type" takes the streaming branch. Calling equals on the constant
        // keeps a null extra from throwing.
        if ("localSource".equals(getIntent().getStringExtra("type"))) {
            videoView.setVideoPath(getIntent().getStringExtra("url"));
        } else {
            // Builds HOST + "/vod/media?vid=…&playauth=…", with each value encoded by
            // appendQueryParameter.
            videoView.setVideoURI(Uri.parse(OneHttpClient.HOST + "/vod/media").buildUpon()
                    .appendQueryParameter("vid", getIntent().getStringExtra("vid"))
                    .appendQueryParameter("playauth", getIntent().getStringExtra("playauth"))
                    .build());
        }
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped before super.onDestroy() so the player ends ahead of the activity's
        // own teardown.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
