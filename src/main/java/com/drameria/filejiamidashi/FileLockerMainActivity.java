/*
 * Main screen of a file manager: it lists a directory, lets the user tick entries, and passes each
 * ticked file to an encryption or decryption service; it also offers rename, copy, move, delete
 * and folder creation. viewFiles is the one place that refills the shared static curFileList,
 * clears the tick positions and redraws the list. Navigation, PasteFile results, the rename and
 * create-folder handlers and deletes all refresh through it. Encryption and decryption walk
 * folders recursively on the UI thread and start one service request per file. Preferences in spf
 * hold the flags that gate features: online_value, open_save_success, remove_ad and the two
 * auto-delete settings.
 */
package com.drameria.filejiamidashi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drameria.ad.WanghaoJUHEView;
import com.drameria.filejiamidashi.fileutils.FileActivityHelper;
import com.drameria.filejiamidashi.fileutils.FileInfo;
import com.drameria.filejiamidashi.fileutils.FileUtil;
import com.drameria.filejiamidashi.fileutils.PasteFile;
import com.drameria.filejiamidashi.service.FileDecryptionService;
import com.drameria.filejiamidashi.service.FileEncryptionService;
import com.drameria.filejiamidashi.util.DianJinGetMoneyUtil;
import com.drameria.filejiamidashi.util.DianJinSpendMoneyUtil;
import com.drameria.filejiamidashi.util.DownloadUtil;
import com.drameria.filejiamidashi.util.Logger;
import com.drameria.filejiamidashi.util.PublishStatusUtil;
import com.mobclick.android.MobclickAgent;
import com.nd.dianjin.DianJinPlatform;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileLockerMainActivity extends Activity implements
		View.OnClickListener {

	private String online_key_string;
	/**
	 * Static, so every instance of the activity shares one listing; the adapter, the click
	 * handlers and the encrypt/decrypt loops all read this list by position.
	 */
	private static List<FileInfo> curFileList = new ArrayList<FileInfo>();
	/**
	 * Home location used by the title home button; _currentPath starts here and changes only when
	 * viewFiles succeeds.
	 */
	private String _rootPath = FileUtil.getSDPath();
	private String _currentPath = _rootPath;
	private TextView _filePath;
	private final String TAG = "WH";

	private ImageView homeBtn, backBtn;
	private Button encryptionBtn, decryptionBtn, sysSettingBtn, moreBtn;
	private Button modifyPwdBtn;
	/**
	 * Context menu item ids; rename is Menu.FIRST and copy, move, delete and info are Menu.FIRST
	 * plus 3 to 6, matched in onContextItemSelected.
	 */
	private final int MENU_RENAME = Menu.FIRST;
	private final int MENU_COPY = Menu.FIRST + 3;
	private final int MENU_MOVE = Menu.FIRST + 4;
	private final int MENU_DELETE = Menu.FIRST + 5;
	private final int MENU_INFO = Menu.FIRST + 6;
	private final int MENU_ENCRYPTION = Menu.FIRST + 7;

	private SharedPreferences spf;
	private BaseAdapter adapter = null;
	private ListView fileListView = null;
	/**
	 * Adapter positions whose checkbox is ticked, kept alongside FileInfo.isSelected; viewFiles
	 * empties it whenever the listing changes.
	 */
	List<Integer> checkPosition = new ArrayList<Integer>();

	protected String online_key_value;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Preferences are loaded before dianJin runs, because dianJin and its background thread
		// read and write spf at once.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filelocker_main);
		spf = PreferenceManager.getDefaultSharedPreferences(this);
		//友盟更新和sdk
		MobclickAgent.update(this);
		MobclickAgent.updateOnlineConfig(this);
		String appKey = "0";// 占位
		String appSecret = "YOUR_APP_SECRET";// 密匙
		// The app key string is parsed with Integer.valueOf, so it must stay a decimal integer or
		// startup throws NumberFormatException.
		DianJinPlatform.initialize(this, Integer.valueOf(appKey), appSecret);
		dianJin();

		_filePath = (TextView) findViewById(R.id.file_path);
		fileListView = (ListView) this.findViewById(R.id.file_list);
		encryptionBtn = (Button) findViewById(R.id.encryption_btn);
		encryptionBtn.setOnClickListener(this);
		decryptionBtn = (Button) findViewById(R.id.decryption_btn);
		decryptionBtn.setOnClickListener(this);
		sysSettingBtn = (Button) findViewById(R.id.system_setting_btn);
		sysSettingBtn.setOnClickListener(this);
		homeBtn = (ImageView) findViewById(R.id.title_home);
		homeBtn.setOnClickListener(this);
		backBtn = (ImageView) findViewById(R.id.title_back);
		backBtn.setOnClickListener(this);
		modifyPwdBtn = (Button) findViewById(R.id.modify_pwd__btn);
		modifyPwdBtn.setOnClickListener(this);
		moreBtn = (Button) findViewById(R.id.more_btn);
		moreBtn.setOnClickListener(this);
		registerForContextMenu(fileListView);
		// The adapter must be attached before the first viewFiles call, since viewFiles ends with
		// adapter.notifyDataSetChanged.
		adapter = new FileAdapter(this);
		fileListView.setAdapter(adapter);
		fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps use the position in curFileList: a directory replaces the listing, a file
				// is offered to an outside viewer.
				FileInfo lFileInfo = curFileList.get(position);
				if (lFileInfo.IsDirectory) {
					viewFiles(lFileInfo.Path);
				} else {
					openFile(lFileInfo.Path);
				}
			}
		});
		viewFiles(_currentPath);
	}

	// 点金的相关功能
	void dianJin() {

		try {
			// The lookup only needs to succeed: on NameNotFoundException the method returns early,
			// so neither the background thread nor the ad views start.
			getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			PublishStatusUtil.getPublishStatus(this, "online_value");
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();

			return;
		}
		
		//联网取参数
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The config step and the download step have separate try blocks, so a failure
				// while reading the online flag still lets DownloadUtil.download run.
				try{
					//线上模拟
					online_key_value="true";
					MobclickAgent.getConfigParams(
							FileLockerMainActivity.this, online_key_string);
					
					System.out.println(online_key_string + "===" + online_key_value);
					
					// The flag is stored in spf and read later by onClick; when it is true and ads
					// are not removed, the balance request is posted to the UI thread and its
					// reply goes to removeAdOphandler.
					if (online_key_value != null
							&& online_key_value.trim().equals("true")) {
					spf.edit().putBoolean("online_value", true).commit();

					if (!spf.getBoolean("remove_ad", false)) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								DianJinPlatform.getBalance(FileLockerMainActivity.this,
										new DianJinGetMoneyUtil(removeAdOphandler));
							}
						});
					}
				} else {
					spf.edit().putBoolean("online_value", false).commit();
				}
				}catch(Exception e){
					e.printStackTrace();
				}
				
				 try {
					DownloadUtil.download(FileLockerMainActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

		// Banner and interstitial ads start here on the UI thread right away, without waiting for
		// the background thread; removeAdOphandler starts them again when a balance reply arrives.
		if (!spf.getBoolean("remove_ad", false)) {
			WanghaoJUHEView localView = (WanghaoJUHEView) findViewById(R.id.ad_layout_cc);
			if (localView != null) {
				localView.startBannerLoadAd();
				localView.startInterstitialAd(FileLockerMainActivity.this, false);
			}
		}
	}

	/**
	 * Receives balance replies from DianJinGetMoneyUtil: what == 1 marks success, arg1 == 0 asks
	 * for the dialog and arg2 is the point balance. Returning false lets Handler fall through to
	 * its own empty handleMessage.
	 */
	private Handler removeAdOphandler = new Handler(new Handler.Callback() {
		private int tempJifen;
		public boolean handleMessage(Message msg) {
			if (!spf.getBoolean("remove_ad", false)) {
				WanghaoJUHEView localView = (WanghaoJUHEView) findViewById(R.id.ad_layout_cc);
				if (localView != null) {
					localView.startBannerLoadAd();
					localView.startInterstitialAd(FileLockerMainActivity.this,
							false);
				}
			}
			tempJifen = msg.arg2;

			switch (msg.what) {
			case 1:
				// On a success reply, while consume_all_jifen is false, the whole reported balance
				// is spent with that preference key passed to DianJinSpendMoneyUtil. tempJifen is
				// then set to 0, so the dialog below shows 0 points.
				if (!spf.getBoolean("consume_all_jifen", false)) {
					DianJinPlatform.consume(FileLockerMainActivity.this,
							tempJifen, new DianJinSpendMoneyUtil(
									FileLockerMainActivity.this,
									new String[] { "consume_all_jifen" }));
					tempJifen = 0;
				}

				switch (msg.arg1) {
				case 0:
					LayoutInflater mInflater = LayoutInflater
							.from(FileLockerMainActivity.this);

					View dialogBody = mInflater.inflate(
							R.layout.dianjoy_tips, null);
					TextView mTipText = (TextView) dialogBody
							.findViewById(R.id.dianjoy_tip_text);
					String text = "亲爱的用户您好：为了感谢您的支持，此版本特别推出用免费积分永久除去全部广告的功能，您只需要下载并安装推荐的免费应用，即可获得积分。您当前的积分为"
							+ tempJifen
							+ "积分，要永久去除全部广告只需要25积分，广告一旦去除将永久有效，您可以完全免费获取积分！";
					mTipText.setText(text);

					new AlertDialog.Builder(FileLockerMainActivity.this)
							.setTitle("永久除去全部广告")
							.setView(dialogBody)
							.setPositiveButton("去除",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Removing ads costs 25 points against the last
											// reported balance; for example a balance of 30 spends
											// 25 under the remove_ad key, while 20 only shows the
											// toast.
											if (tempJifen >= 25) {
												DianJinPlatform
														.consume(FileLockerMainActivity.this,
																25,
																new DianJinSpendMoneyUtil(
																		FileLockerMainActivity.this,
																		new String[] { "remove_ad" }));
											} else {
												Toast.makeText(FileLockerMainActivity.this,
														"对不起，积分不足，您当前积分为"
																+ tempJifen
																+ "积分", Toast.LENGTH_LONG)
														.show();
											}
										}
									})
							.setNeutralButton("免费获积分",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											DianJinPlatform
													.showOfferWall(
															FileLockerMainActivity.this,
															DianJinPlatform.Oriention.PORTRAIT);

										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									}).show();

					break;

				}

			}

			return false;
		}
	});

	/**
	 * Posted to by FileActivityHelper.renameFile; what == 0 refreshes the current folder and any
	 * other value is ignored.
	 */
	private final Handler renameFileHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				viewFiles(_currentPath);
			}
		}
	};

	/**
	 * Same contract as renameFileHandler, for FileActivityHelper.createDir.
	 */
	private final Handler createDirHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				viewFiles(_currentPath);
			}
		}
	};

	private class FileAdapter extends BaseAdapter {
		private LayoutInflater _inflater;

		public FileAdapter(Context context) {
			_inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return curFileList.size();
		}

		public Object getItem(int index) {
			return curFileList.get(index);
		}

		public long getItemId(int index) {
			return index;
		}

		/**
		 * Rows are recycled through ViewHolder; the checkbox tag holds the row's current position,
		 * and the listener reads it to add or remove that position in checkPosition.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = _inflater.inflate(R.layout.file_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.file_name);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.file_icon);
				holder.checkbox = (CheckBox) convertView
						.findViewById(R.id.file_checkbox);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final FileInfo fileInfo = curFileList.get(position);
			holder.checkbox.setTag(new Integer(position));
			final CheckBox checkbox = holder.checkbox;
			// The tick state comes from checkPosition, not from the recycled view, so a reused row
			// shows the tick of the position it now displays.
			holder.checkbox.setChecked(checkPosition
					.contains((new Integer(position))));
			holder.checkbox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// The contains checks keep checkPosition free of duplicates; remove is
							// given the Integer tag, so it removes by value and not by index.
							if (isChecked) {
								if (!checkPosition.contains(checkbox.getTag())) {
									checkPosition.add((Integer) checkbox
											.getTag());
									fileInfo.isSelected = true;
								}
							} else {
								if (checkPosition.contains(checkbox.getTag())) {
									checkPosition.remove(checkbox.getTag());
									fileInfo.isSelected = false;
								}

							}

						}
					});

			holder.name.setText(fileInfo.Name);
			holder.icon.setImageResource(fileInfo.getIconResourceId());
			return convertView;
		}

		private class ViewHolder {
			TextView name;
			ImageView icon;
			CheckBox checkbox;
		}
	}

	/**
	 * A null result from FileActivityHelper.getFiles leaves the listing, the path and the ticks as
	 * they were; otherwise the shared list is replaced, the path label updated and all ticks
	 * cleared.
	 */
	private void viewFiles(String rootPath) {
		ArrayList<FileInfo> fileList = FileActivityHelper.getFiles(this, rootPath);
		if (fileList == null) {
			return;
		}
		curFileList.clear();
		curFileList.addAll(fileList);
		// Only the helper's returned list is emptied; its FileInfo objects are now held in
		// curFileList.
		fileList.clear();
		_currentPath = rootPath;
		_filePath.setText(_currentPath);
		checkPosition.clear();
		adapter.notifyDataSetChanged();
	}

	/**
	 * The MIME type comes from the file name only. NEW_TASK is added to the view intent. When no
	 * installed app views that type, a toast says so.
	 */
	private void openFile(String filePath) {
		Intent lIntent = new Intent();
		lIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		lIntent.setAction(Intent.ACTION_VIEW);
		File lFile = new File(filePath);
		String filetype = FileUtil.getMIMEType(lFile.getName());
		lIntent.setDataAndType(Uri.fromFile(lFile), filetype);
		try {
			this.startActivity(lIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "对不起，没有可以打开此文件的应用！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * PasteFile receives the source path and COPY or MOVE; its result comes back through
	 * onActivityResult under request code 0.
	 */
	private void pasteFile(String source, String action) {
		Intent lIntent = new Intent();
		Bundle lBundle = new Bundle();
		lBundle.putString("CURRENTPASTEFILEPATH", source);
		lBundle.putString("ACTION", action);
		lIntent.putExtras(lBundle);
		lIntent.setClass(FileLockerMainActivity.this, PasteFile.class);
		this.startActivityForResult(lIntent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result that carries CURRENTPATH moves the listing to that folder; other results
		// leave the screen unchanged.
		if (Activity.RESULT_OK == resultCode) {
			Bundle lBundle = data.getExtras();
			if (lBundle != null && lBundle.containsKey("CURRENTPATH")) {
				viewFiles(lBundle.getString("CURRENTPATH"));
			}
		}

	}

	/**
	 * The progress dialog is shown and dismissed through runOnUiThread, while the deletion runs on
	 * the worker thread. Both posts go to the same UI queue in order, so p is assigned before
	 * dismiss is called on it.
	 */
	private void deleteSelectedFile(final String path) {
		new Thread() {
			ProgressDialog p = null;

			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						p = ProgressDialog.show(FileLockerMainActivity.this,
								null, "正在删除，请等待...");
					}
				});

				FileUtil.deleteFile(new File(path));

				runOnUiThread(new Runnable() {
					public void run() {
						p.dismiss();
						viewFiles(_currentPath);
					}
				});
			}

		}.start();

	}

	/**
	 * Recursive on the UI thread: a folder calls itself for each child, and a file becomes one
	 * FileEncryptionService request. A path that does not exist only shows a toast.
	 */
	private void encryption(String path) {
		File file = new File(path);
		if (file.exists() == true) {// 文件存在
			if (file.isDirectory()) { // 首先判读一下 是不是文件夹
				String[] fileNames = file.list();
				if (fileNames != null) { // 处理fileNames为空情况
					for (final String fName : fileNames) {
						// Children are built from file.getPath(), which java.io.File gives without
						// a trailing separator, so the added "/" on subfolders does not double up.
						File f = new File(file.getPath() + File.separator
								+ fName);
						if (f.isDirectory()) {
							encryption(file.getPath() + File.separator
									+ fName + "/");
						} else {
							encryption(file.getPath() + File.separator + fName);
						}
					}
				}
			} else { // 如果是文件
				// The output goes in the same folder with a des. prefix. Example:
				// /sdcard/a/photo.jpg becomes /sdcard/a/des.photo.jpg, and a hidden
				// /sdcard/a/.notes becomes /sdcard/a/.des.notes, so it stays hidden.
				String filePath = path.substring(0,
						path.lastIndexOf("/") + 1);
				String fileName = file.getName();
				String outfileName;
				if (fileName.startsWith(".")) {
					outfileName = ".des." + fileName.substring(1);
				} else {
					outfileName = "des." + fileName;
				}
				Intent i = new Intent();
				i.setClass(FileLockerMainActivity.this,
						FileEncryptionService.class);
				i.putExtra("fileInputPath", path);
				i.putExtra("fileOutPath", filePath + outfileName);
				Logger.i(path + " ......" + filePath + outfileName);
				startService(i);
			}
		} else {
			Toast.makeText(FileLockerMainActivity.this, path + "，文件不存在",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Mirrors encryption but starts FileDecryptionService, and any existing file in the tree is
	 * processed whatever its name.
	 */
	private void decryption(String path) {
		File file = new File(path);
		if (file.exists() == true) {// 文件存在
			if (file.isDirectory()) { // 首先判读一下 是不是文件夹
				String[] fileNames = file.list();
				if (fileNames != null) { // 处理fileNames为空情况
					for (final String fName : fileNames) {
						File f = new File(file.getPath() + File.separator
								+ fName);
						if (f.isDirectory()) {
							decryption(file.getPath() + File.separator + fName
									+ "/");
						} else {
							decryption(file.getPath() + File.separator + fName);
						}
					}
				}
			} else { // 如果是文件
				// The output takes an out. prefix on the input name. Example:
				// /sdcard/a/des.photo.jpg becomes /sdcard/a/out.des.photo.jpg, and a leading dot
				// is kept in front as .out.
				String filePath = path.substring(0,
						path.lastIndexOf("/") + 1);
				String fileName = file.getName();
				String outfileName;
				if (fileName.startsWith(".")) {
					outfileName = ".out." + fileName.substring(1);
				} else {
					outfileName = "out." + fileName;
				}
				Intent i = new Intent();
				i.setClass(FileLockerMainActivity.this,
						FileDecryptionService.class);
				i.putExtra("fileInputPath", path);
				i.putExtra("fileOutPath", filePath + outfileName);
				Logger.i("de   " + path + "           " + filePath
						+ outfileName);
				startService(i);
			}
		} else {
			Toast.makeText(FileLockerMainActivity.this, path + "..文件不存在",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * encryFlag 1 encrypts and 2 decrypts. The yes button runs with the current auto-delete
	 * setting. The no button first saves that setting as false, which lasts for later runs, then
	 * runs the job. Cancel does nothing.
	 */
	void alertConfirmDialog(String msg, final String path, final int encryFlag) {
		new AlertDialog.Builder(FileLockerMainActivity.this)
				.setTitle("请确认操作")
				.setMessage(msg)
				.setPositiveButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (encryFlag == 1) {
							encryption(path);
						} else if (encryFlag == 2) {
							decryption(path);
						}
					}
				})
				.setNeutralButton("否", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (encryFlag == 1) {
							spf.edit().putBoolean("auto_delete_original_file",
									false).commit();
							encryption(path);

						} else if (encryFlag == 2) {
							spf.edit()
									.putBoolean(
											"auto_delete_original_encryfile",
											false).commit();
							decryption(path);

						}
					}
				})
				.setNegativeButton("取消操作",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
	}

	/**
	 * The positive button checks the balance through openOneFunction at a cost of 60 under the
	 * open_save_success key, the flag onClick reads to lift the one-file, no-folder limit.
	 */
	void alertOfferDialog(String msg) {
		new AlertDialog.Builder(FileLockerMainActivity.this)
				.setTitle("提示")
				.setMessage(
						msg
								+ ",因为你还没有完全开启该功能，如果完全开启该功能，可以加密或者解密任意文件，并且永久有效，完全开启该功能只需要60积分，积分可以完全免费获取。")
				.setPositiveButton("我的积分",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Toast.makeText(FileLockerMainActivity.this,
										"正在获取你的积分，请稍等...", Toast.LENGTH_LONG).show();
								openOneFunction(60, "", "open_save_success");

							}
						})
				.setNeutralButton("免费获积分",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								DianJinPlatform.showOfferWall(
										FileLockerMainActivity.this,
										DianJinPlatform.Oriention.PORTRAIT);
							}
						}).show();

	}

	/**
	 * Each selected entry is handled on its own. When auto_delete_original_file is on, every
	 * selected entry opens its own confirmation dialog; otherwise encryption starts right away.
	 * Folders get a trailing "/".
	 */
	void comfirmEncryption() {
		for (FileInfo fileInfo : curFileList) {
			if (fileInfo.isSelected == false) {
				continue;
			} else {
				if (fileInfo.IsDirectory) {

					if (spf.getBoolean("auto_delete_original_file", false)) {
						alertConfirmDialog(
								"你当前设置为加密后删除原文件，原文件删除后不能恢复，你确认要进行此项操作吗？（该操作较危险）",
								fileInfo.Path + "/", 1);
					} else {
						encryption(fileInfo.Path + "/");
					}
				} else {
					if (spf.getBoolean("auto_delete_original_file", false)) {
						alertConfirmDialog(
								"你当前设置为加密后删除原文件，原文件删除后不能恢复，你确认要进行此项操作吗？（该操作较危险）",
								fileInfo.Path, 1);
					} else {
						encryption(fileInfo.Path);
					}
				}
			}
		}
	}

	/**
	 * Same flow as comfirmEncryption, gated by auto_delete_original_encryfile and using flag 2.
	 */
	void comfirmDecryption() {

		for (FileInfo fileInfo : curFileList) {
			if (fileInfo.isSelected == false) {
				continue;
			} else {
				if (fileInfo.IsDirectory) {

					if (spf.getBoolean("auto_delete_original_encryfile", false)) {
						alertConfirmDialog(
								"你当前设置为解密后删除加密文件，删除后不能恢复，你确认要进行该操作吗？（该操作较危险）",
								fileInfo.Path + "/", 2);
					} else {
						decryption(fileInfo.Path + "/");
					}
				} else {
					if (spf.getBoolean("auto_delete_original_encryfile", false)) {
						alertConfirmDialog(
								"你当前设置为解密后删除加密文件，删除后不能恢复，你确认要进行该操作吗？（该操作较危险）",
								fileInfo.Path, 2);

					} else {
						decryption(fileInfo.Path);
					}
				}
			}
		}

	}

	/**
	 * A new handler is built on each call and handed to DianJinPlatform.getBalance. The dialog it
	 * shows compares the reported balance with jifen. Only when the balance covers the cost is
	 * jifen spent under the xml_node preference key.
	 */
	void openOneFunction(final int jifen, final String tips,
			final String xml_node) {
		final Handler balanceHandler = new Handler(new Handler.Callback() {

			public boolean handleMessage(Message msg) {

				final int tempJifen = msg.arg2;

				// Any reply other than what == 1 is shown as a failure toast, and no dialog
				// appears.
				if (msg.what != 1) {
					Toast.makeText(FileLockerMainActivity.this, "对不起，打开失败，请重试！",
							Toast.LENGTH_SHORT).show();
					return false;
				}

				switch (msg.arg1) {
				case 0:
					LayoutInflater mInflater = LayoutInflater
							.from(FileLockerMainActivity.this);

					View dialogBody = mInflater.inflate(
							R.layout.dianjoy_tips, null);
					TextView mTipText = (TextView) dialogBody
							.findViewById(R.id.dianjoy_tip_text);
					String text = tips + "您当前积分为" + tempJifen + "积分，要永久开启该功能只需要"
							+ jifen + "积分，一旦开启将永久有效，您可以完全免费获取积分!";
					mTipText.setText(text);

					new AlertDialog.Builder(FileLockerMainActivity.this)
							.setTitle("永久开启该功能")
							.setView(dialogBody)
							.setPositiveButton("永久开启",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Example with jifen 60: a balance of 75 spends 60,
											// while a balance of 40 shows the not-enough-points
											// toast.
											if (tempJifen >= jifen) {
												DianJinPlatform
														.consume(FileLockerMainActivity.this,
																jifen,
																new DianJinSpendMoneyUtil(
																		FileLockerMainActivity.this,
																		new String[] { xml_node }));
											} else {
												Toast.makeText(FileLockerMainActivity.this,
														"对不起，积分不足，您当前积分为"
																+ tempJifen
																+ "积分", Toast.LENGTH_LONG)
														.show();
											}
										}
									})
							.setNeutralButton("免费获积分",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											DianJinPlatform
													.showOfferWall(
															FileLockerMainActivity.this,
															DianJinPlatform.Oriention.PORTRAIT);

										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									}).show();

					break;

				}

				return false;
			}
		});

		DianJinPlatform.getBalance(FileLockerMainActivity.this,
				new DianJinGetMoneyUtil(balanceHandler));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.encryption_btn:
			// The limits apply only when online_value is stored true and open_save_success is
			// still false. Then selecting any folder, or more than one item, opens the offer
			// dialog instead of running. Example: two ticked files give j = 2, so nothing is
			// encrypted.
			if (spf.getBoolean("online_value", false)) {// 网络正式时的判断

				boolean open_save_success_result = spf.getBoolean(
						"open_save_success", false);
				if (open_save_success_result) {
					comfirmEncryption();
					return;
				}
				int j = 0;
				for (FileInfo fileInfo : curFileList) {
					if (fileInfo.isSelected == true) {
						j++;
						if (fileInfo.IsDirectory) {
							alertOfferDialog("对不起，你现在还不能对文件夹加密");
							return;
						}
					}
				}
				if (j > 1) {
					alertOfferDialog("对不起，你加密的文件不能超过1个");
					return;
				}
				comfirmEncryption();

			} else {
				comfirmEncryption();
			}

			break;
		case R.id.decryption_btn:
			if (spf.getBoolean("online_value", false)) {// 网络正式时的判断

				boolean open_save_success_result = spf.getBoolean(
						"open_save_success", false);
				if (open_save_success_result) {
					comfirmDecryption();
					return;
				}
				int j = 0;
				for (FileInfo fileInfo : curFileList) {
					if (fileInfo.isSelected == true) {
						j++;
						if (fileInfo.IsDirectory) {
							alertOfferDialog("对不起，你现在还不能对文件夹解密");
							return;
						}
					}
				}
				if (j > 1) {
					alertOfferDialog("对不起，你解密的文件不能超过1个");
					return;
				}
				comfirmDecryption();

			} else {
				comfirmDecryption();
			}

			break;

		case R.id.system_setting_btn:
			Intent intent = new Intent();
			intent.setClass(this, FileSettingActivity.class);
			this.startActivity(intent);
			break;
		case R.id.title_home:
			viewFiles(_rootPath);
			break;
		case R.id.title_back:
			// getParent returns null only at the filesystem top. From _rootPath this still goes
			// up, so browsing can leave the home folder; at the top the exit dialog appears.
			String parentPath = new File(_currentPath).getParent();
			if (parentPath != null) {
				viewFiles(parentPath);
			} else {
				exit();
			}
			break;
		case R.id.modify_pwd__btn:
			Intent pwdIntent = new Intent();
			pwdIntent.setClass(this, PasswordModifyActivity.class);
			this.startActivity(pwdIntent);
			break;
		case R.id.more_btn:
			Intent ioIntent = new Intent();
			ioIntent.setClass(this, MoreMainActivity.class);
			this.startActivity(ioIntent);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// The long-pressed row is read from curFileList by menu position, the same index
		// onCreateContextMenu used for the header.
		FileInfo lFileInfo = curFileList.get(menuInfo.position);
		File lFile = new File(lFileInfo.Path);

		switch (item.getItemId()) {
		case MENU_RENAME:
			FileActivityHelper.renameFile(this, lFile, renameFileHandler);
			break;
		case MENU_COPY:
			pasteFile(lFile.getPath(), "COPY");
			break;
		case MENU_MOVE:
			pasteFile(lFile.getPath(), "MOVE");
			break;
		case MENU_DELETE:
			// Unlike the options-menu delete, this deletion runs on the UI thread with no progress
			// dialog, then refreshes the listing.
			FileUtil.deleteFile(lFile);
			viewFiles(_currentPath);
			break;
		case MENU_INFO:
			FileActivityHelper.viewFileInfo(this, lFile);
			break;
		default:
			return super.onContextItemSelected(item);
		}
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info;
		try {
			// A menuInfo of another type is logged and the menu gets no items.
			info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		} catch (ClassCastException e) {
			Logger.e("bad menuInfo", e);
			return;
		}
		FileInfo lfi = curFileList.get(info.position);
		menu.setHeaderTitle(lfi.Name);
		// Rename, copy, move, delete and info are added, so each case above is reached from this menu.
		menu.add(0, MENU_RENAME, 1, this.getString(R.string.file_rename));
		menu.add(0, MENU_COPY, 2, this.getString(R.string.file_copy));
		menu.add(0, MENU_MOVE, 3, this.getString(R.string.file_move));
		menu.add(0, MENU_DELETE, 4, this.getString(R.string.file_delete));
		menu.add(0, MENU_INFO, 5, this.getString(R.string.file_info));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater lMenuInflater = getMenuInflater();
		lMenuInflater.inflate(R.menu.main_menu, menu);
		return true;
	}

	private void exit() {
		new AlertDialog.Builder(FileLockerMainActivity.this)
				.setTitle("提示")
				.setMessage(R.string.confirm_exit)
				.setCancelable(false)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							// finish alone would leave the process alive. The process is killed
							// and the JVM exited, so nothing resumes in the background.
							public void onClick(DialogInterface dialog, int id) {
								FileLockerMainActivity.this.finish();
								android.os.Process
										.killProcess(android.os.Process.myPid());
								System.exit(0);
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed, following the same parent-or-exit rule as the title back
		// button; other keys go to the default handling.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String parentPath = new File(_currentPath).getParent();
			if (parentPath != null) {
				viewFiles(parentPath);
			} else {
				exit();
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.mainmenu_home:
			// Each selected file is deleted right away on its own worker thread. Each selected
			// folder first opens its own confirmation dialog, so several dialogs can stack up.
			for (final FileInfo fileInfo : curFileList) {
				if (fileInfo.isSelected == false) {
					continue;
				} else {
					if (fileInfo.IsDirectory) {

						new AlertDialog.Builder(FileLockerMainActivity.this)
								.setTitle("删除操作提示")
								.setMessage(
										fileInfo.Name
												+ "是文件夹，你确定要删除该文件夹及其文件夹下所有文件吗？")
								.setCancelable(false)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												deleteSelectedFile(fileInfo.Path);
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
											}
										}).show();

					} else {
						deleteSelectedFile(fileInfo.Path);
						// 删除
					}
				}
			}
			break;

		case R.id.mainmenu_refresh:
			viewFiles(_currentPath);
			break;

		case R.id.mainmenu_createdir:
			FileActivityHelper.createDir(this, _currentPath, createDirHandler);
			break;
		case R.id.mainmenu_exit:
			exit();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sets init_db_app to true on every resume, before the analytics resume call.
		spf.edit().putBoolean("init_db_app", true).commit();
		MobclickAgent.onResume(this);

	}

}
