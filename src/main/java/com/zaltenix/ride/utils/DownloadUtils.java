/*
 * Downloads an APK through the system DownloadManager and opens the package installer when it
 * finishes. downloadAPK looks up a download id saved in SPUtils. If one exists, it checks that
 * download's status and enqueues a new one only when the old one is not pending, running or
 * successful; a finished one is installed during that check. download enqueues the request, saves
 * its id and registers a receiver for the completion broadcast. That receiver unregisters itself
 * and re-checks the status, which starts the install on success.
 */
package com.zaltenix.ride.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

/**
 * 描述：下载APK，安装的工具类
 */

public class DownloadUtils {
    private static final String TAG = "DownloadUtils";
    private DownloadManager downloadManager;
    private long downloadId;
    private Context mContext;

    public DownloadUtils(Context context) {
        mContext = context;
    }

    /**
     * 下载新版本
     */
    public void downloadAPK(String url, String name) {
        //创建下载任务
        downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);

        // This local shadows the field; only download() assigns the field that the receiver later
        // reads. A saved value of -1 means no earlier download.
        long downloadId = SPUtils.getInstance(mContext).takeDownloadId();

        if (downloadId != -1) {
            //之前下载过
            boolean downloading = checkStatus(downloadId);
            if (!downloading) {
                //如果不在下载中，重新下载
                download(url, name);
            }
        } else {
            //之前没下载过
            download(url, name);
        }
    }

    /**
     * 下载
     */
    private void download(String url, String name) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // 漫游时不允许下载
        request.setAllowedOverRoaming(false);
        // Keeps a system notification showing progress while the download runs.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle("顺风车新版本");
        request.setDescription("正在下载中...");
        request.setVisibleInDownloadsUi(true);
        request.setDestinationInExternalPublicDir
                (Environment.DIRECTORY_DOWNLOADS, name);
        // The returned id is the key for later status queries, removal and fetching the file URI.
        downloadId = downloadManager.enqueue(request);
        //把这次下载的id保存
        SPUtils.getInstance(mContext).saveDownloadId(downloadId);
        // The receiver is registered after enqueueing and is unregistered on its first broadcast,
        // so each download() call uses it once.
        mContext.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //收到下载完成的广播后检查状态
            mContext.unregisterReceiver(this);
            checkStatus(downloadId);
        }
    };

    /**
     * 检查状态
     */
    private boolean checkStatus(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        // The finally block closes this cursor on every path, including the early returns inside
        // the switch.
        Cursor c = downloadManager.query(query);
        try {
            // No row means the saved id no longer exists, for example after removal. The method
            // then returns false and the caller downloads again.
            if (c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                switch (status) {
                    case DownloadManager.STATUS_PAUSED:
                        Log.e(TAG, "checkStatus: 下载暂停");

                        // A paused download is deleted and reported as not in progress, so
                        // downloadAPK starts a fresh one.
                        downloadManager.remove(downloadId);
                        return false;
                    case DownloadManager.STATUS_PENDING:
                        Log.e(TAG, "checkStatus: 下载延迟");
                        return true;
                    case DownloadManager.STATUS_RUNNING:
                        Log.e(TAG, "checkStatus: 正在下载");
                        return true;
                    // Returning true here also stops downloadAPK from downloading again when the
                    // earlier file is already complete.
                    case DownloadManager.STATUS_SUCCESSFUL:
                        //下载完成
                        installAPK(downloadId);
                        return true;
                    case DownloadManager.STATUS_FAILED:
                        //下载失败
                        downloadManager.remove(downloadId);
                        // After a failed entry is removed, control reaches the final return false,
                        // which triggers a re-download from downloadAPK.
                        break;
                }
            }
        } finally {
            c.close();
        }
        return false;
    }

    /**
     * 下载到本地后执行安装
     */
    private void installAPK(long downloadId) {
        //获取下载文件的Uri
        Uri downloadFileUri = downloadManager.getUriForDownloadedFile(downloadId);
        // The URI is null when the download is missing or not successful, and in that case nothing
        // is launched.
        if (downloadFileUri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The APK MIME type makes the system route this view intent to the package installer.
            intent.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
            // NEW_TASK is required because mContext may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }
}
