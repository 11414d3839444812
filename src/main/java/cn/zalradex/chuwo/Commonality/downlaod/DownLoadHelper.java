/*
 * Creates and opens the local SQLite database download.db at schema version 1, which holds a
 * single table of offline video download records.
 */
package cn.zalradex.chuwo.Commonality.downlaod;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//文件下载
public class DownLoadHelper extends SQLiteOpenHelper {
    private static final String TAG = "DownloadHelper";
    private final static String SQL_NAME = "download.db";
    private final static int DOWNLOAD_VERSION = 1;

    public DownLoadHelper(Context context) {
        super(context, SQL_NAME, null, DOWNLOAD_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With TEXT affinity, numbers written to progress and is_finish are stored as text.
        db.execSQL("CREATE TABLE Info_VideoDownload(_id TEXT PRIMARY KEY, title TEXT, summary TEXT, first_cover TEXT, save_path TEXT, v_id TEXT, play_auth TEXT, progress TEXT, is_finish TEXT)");
    }

    /**
     * Runs only when DOWNLOAD_VERSION is higher than the version stored in an existing database
     * file.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
