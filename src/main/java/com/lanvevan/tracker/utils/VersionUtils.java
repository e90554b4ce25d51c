/*
 * Drives in-app update offers. downloadNewVersion checks an offer against the ignored version and
 * the cached force-update entry in SettingsUtil. It then shows a VersionDialog: confirming opens
 * the store listing through toGooglePlay, and dismissing records the version as ignored. A second
 * path queues the APK at mUrlString with DownloadManager, and DownLoadCompleteReceiver starts the
 * package installer when the broadcast for the queued id arrives. When isCancle is true, set
 * through setCancle, it stops both the offer and the install.
 */
package com.lanvevan.tracker.utils;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.common.ShareData;
import com.lanvevan.tracker.model.AppUpdataEntry;
import com.lanvevan.tracker.views.dialog.VersionDialog;

import java.io.File;
import java.util.List;

/*
 * 升级应用
 * */
public class VersionUtils {
    private static final String TAG = "VersionUtils";
    private Context mContext;
    private String mUrlString;
    /**
     * Holds the file name under the Downloads folder. downloadApk sets it and installApk reads it,
     * so installApk needs downloadApk to have run first.
     */
    private String mPath;
    private List<String> mDetails;
    /**下载的id*/
    private long mDownloadId;
    /** DownloadReceiver */
    private DownLoadCompleteReceiver receiver;
    private boolean isCancle = false;

    public VersionUtils(Context mContext, String mUrlString, List<String> mDetail) {
        this.mContext=mContext;
        this.mUrlString = mUrlString;
        this.mDetails = mDetail;
        // The receiver is created once here but only registered inside downloadApk.
        receiver = new DownLoadCompleteReceiver();
    }


