/*
 * Non-cancelable update dialog that shows a version and description, downloads an APK with
 * ApkDownloader into app-private storage, and hands it to ApkDownloader.install. onCreate sets the
 * layout and a transparent background, then initView binds the views, clears any old APK at the
 * fixed path and wires up the buttons. The update button hides mLinearLayout, shows the progress
 * bar and starts downLoadApk, whose callbacks update the percentage text and then either close the
 * dialog or show mLinearLayout again. mustUpdate, compared as the string "false", decides whether
 * skipping is offered and whether the dialog closes after install.
 */
package com.yk.wifi.measurement.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yk.wifi.measurement.R;
import com.yk.wifi.measurement.util.ToastUtils;

import java.io.File;

import toolkit.FeedbackKit.download.ApkDownloader;

public class UpdateDialogCS extends Dialog {
    public TextView mBtUpdate, mBtNoUpdate;
    public Activity context;

    public ProgressBar numberProgressPar;

    public LinearLayout mLinearLayout;

    public TextView mTvUpgrade;

    public String version;

    public String description;

    public File saveDir = null;

    public String apkUrl;

    public Linstener mLinstener;

    public Window mDialogWindow;

    public String mPath;

    public String mustUpdate;



    /**
     * The arguments are only stored here; views are bound later in onCreate, so no UI field is
     * usable until the dialog is first shown.
     */
    public UpdateDialogCS(Activity context, String version, String description, String apkUrl, String mustUpdate) {
        super(context, R.style.UpdateDialogTheme);
        this.context = context;
        this.version = version;
        this.description = description;
        this.mustUpdate = mustUpdate;
        this.apkUrl = apkUrl;
    }

    /**
     * Must run after setContentView, otherwise every findViewById returns null; onCreate keeps
     * that order.
     */
    private void initView() {
        mBtUpdate = findViewById(R.id.bt_update);
        mBtNoUpdate = findViewById(R.id.bt_no_update);
        TextView tvVersion = findViewById(R.id.tv_update_version);
        TextView tvDescription = findViewById(R.id.tv_update_description);
        mTvUpgrade = findViewById(R.id.tv_update_version_upgrade);
        numberProgressPar = findViewById(R.id.numberProgressBar);
        mLinearLayout = findViewById(R.id.layout_progress);

        tvVersion.setText("V"+version);
        tvDescription.setText(description);
        mBtNoUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateDialogCS.this.dismiss();
            }
        });

        //下载路径,先删除上个版本,再下新版本
        String filePath = context.getFilesDir().getAbsolutePath() + "/xiya/xiya.apk";
        // Clearing first means a stale file or a directory at that path cannot mix with the new
        // download.
        RecursionDeleteFile(new File(filePath));
        // The APK is saved in the app's own files, which need no SD card, at the path just cleared
        saveDir = new File(filePath);
        // This only warns with a toast; the download target is internal storage, so the flow
        // continues either way.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.showShort("SDCard不存在或者写保护");
        }
        // Only the exact string "false" shows the skip button; null or any other value, such as
        // "true", hides it and forces the update.
        if("false".equals(mustUpdate)){
            mBtNoUpdate.setVisibility(View.VISIBLE);
        }else {
            mBtNoUpdate.setVisibility(View.GONE);
        }
        mBtUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showShort("开始下载");
                numberProgressPar.setVisibility(View.VISIBLE);
                mLinearLayout.setVisibility(View.GONE);
                downLoadApk();
            }
        });
    }
    
    
    /**
     * Depth-first: children are deleted before their directory, since File.delete fails on a
     * non-empty directory. Delete results are ignored, and a missing path matches neither branch,
     * so nothing happens.
     */
    public void RecursionDeleteFile(File file){
        if(file.isFile()){
            file.delete();
            return;
        }
        if(file.isDirectory()){
            File[] childFile = file.listFiles();
            if(childFile == null || childFile.length == 0){
                file.delete();
                return;
            }
            for(File f : childFile){
                RecursionDeleteFile(f);
            }
            file.delete();
        }
}

    public void downLoadApk() {
        ApkDownloader.with(context)
                .load(apkUrl)
                .path(saveDir.getAbsolutePath())
                .callback(new ApkDownloader.DownloadCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(String path) {
                        mTvUpgrade.setText("升级中(" + 100 + "%)");
                        numberProgressPar.setProgress(100);
                        // Installs from the path the downloader reports, not from saveDir.
                        ApkDownloader.install(context, path, new ApkDownloader.InstallCallback() {
                            @Override
                            public void onSuccess() {
                                // An optional update closes after a successful install; a forced
                                // one stays open, clearing the text, hiding the bar and showing
                                // mLinearLayout again.
                                if("false".equals(mustUpdate)){
                                    dismiss();
                                }else {
                                    mTvUpgrade.setText("");
                                    numberProgressPar.setVisibility(View.GONE);
                                    mLinearLayout.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onFail(Exception error) {
                                System.out.println("错误信息: " + error.getMessage());
                                numberProgressPar.setVisibility(View.GONE);
                                mLinearLayout.setVisibility(View.VISIBLE);
                            }
                        });
                    }

                    @Override
                    public void onLoading(long total, long current) {
                        // The percentage is computed in long before the int cast, so large byte
                        // counts don't overflow; integer division truncates, e.g. current 1 of
                        // total 3 gives 100/3 = 33%.
                        mTvUpgrade.setText("升级中(" + (int) (100 * current / total) + "%)");
                        numberProgressPar.setProgress((int) (100 * current / total));
                    }

                    @Override
                    public void cancle() {

                    }

                    @Override
                    public void onFail(Exception error) {
                        // A failed download restores mLinearLayout and hides the bar, leaving the
                        // dialog open with the old APK already deleted.
                        numberProgressPar.setVisibility(View.GONE);
                        mLinearLayout.setVisibility(View.VISIBLE);
                    }
                }).start();

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_update);
        // The back key and outside touches cannot close the dialog; only the skip button or a
        // successful optional install dismisses it.
        setCancelable(false);
        // 设置背景透明
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView();

    }

    public interface Linstener {
        void onClick(View view);
    }

    public void setDismissListener(Linstener linstener) {
        this.mLinstener = linstener;
    }
}
