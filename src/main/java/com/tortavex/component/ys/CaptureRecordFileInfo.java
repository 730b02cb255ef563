/*
 * Holds one file's display data for the capture and recording list: its name, its path, a
 * preformatted size text and a type, where 0 marks a capture image and any other value a
 * recording.
 */
package com.tortavex.component.ys;

public class CaptureRecordFileInfo {

	private String FileName;			//文件名
	private String FileSize;			//文件大小
	private int type=0;
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	private String FilePath;			//文件路径


	public String getFileName() {
		return FileName;
	}

	public void setFileName(String fileName) {
		FileName = fileName;
	}

	public String getFileSize() {
		return FileSize;
	}

	public void setFileSize(String fileSize) {
		FileSize = fileSize;
	}

	public String getFilePath() {
		return FilePath;
	}

	public void setFilePath(String filePath) {
		FilePath = filePath;
	}

}