    private void downloadApk(){
        //注册广播
        mContext.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mUrlString));
        //指定在WIFI状态下，执行下载操作
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        //下载时，通知栏显示途中
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        //下载标题
        request.setTitle(mContext.getString(R.string.it_app_name));
        request.setDescription("downloading...");
        //是否允许漫游
        request.setAllowedOverRoaming(false);
        // The timestamp prefix gives each download its own name, so a repeated download does not
        // reuse an earlier file.
        mPath = System.currentTimeMillis() + "myApp.apk";
        //保存到sdcard的download目录
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, mPath);
        // 将下载请求加入下载队列
        mDownloadId = ((DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
    private void installApk(){
        if(isCancle) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String type = "application/vnd.android.package-archive";
        intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/download/" + mPath)), type);
        mContext.startActivity(intent);
    }

    /**
     * Does nothing without a context or when cancelled. A null offer or a null record clears the
     * cached force-update entry and stops there.
     */
    public void downloadNewVersion(final AppUpdataEntry newAppInfo) {
        if (mContext == null){
            return;
        }
        if (isCancle) {
            return;
        }
        ShareData shareData = new ShareData(mContext);
        if (newAppInfo == null || newAppInfo.getRecord() == null){
            /*新版本信息为空，取消强制更新版本缓存信息*/
            SettingsUtil.setForceUpdateVersionInfo(shareData,null);
            return;
        }
        // Only the value 1 marks a forced update; any other value is treated as optional.
        boolean force = newAppInfo.getRecord().getForceupdate() == 1;
        if (!force){ /*非强制更新信息 需要判断用户已忽略的版本号*/
            String ignoredVersion = SettingsUtil.getIgnoredNewVersion(shareData);
            // This is an exact text match, so "1.2" and "1.2.0" count as different versions here.
            // compareVersion, by contrast, treats the longer one as newer.
            if (newAppInfo.getRecord().getVersion().equals(ignoredVersion)){
                Log.i(TAG,"User already ignored version:"+ignoredVersion);
                return;
            }else {/*取消忽略版本*/
                SettingsUtil.setIgnoredNewVersion(shareData,"");
            }
        }else {/*重置强制更新版本缓存*/
            SettingsUtil.setForceUpdateVersionInfo(shareData,null);
        }
        // After the forced branch the cache is already empty, so this only affects non-forced
        // offers. Versions are compared part by part, see compareVersion.
        AppUpdataEntry lastForceUpdate = SettingsUtil.getForceUpdateVersionInfo(shareData);
        if (lastForceUpdate != null){
            if (compareVersion(lastForceUpdate.getRecord().getVersion(), newAppInfo.getRecord().getVersion()) < 0){
                SettingsUtil.setForceUpdateVersionInfo(shareData,null);
            }
        }
        VersionDialog versionDialog = new VersionDialog(mContext);
        versionDialog.setTitle(mContext.getString(R.string.newVersion)).setRightBtnText(mContext.getString(R.string.updateNow)).
                setContent(mDetails);
        versionDialog.setForceUpdate(force);
        // A forced offer hides the left button, while an optional offer keeps it.
        if (force){
            versionDialog.setLeftBtnGone();
        }
        // Cancel or a tap outside the dialog stores the version as ignored, even for a forced
        // offer. For a forced offer it also caches the whole entry, which stays there until a
        // later forced offer, a null offer or a newer non-forced offer clears it.
        versionDialog.setmDialogLisTener((type) -> {
            if(type == Constants.DialogOperationDone){
                /**update now*/
                toGooglePlay();
            }else if (type == Constants.DialogOperationClickSpace || type == Constants.DialogOperationCancel){
                /*忽略该版本号*/
                SettingsUtil.setIgnoredNewVersion(shareData,newAppInfo.getRecord().getVersion());
                if (force){
                    SettingsUtil.setForceUpdateVersionInfo(shareData,newAppInfo);
                }
            }
        });
        versionDialog.showDialog();
    }

    /**
     * 下载完成后的回调
     */
    private class  DownLoadCompleteReceiver extends  BroadcastReceiver{
        public void onReceive(Context context, Intent intent){
            String action = intent.getAction();
            if(action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
                long completeDownLoadId  = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if(isCancle)  return;
                // Other downloads in the system send the same broadcast; only the one whose id
                // equals mDownloadId triggers the install.
                if (mDownloadId == completeDownLoadId){
                    // Unregistering before installApk means this receiver handles the completed
                    // download only once.
                    mContext.unregisterReceiver(receiver);//unregisterReceiver
                    installApk();
                }
            }else if(action.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)){

            }
        }
    }

    public void toGooglePlay(){
        try {
            String packageName = mContext.getPackageName();
            CommonUtils.showAppInMarket(mContext,packageName);
            Toast.makeText(mContext,mContext.getString(R.string.googleplayUpdateTips),Toast.LENGTH_LONG).show();
        }catch (ActivityNotFoundException exception){
            Log.e(TAG,"GoogleMarket Intent not found");
        }
    }

    /**
     * Compares dotted versions part by part. Of two numeric parts of different length the longer
     * is the larger, so "2.10.0" is newer than "2.9.0"; other parts compare as text. Below 0: v1
     * is older.
     */
    public static int compareVersion(String v1, String v2) {
        String[] parts1 = v1.split("\\."), parts2 = v2.split("\\.");
        // Only positions present in both strings are compared. For "1.2" against "1.2.1", both
        // parts tie, and the length difference 2 - 3 = -1 decides, so the shorter version is
        // older.
        for (int i = 0; i < Math.min(parts1.length, parts2.length); i++) {
            // Numeric parts of equal length use compareTo, which orders them numerically, for
            // example "09" < "10". A non-numeric part such as "1a" against "10" is compared by
            // character code, and 'a' > '0', so "1a" counts as newer.
            int result = parts1[i].length() != parts2[i].length() && parts1[i].matches("\\d+") && parts2[i].matches("\\d+")
                    ? parts1[i].length() - parts2[i].length() : parts1[i].compareTo(parts2[i]);
            if (result != 0) {
                return result;
            }
        }
        return parts1.length - parts2.length;
    }

    public boolean isCancle() {
        return isCancle;
    }

    public void setCancle(boolean cancle) {
        this.isCancle = cancle;
    }
}
