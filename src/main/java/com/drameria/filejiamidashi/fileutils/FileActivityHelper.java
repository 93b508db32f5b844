package com.drameria.filejiamidashi.fileutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.EditText;
import android.widget.Toast;

import com.drameria.filejiamidashi.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class FileActivityHelper {

	private static final Comparator<FileInfo> BY_NAME = new Comparator<FileInfo>() {
		@Override
		public int compare(FileInfo a, FileInfo b) {
			return a.Name.compareToIgnoreCase(b.Name);
		}
	};

	/**
	 * The entries of a folder, folders first, then files, each sorted by name. Null, with a toast,
	 * when the folder can't be read.
	 */
	public static ArrayList<FileInfo> getFiles(Activity activity, String path) {
		File[] files = new File(path).listFiles();
		if (files == null) {
			Toast.makeText(activity, "无法读取" + path, Toast.LENGTH_SHORT).show();
			return null;
		}
		ArrayList<FileInfo> dirs = new ArrayList<FileInfo>();
		ArrayList<FileInfo> plainFiles = new ArrayList<FileInfo>();
		for (File file : files) {
			FileInfo info = new FileInfo();
			info.Name = file.getName();
			info.Path = file.getPath();
			info.IsDirectory = file.isDirectory();
			(info.IsDirectory ? dirs : plainFiles).add(info);
		}
		Collections.sort(dirs, BY_NAME);
		Collections.sort(plainFiles, BY_NAME);
		dirs.addAll(plainFiles);
		return dirs;
	}

	/** Asks for a new name; on success the handler gets what 0. */
	public static void renameFile(final Activity activity, final File file, final Handler handler) {
		final EditText input = new EditText(activity);
		input.setText(file.getName());
		new AlertDialog.Builder(activity).setTitle(R.string.file_rename).setView(input)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						File newFile = checkNewName(activity, file.getParentFile(), input);
						if (newFile == null) {
							return;
						}
						if (file.renameTo(newFile)) {
							handler.sendEmptyMessage(0);
						} else {
							Toast.makeText(activity, "重命名失败！", Toast.LENGTH_SHORT).show();
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/** Asks for a folder name and creates it in path; on success the handler gets what 0. */
	public static void createDir(final Activity activity, final String path, final Handler handler) {
		final EditText input = new EditText(activity);
		new AlertDialog.Builder(activity).setTitle("新建文件夹").setView(input)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						File newDir = checkNewName(activity, new File(path), input);
						if (newDir == null) {
							return;
						}
						if (newDir.mkdir()) {
							handler.sendEmptyMessage(0);
						} else {
							Toast.makeText(activity, "新建文件夹失败！", Toast.LENGTH_SHORT).show();
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/** The file the entered name gives in dir, or null with a toast when it is empty or taken. */
	private static File checkNewName(Activity activity, File dir, EditText input) {
		String name = input.getText().toString().trim();
		if (name.length() == 0) {
			Toast.makeText(activity, "名称不能为空！", Toast.LENGTH_SHORT).show();
			return null;
		}
		File newFile = new File(dir, name);
		if (newFile.exists()) {
			Toast.makeText(activity, name + "已存在！", Toast.LENGTH_SHORT).show();
			return null;
		}
		return newFile;
	}

	/** A dialog with the name, path, size and last change of a file. */
	public static void viewFileInfo(Activity activity, File file) {
		String msg = "名称：" + file.getName() + "\n路径：" + file.getPath() + "\n大小："
				+ getSize(file) + " 字节\n修改时间："
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(file.lastModified()));
		new AlertDialog.Builder(activity).setTitle(R.string.file_info).setMessage(msg)
				.setPositiveButton("确定", null).show();
	}

	private static long getSize(File file) {
		File[] children = file.listFiles();
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += getSize(child);
		}
		return size;
	}
}
