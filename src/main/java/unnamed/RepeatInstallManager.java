package unnamed;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

/**
 * Offers again the install of an APK that the user downloaded, within the limits config sets.
 */
public class RepeatInstallManager {
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    public boolean enabled;
    public long newUserShieldDuration;
    public int remainingTodayCount;
    public long lastInstallTime;
    public long installInterval;

    /**
     * Opens the installer for the newest APK download that completed; counts it when asked.
     */
    public void tryInstall(boolean count) {
        Context context = AppContextHolder.context;
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long newest = -1L;
        Cursor cursor = downloadManager.query(new DownloadManager.Query());
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                    String localUri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
                    if (status == DownloadManager.STATUS_SUCCESSFUL && localUri != null && localUri.endsWith(".apk")
                            && id > newest) {
                        newest = id;
                    }
                }
            } finally {
                cursor.close();
            }
        }
        Uri uri = newest == -1L ? null : downloadManager.getUriForDownloadedFile(newest);
        if (uri == null) {
            Logger.log("app_repeat_install", "no apk downloaded");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_TYPE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (count) {
            remainingTodayCount--;
            lastInstallTime = System.currentTimeMillis();
        }
    }

    public static class Holder {
        public static final RepeatInstallManager INSTANCE = new RepeatInstallManager();
    }
}
