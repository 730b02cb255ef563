/*
 * Shows the capture or recording files saved on external storage for one device and opens a tapped
 * file in another app. onCreate reads the device and a search type from the intent, then runs
 * GetFileList off the main thread. The task walks a serial/channel/time/file folder tree and
 * builds one CaptureRecordListInfo per time folder. onPostExecute then fills the RecyclerView with
 * YsCaptureRecordAdapter, whose click callback builds the view intent.
 */
package com.tortavex.component.ys;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;

import com.tortavex.component.R;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class YsCaptureRecordActivity extends AppCompatActivity {

	private EZDeviceInfo currentDeviceInfo;
	private RecyclerView ryv_capture_record_file;
	private List<CaptureRecordListInfo> captureRecordList;
	private String DEVICEINFO="deviceList";
	private String SEARCHTYPE="searchtype";
	private int type=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_activity_ys_capture_record);
		// The device arrives as a parcelable under the key "deviceList"; the search type defaults
		// to 0, the captures folder, when that extra is absent.
		currentDeviceInfo = getIntent().getParcelableExtra(DEVICEINFO);
		type=getIntent().getIntExtra(SEARCHTYPE,0);

		// Without a device no task starts, so the RecyclerView never gets an adapter and stays
		// empty.
		if(currentDeviceInfo==null){
			return;
		}

		GetFileList getFileList = new GetFileList();
		getFileList.execute(type);
	}
	
	private class GetFileList extends AsyncTask<Integer, Void, List<CaptureRecordListInfo>> {
		
		@Override
		protected List<CaptureRecordListInfo> doInBackground(Integer... params) {
			
		    int type = params[0];

			List<CaptureRecordListInfo> capFileInfos = new ArrayList<>();
			try {
				Log.d("视频列表", "开始获取");
				capFileInfos = new ArrayList<>();
				//根据视频类型选择筛选视频列表
				String recordDirectoryPath = "";
				if (type == 0)//抓拍
				{
					recordDirectoryPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/YunDun/captures/";
				} else {
					recordDirectoryPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/YunDun/records/";
				}
				if (TextUtils.isEmpty(recordDirectoryPath))
					return null;

				File recordDirectory = new File(recordDirectoryPath);
				// 查找当前设备的文件夹并返回
				File[] deviceFiles = recordDirectory.listFiles((dir, name) -> name.equals(currentDeviceInfo.getDeviceSerial()));
				if (deviceFiles != null) {
					for (File deviceFile : deviceFiles) {
						// Any exception in this walk, such as a channel folder name that is not a
						// number or a plain file where a folder is expected, ends it, and the
						// catch returns the entries gathered so far.
						for (File channelNo : deviceFile.listFiles()) {

							// Channel folder names are parsed as integers, so a folder named "2"
							// gives camera number 2.
							int cameraNo = Integer.parseInt(channelNo.getName());

							for (File time : channelNo.listFiles()) {
								// One list entry per time folder, whose name is shown unchanged as
								// the time text.
								CaptureRecordListInfo info=new CaptureRecordListInfo();
								info.setCameraName(currentDeviceInfo.getDeviceName());
								info.setType(type);
								info.setCameraNo(cameraNo);
								info.setTime(time.getName());
								File[] itemFiles = time.listFiles();
								List<CaptureRecordFileInfo> childList = new ArrayList<>();
								for (File itemFile : itemFiles) {
									CaptureRecordFileInfo fileInfo = new CaptureRecordFileInfo();
									fileInfo.setType(type);
									fileInfo.setFilePath(itemFile.getPath());
									fileInfo.setFileName(itemFile.getName());
									// Size in kilobytes with two decimals: 3072 bytes gives 3072 /
									// 1024 = 3.00, stored as "3.00Kb".
									fileInfo.setFileSize(String.format("%.2f", ((double) itemFile.length() / 1024)) + "Kb");
									childList.add(fileInfo);
								}
								info.setCaptureRecordList(childList);
								capFileInfos.add(info);
							}
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return capFileInfos;
		}

		@Override
		protected void onPostExecute(List<CaptureRecordListInfo> info) {
			super.onPostExecute(info);
			if(info!=null) {
				captureRecordList = info;
				//查询到文件之后刷新适配器，展示文件
				YsCaptureRecordAdapter ysCaptureRecordAdapter = new YsCaptureRecordAdapter(YsCaptureRecordActivity.this, captureRecordList, (path, type) -> {
                    //点击事件打开文件
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.addCategory("android.intent.category.DEFAULT");
                    // Type 0 opens as a JPEG image and any other type as an MP4 video. The path is
                    // turned into a content URI from Android 7 on, a file URI before.
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The authority is the package name plus ".provider"; getUriForFile throws
                        // IllegalArgumentException unless a FileProvider that covers this path is
                        // registered under it.
                        String authority = getApplicationInfo().packageName + ".provider";
                        uri = FileProvider.getUriForFile(YsCaptureRecordActivity.this, authority, new File(path));
                        // Lets the receiving app read the content URI, which it could not open
                        // otherwise.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        uri = Uri.fromFile(new File(path));
                    }
                    if (type == 0) {
                        intent.setDataAndType(uri, "image/jpeg");
                    } else {
                        intent.setDataAndType(uri, "video/mp4");
                    }
                    // If no app handles the type, the exception is only logged and nothing opens.
                    try {
                        startActivity(intent);//调用系统自带的可打开此类型的所有应用
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                });
				ryv_capture_record_file = findViewById(R.id.ryv_capture_record_file);
				ryv_capture_record_file.setLayoutManager(new LinearLayoutManager(YsCaptureRecordActivity.this));
				ryv_capture_record_file.setAdapter(ysCaptureRecordAdapter);
			}
		}
	}

}
