/*
 * Downloads a PDF through the system DownloadManager and shows it in a PDFView. The URL, file
 * name, title and session cookie all come from intent extras. initViews starts the download behind
 * a progress dialog and registers a receiver for the completion broadcast. When the broadcast's id
 * matches the enqueued one, the receiver opens the file from the app's external downloads folder.
 * On versions below KitKat it first requests read permission, and the permission result either
 * opens the file or shows a notice. The receiver is unregistered in onDestroy.
 */
package evlanex.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import app.log.RdLog;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.evlanex.securities.mBroker.R;

import java.io.File;

public class PdfViewActivity extends BaseActivity {

    private ProgressDialog progressDialog = null;
    private PDFView pdfView = null;
    private String downloadUrl = "";
    private String fileName = "";
    /**
     * Sent unchanged as the Cookie header of the download request.
     */
    private String sessionId = "";
    /**
     * -1 until enqueue returns the real id, which the receiver compares against.
     */
    private long downloadId = -1;

    // 下載完成後廣播
    private final BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            RdLog.info("RDLOG","onDownloadComplete");
            // 取消進度訊息
            if (progressDialog != null){
                progressDialog.dismiss();
                progressDialog = null;
            }
            long completedDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (completedDownloadId == downloadId) {
                //讀取pdf檔
                // 3. 打開下載好的 PDF 檔案
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    // Android 4.4 以下需要申請READ_EXTERNAL_STORAGE權限
                    if(ContextCompat.checkSelfPermission(PdfViewActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        // Request code 100 is handled in onRequestPermissionsResult, which opens
                        // the same file once permission is granted.
                        ActivityCompat.requestPermissions(PdfViewActivity.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                100);
                        return;
                    }
                }
                // Built from the same folder and fileName given to
                // setDestinationInExternalFilesDir, so it points at the downloaded file.
                File pdfFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/" + fileName);
                openPdf(pdfFile);
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.mbkapp_layout_activity_pdfview;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The title is the Enter_Point extra, or empty when it is absent.
        setTitleText(getEnterPoint());    // 在標題列顯示名稱

        pdfView = findViewById(R.id.pdfView);
        downloadUrl = getDownloadUrl();
        fileName = getFileName();
        sessionId = getSessionId();
        // 下載檔案
        startDownload(downloadUrl, fileName);

        // 1. 註冊下載完成廣播
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered after enqueue and kept until onDestroy.
        registerReceiver(downloadCompleteReceiver, filter);

    }

    @Override
    protected void onSetup() {

    }

    @Override
    protected void onFragmentsAdded() {

    }

    @Override
    protected void addFragments(FragmentManager fragmentManager) {

    }

    @Override
    protected void clearMessages() {

    }

    @Override
    protected boolean handleUiMessage(Message message) {
        return false;
    }

    /**
     * Each extra getter returns an empty string when there are no extras or the key is missing,
     * never null.
     */
    private String getEnterPoint(){
        String Enter_Point = "";
        Bundle extras = getIntent().getExtras();
        if(extras!=null && extras.getString("Enter_Point") != null){
            Enter_Point = extras.getString("Enter_Point");
        }
        return Enter_Point;
    }


    private String getDownloadUrl(){
        String downloadUrl = "";
        Bundle extras = getIntent().getExtras();
        if(extras!=null && extras.getString("DownloadUrl") != null){
            downloadUrl = extras.getString("DownloadUrl");
        }
        return downloadUrl;
    }

    private String getFileName(){
        String fileName = "";
        Bundle extras = getIntent().getExtras();
        if(extras!=null && extras.getString("FileName") != null){
            fileName = extras.getString("FileName");
        }
        return fileName;
    }

    private String getSessionId(){
        String SessionID = "";
        Bundle extras = getIntent().getExtras();
        if(extras!=null && extras.getString("SessionID") != null){
            SessionID = extras.getString("SessionID");
        }
        return SessionID;
    }


    /**
     * Any earlier dialog is closed and replaced; the indeterminate dialog has no cancel option
     * here, so it stays until the receiver closes it.
     */
    private void startDownload(String url, String filename){
        // 1. 顯示進度對話
        if (progressDialog != null){
            progressDialog.dismiss();
        }
        progressDialog = ProgressDialog.show(PdfViewActivity.this,
                this.getString(R.string.mbroker_app_name),
                "下載中...", true);

        // An empty or malformed URL from the extras is passed on as is; enqueue decides whether it
        // is accepted.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        //設定MIME type
        request.setMimeType("application/pdf");
        // 攜帶上 cookies
        request.addRequestHeader("Cookie", sessionId);
        request.setDescription("下載中...");
        request.setTitle(filename);
        request.allowScanningByMediaScanner();
        // The system notification shows during the download and stays after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // 存到 App 私有的下載目錄
        request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, filename);

        DownloadManager dm = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);
        // 2. 開始下載
        // Start the download
        downloadId = dm.enqueue(request);
    }

    private void openPdf(File file) {
        try {
            // Opens at page 0 with swipe, double tap, a scroll handle and 5 units of spacing
            // between pages. Any exception is only printed, leaving the view empty.
            PDFView.Configurator configurator = pdfView.fromFile(file);

            configurator.defaultPage(0);

            configurator.enableSwipe(true);
            configurator.enableDoubletap(true);

            configurator.scrollHandle(new DefaultScrollHandle(this));

            configurator.spacing(5);

            configurator.load();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean checkPermission(String permission, String dialogMessage){
        // Returns true after showing an informational dialog when the permission is still missing,
        // and false when it is granted; the dialog only closes itself.
        if (ContextCompat.checkSelfPermission(this, permission)
                != PackageManager.PERMISSION_GRANTED) {
            //若權限被拒絕，告知使用者相關權限資訊
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(getString(R.string.mbroker_app_name))
                    .setCancelable(false)
                    .setMessage(dialogMessage)
                    .setPositiveButton(getString(R.string.mbkapp_string_dialog_confirm_text),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();
        // 8. 離開時註銷下載完成廣播
        unregisterReceiver(downloadCompleteReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 100 comes from the receiver's request. If the permission is still denied only
            // the notice appears; otherwise the downloaded file is opened.
            case 100: {
                // 權限仍被拒絕時只顯示提示
                if(checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                        "尚有權限被禁止，請開啟讀取檔案所需權限")) {
                }else{
                    File pdfFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/" + fileName);
                    openPdf(pdfFile);
                }
            }
            break;
        }
    }
}
