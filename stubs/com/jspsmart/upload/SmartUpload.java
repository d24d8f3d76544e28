/*
 * Stand-in for jspSmartUpload (com.jspsmart.upload), which is not published on Maven Central: only the members this
 * project calls. Uploaded files are commons-fileupload FileItems. The project never hands this class a request
 * (jspSmartUpload's initialize), so upload() has nothing to read and fails, as jspSmartUpload does then.
 */
package com.jspsmart.upload;

public class SmartUpload {
	private long maxFileSize;
	private final Files files = new Files();

	public void setMaxFileSize(long maxFileSize) {
		this.maxFileSize = maxFileSize;
	}

	public void upload() {
		throw new IllegalStateException("SmartUpload: no request to read (max " + maxFileSize + " bytes)");
	}

	/** Saves every uploaded file into the folder; returns how many were saved. */
	public int save(String folder) throws Exception {
		for (int i = 0; i < files.getCount(); i++) {
			File file = files.getFile(i);
			file.saveAs(folder + "/" + file.getFileName());
		}
		return files.getCount();
	}

	public Files getFiles() {
		return files;
	}
}
