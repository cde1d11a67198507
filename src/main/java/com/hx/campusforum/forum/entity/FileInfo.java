/*
 * Holds a file's name and path as a pair of mutable strings, with plain getters and setters and a
 * toString that prints both.
 */
package com.hx.campusforum.forum.entity;

public class  FileInfo 
{

	private String filenameStr;
	
	private String filePathStr;

	
	/**
	 * Stores both values as given; neither is checked for null or emptiness.
	 */
	public FileInfo(String filenameStr, String filePathStr) {
		super();
		this.filenameStr = filenameStr;
		this.filePathStr = filePathStr;
	}

	public String getFilenameStr() {
		return filenameStr;
	}

	public void setFilenameStr(String filenameStr) {
		this.filenameStr = filenameStr;
	}

	

	public String getFilePathStr() {
		return filePathStr;
	}

	public void setFilePathStr(String filePathStr) {
		this.filePathStr = filePathStr;
	}

	@Override
	public String toString() {
		return "FileInfo [filenameStr=" + filenameStr + ", filePathStr="
				+ filePathStr + "]";
	}



	
}
