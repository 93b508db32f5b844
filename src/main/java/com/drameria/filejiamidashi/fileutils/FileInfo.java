/*
 * Holds one folder entry for the file lists; getIconResourceId returns the folder or file drawable
 * depending on IsDirectory.
 */
package com.drameria.filejiamidashi.fileutils;

import com.drameria.filejiamidashi.R;

public class FileInfo {

	public String Name;

	public String Path;

	public boolean IsDirectory = false;

	public boolean isSelected = false;

	public int getIconResourceId() {
		if (IsDirectory) {
			return R.drawable.folder;
		}
		return R.drawable.file;
	}
}
