/*
 * The list holds only the subfolders of the shown folder, and a tap moves into one. On paste the
 * target name must be free and must not lie inside the source itself, then the source is copied or
 * moved. currentPath changes only when showDirs reads a folder successfully. A move first tries a
 * rename and falls back to a recursive copy followed by deleting the source.
 */
package com.drameria.filejiamidashi.fileutils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drameria.filejiamidashi.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Picks the folder to copy or move CURRENTPASTEFILEPATH into, starting at its own folder; the back
 * key goes up. ACTION is "COPY" or "MOVE". Finishes RESULT_OK with CURRENTPATH set to the target
 * folder.
 */
public class PasteFile extends Activity implements View.OnClickListener {

	/**
	 * The file or folder being pasted; its name is reused for the target in the chosen folder.
	 */
	private File source;

	private String action;

	/**
	 * The folder now listed; only showDirs changes it, and only after the new folder was read.
	 */
	private String currentPath;

	private TextView pathView;

	/**
	 * Holds bare subfolder names, so the item click joins the tapped name onto currentPath to go
	 * down one level.
	 */
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paste_file);
		Bundle lBundle = getIntent().getExtras();
		source = new File(lBundle.getString("CURRENTPASTEFILEPATH"));
		action = lBundle.getString("ACTION");
		pathView = (TextView) findViewById(R.id.paste_path);
		ListView listView = (ListView) findViewById(R.id.paste_list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showDirs(new File(currentPath, adapter.getItem(position)).getPath());
			}
		});
		((Button) findViewById(R.id.paste_btn)).setOnClickListener(this);
		((Button) findViewById(R.id.paste_cancel_btn)).setOnClickListener(this);
		// The picker starts in the source's own folder, so pressing paste at once targets that
		// folder, and the exists check then refuses because the name is taken.
		showDirs(source.getParent());
	}

	private void showDirs(String path) {
		ArrayList<FileInfo> files = FileActivityHelper.getFiles(this, path);
		// getFiles has already shown a toast, and returning before currentPath changes keeps the
		// list and path label on the last folder that could be read.
		if (files == null) {
			return;
		}
		currentPath = path;
		pathView.setText(path);
		adapter.clear();
		for (FileInfo info : files) {
			if (info.IsDirectory) {
				adapter.add(info.Name);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes up to the shown folder's parent; at the root it leaves the picker.
		String parentPath = new File(currentPath).getParent();
		if (keyCode == KeyEvent.KEYCODE_BACK && parentPath != null) {
			showDirs(parentPath);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.paste_cancel_btn) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		File target = new File(currentPath, source.getName());
		if (target.exists()) {
			Toast.makeText(this, source.getName() + "已存在！", Toast.LENGTH_SHORT).show();
			return;
		}
		// A slash is added to both sides so that a sibling with a longer name does not match.
		// Pasting /sd/a into /sd/ab gives "/sd/ab/", which does not start with "/sd/a/". Pasting
		// it into /sd/a/b gives "/sd/a/b/", which does, and is refused.
		if ((currentPath + "/").startsWith(source.getPath() + "/")) {
			Toast.makeText(this, "不能粘贴到自身之中！", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			// For COPY the first test is already true, so renameTo is never tried. For MOVE, a
			// successful rename ends the work, and only a rename that returns false leads to copy
			// then delete.
			if (!"MOVE".equals(action) || !source.renameTo(target)) {
				copy(source, target);
				if ("MOVE".equals(action)) {
					// The source is deleted only after copy returned without throwing.
					FileUtil.deleteFile(source);
				}
			}
		} catch (IOException e) {
			// The picker stays open, so the user can choose another folder or cancel.
			Toast.makeText(this, "粘贴失败！", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent data = new Intent();
		data.putExtra("CURRENTPATH", currentPath);
		setResult(RESULT_OK, data);
		finish();
	}

	/** Copies a file, or a folder with all it holds. */
	private static void copy(File from, File to) throws IOException {
		if (from.isDirectory()) {
			// mkdir returns false when the target already exists or its parent is missing, and the
			// exception ends the whole copy.
			if (!to.mkdir()) {
				throw new IOException("mkdir " + to);
			}
			File[] children = from.listFiles();
			if (children != null) {
				for (File child : children) {
					copy(child, new File(to, child.getName()));
				}
			}
			return;
		}
		InputStream in = new FileInputStream(from);
		try {
			OutputStream out = new FileOutputStream(to);
			try {
				FileUtil.copy(in, out);
			} finally {
				// The nested finally blocks close the output before the input, and close the input
				// even when opening the output throws.
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
