/*
 * Stand-in for jspSmartUpload's Files: the uploaded files of one request.
 */
package com.jspsmart.upload;

import java.util.ArrayList;
import java.util.List;

public class Files {
	private final List<File> files = new ArrayList<File>();

	public File getFile(int index) {
		return files.get(index);
	}

	public int getCount() {
		return files.size();
	}
}
