/*
 * Shows a full-screen update prompt and, once the user accepts, downloads an APK into a folder on
 * external storage and hands it to the system installer. The constructor stores state and msg and
 * then calls initView, which turns the "##"-separated message into a numbered list and wires the
 * buttons that match state. onClick tells the listener what was chosen and then either starts the
 * download or dismisses. startDownLoad runs DownloadFilesTask, whose background step calls
 * downLoadFile and then InstallApk if the file exists. While the file downloads, speed, percent
 * and elapsed time travel to the UI through mHandler, which formats the time with formatTime.
 */
package com.talvevik.caiqiuba.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvevik.caiqiuba.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdatePopupWindow extends PopupWindow implements OnClickListener {


    static Button downloadButton;
    static TextView downloadingInfo;
    private Context context;
    private View mMenuView;
    private TextView title, updateMsg;
    private RelativeLayout updateReA, updateReB, refuseRe, updateA, updateB;
    private ImageView cancle;
    private setDelectBankPopupWindowListener setDelectBankPopupWindowListener;

    ProgressBar progressBar;
    /**
     * Joined to rootDirectry in downLoadFile, so every download writes to the same path and
     * replaces the previous file.
     */
    final String fileName = "TalveVik.apk";
    /**
     * Computed once, when the class loads, from the external storage path; downLoadFile creates
     * this directory and startDownLoad shows it in a toast.
     */
    public static final String rootDirectry = Environment.getExternalStorageDirectory().getPath() + "/TalveVik" + "/caiqiuba";

    private String msg, downloadUrl = "";
    /**
     * 0 selects the layout with the cancel icon and update_b; any other value uses update_re_a and
     * refuse_re.
     */
    private int state;

    /**
     * Must be called before a confirm or refuse button is tapped, since onClick calls the listener
     * without a null check.
     */
    public void setSetDelectBankPopupWindowListener(setDelectBankPopupWindowListener setDelectBankPopupWindowListener) {
        this.setDelectBankPopupWindowListener = setDelectBankPopupWindowListener;
    }

    // 显示下载速度、进度和已用时间
    Handler mHandler = new Handler() {
        // obj carries the speed in KB/s, arg1 the percent and arg2 the elapsed seconds, so obj
        // 120, arg1 45, arg2 75 shows "120KB/S  45% 1min 15s".
        public void handleMessage(Message msg) {
            downloadingInfo.setText(msg.obj + "KB/S  " + msg.arg1 + "% " + formatTime(msg.arg2));
            int progressvalue = msg.arg1;
        }
    };

    /**
     * Values under 60 print as seconds only, e.g. 42 gives "42s"; otherwise whole minutes and the
     * remainder, e.g. 125 gives "2min 5s". Negative input takes the first branch.
     */
    public static String formatTime(int time) {
        if (time < 60) {
            return time + "s";
        }
        return time / 60 + "min " + time % 60 + "s";
    }


    public UpdatePopupWindow(final Activity context, int state, String msg, String downloadUrl) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popwindow_update, null);
        // state and msg must be assigned before initView, which reads both; context and
        // downloadUrl are set afterwards because initView does not use them.
        this.state = state;
        this.msg = msg;
        initView();
        this.context = context;
        this.downloadUrl = downloadUrl;
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.mypopwindow_anim_style);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x4C000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

    }

    @SuppressLint("NewApi")
    public void initView() {

        updateMsg = (TextView) mMenuView.findViewById(R.id.updatemsg);
        title = (TextView) mMenuView.findViewById(R.id.title);
        progressBar = (ProgressBar) mMenuView.findViewById(R.id.download_progressbar);
        downloadingInfo = (TextView) mMenuView.findViewById(R.id.progress_text);

        // "a##b##c" becomes "1.a\n2.b\n3.c"; an empty msg yields a single empty element and shows
        // "1.", and a null msg throws here.
        String[] list = msg.split("##");
        String s = "";
        for (int i=0;i<list.length;i++){
            // Only the last item goes without a trailing newline, so the text ends without a blank
            // line.
            if (i !=list.length-1){
                s=s+(i+1)+"."+list[i]+"\n";
            }else {
                s = s+(i+1)+"."+list[i];
            }
        }
        updateMsg.setText(s);
        updateReA = (RelativeLayout) mMenuView.findViewById(R.id.update_re_a);
        updateReB = (RelativeLayout) mMenuView.findViewById(R.id.update_re_b);
        updateA = (RelativeLayout) mMenuView.findViewById(R.id.update_a);
        updateB = (RelativeLayout) mMenuView.findViewById(R.id.update_b);
        refuseRe = (RelativeLayout) mMenuView.findViewById(R.id.refuse_re);
        cancle = (ImageView) mMenuView.findViewById(R.id.cancle);
        if (state == 0) {
            cancle.setVisibility(View.VISIBLE);
            updateA.setVisibility(View.GONE);
            updateB.setVisibility(View.VISIBLE);
            updateReB.setOnClickListener(this);
            cancle.setOnClickListener(this);
        } else {
            updateReA.setOnClickListener(this);
            refuseRe.setOnClickListener(this);
        }

    }
    public void startDownLoad(){

        showToast(context, rootDirectry, Toast.LENGTH_SHORT);
        DownloadFilesTask task = new DownloadFilesTask();
        // The argument is ignored by doInBackground, which reads downloadUrl from the outer
        // instance.
        task.execute("");
    }

    /**
     * One Toast shared by every caller, so repeated calls change its text and duration instead of
     * queueing new toasts.
     */
    private static Toast mToast = null;

    public static void showToast(Context context, String Text, int duration) {
        if (mToast == null) {
            mToast = Toast.makeText(context, Text, duration);
        } else {
            mToast.setText(Text);
            mToast.setDuration(duration);
        }
        mToast.show();
    }

    /**
     * 调用系统安装软件进行安装
     **/
    public void InstallApk(File file) {
        Intent intent = new Intent();
        // 执行动作
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // 执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 从服务器下载最新更新文件
     */

    public File downLoadFile() {
        // The result of mkdirs is not checked; if the directory cannot be made, opening the output
        // stream fails and the IOException branch deletes the file.
        File tmpFile = new File(rootDirectry);
        if (!tmpFile.exists()) {
            tmpFile.mkdirs();
        }
        final File file = new File(rootDirectry + "/" + fileName);
        try {

            // An empty or badly formed downloadUrl throws here, and the catch below deletes the
            // file, so doInBackground skips the install.
            URL url = new URL(downloadUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            final InputStream inputStream;
            inputStream = connection.getInputStream();
            FileOutputStream fos = null;
            try {
            // The size reported by the server sets the progress bar maximum and is the divisor for
            // the percent below.
            int size = connection.getContentLength();

            progressBar.setMax(size);
            fos = new FileOutputStream(file);
            int numRead;
            byte[] buffer = new byte[1024];
            connection.connect();
            Long starttime = System.currentTimeMillis();
            while (true) {
                if (inputStream != null) {
                    numRead = inputStream.read(buffer);
                    // read returns -1 at the end of the stream, which ends the loop.
                    if (numRead <= 0)
                        break;
                    fos.write(buffer, 0, numRead);
                    // Progress is measured from the bytes already on disk rather than from a
                    // running counter.
                    progressBar.setProgress((int) file.length());
                    Long stoptime = System.currentTimeMillis();
                    Long time = (stoptime - starttime) / 1000;
                    // No message is sent during the first second, which also keeps the speed
                    // division from dividing by zero.
                    if (time != 0) {
                        Message msg = new Message();
                        // file.length() is a long, so the multiplication happens before the int
                        // cast; 3,000,000 of 6,000,000 bytes gives 50, and after 4 s the speed is
                        // 2929 KB / 4 = 732 KB/s.
                        int baifenbi = (int) ((file.length() * 100) / size);
                        int speed = (int) ((file.length() / 1024) / time);
                        int spendTime = (int) (stoptime - starttime) / 1000;
                        msg.obj = speed;
                        msg.arg1 = baifenbi;
                        msg.arg2 = spendTime;

                        mHandler.sendMessage(msg);
                    }

                }
            }
            } finally {
                if (fos != null) {
                    fos.close();
                }
                inputStream.close();
                connection.disconnect();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            file.delete();
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        }
        // The File comes back even after a failure; callers tell success apart by whether it
        // exists.
        return file;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.update_re_b:
                // Both update buttons act the same: notify the listener, swap the text for the
                // progress views, then start the download.
                setDelectBankPopupWindowListener.update();
                title.setVisibility(View.INVISIBLE);
                updateMsg.setVisibility(View.INVISIBLE);
                downloadingInfo.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                startDownLoad();
                break;
            case R.id.update_re_a:
                setDelectBankPopupWindowListener.update();
                title.setVisibility(View.INVISIBLE);
                updateMsg.setVisibility(View.INVISIBLE);
                downloadingInfo.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                startDownLoad();
                break;
            // Cancel only closes the popup and does not call the listener.
            case R.id.cancle:
                dismiss();
                break;
            case R.id.refuse_re:
                // The listener hears about the refusal before the popup closes.
                setDelectBankPopupWindowListener.refuse();
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface setDelectBankPopupWindowListener {
        void update();

        void refuse();
    }

    /**
     * Downloads and starts the installer off the main thread; progress reaches the UI through
     * mHandler, not publishProgress, so onProgressUpdate and onPostExecute do nothing.
     */
    private class DownloadFilesTask extends AsyncTask<String, Integer, Long> {
        protected Long doInBackground(String... strings) {
            File apk = downLoadFile();
            if (apk.exists()) {
                InstallApk(apk);
            }
            return null;
        }

        protected void onProgressUpdate(Integer... progress) {
        }

        protected void onPostExecute(Long result) {

        }
    }

}
