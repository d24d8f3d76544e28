/*
 * Stand-in for jspSmartUpload's File: one uploaded file, held as a commons-fileupload FileItem.
 */
package com.jspsmart.upload;

import org.apache.commons.fileupload.FileItem;

public class File {
	private final FileItem item;

	File(FileItem item) {
		this.item = item;
	}

	public String getFileName() {
		return new java.io.File(item.getName()).getName();
	}

	public void saveAs(String path) throws Exception {
		item.write(new java.io.File(path));
	}
}
