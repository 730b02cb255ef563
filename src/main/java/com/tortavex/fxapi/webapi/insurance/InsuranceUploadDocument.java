/*
 * Turns two named file contents, held as strings, into a two-entry upload list. Each entry is
 * tagged with a fixed document class and type. The constructor stores the names and contents,
 * getFileDataList builds the entries, and toString prints only the two contents, without the file
 * names.
 */
package com.tortavex.fxapi.webapi.insurance;

import java.util.ArrayList;

public class InsuranceUploadDocument {

	private static final String MY_DOCUMENT_CLASS = "TTZJ";
	
	private static final String MY_DOCUMENT_TYPE = "TTZJ01";	
	
	private static final String TARGET_DOCUMENT_CLASS = "GRZJ";
	
	private static final String TARGET_DOCUMENT_TYPE = "GRZJ01";
	
	private String myFileName;
	private String myInputStream;
	private String targetFileName;
	private String targetInputStream;
	
	/**
	 * Replaced by a new list on every getFileDataList call, so a list returned earlier is not
	 * changed by a later call.
	 */
	private ArrayList<InsuranceImageInfo> fileDataList;
		
	public InsuranceUploadDocument(String myFileName, String myInputStream, String targetFileName, String targetInputStream ) {
		
		this.myFileName = myFileName;
		this.myInputStream = myInputStream;
		
		this.targetFileName = targetFileName;
		this.targetInputStream = targetInputStream;
	}
	
	
	public ArrayList<InsuranceImageInfo> getFileDataList() {
		
		//设置上传文件的相关信息
		fileDataList = new ArrayList<>();
		
		// The MY_ entry is added first and the TARGET_ entry second, so index 0 is always the MY_
		// file and index 1 the TARGET_ file.
		InsuranceImageInfo my = new InsuranceImageInfo();
		my.setDocumentClass(MY_DOCUMENT_CLASS);
		my.setDocumentType(MY_DOCUMENT_TYPE);
		my.setFileName(myFileName);
		my.setInputStream(myInputStream);
		fileDataList.add(my);
		
		InsuranceImageInfo target = new InsuranceImageInfo();
		target.setDocumentClass(TARGET_DOCUMENT_CLASS);
		target.setDocumentType(TARGET_DOCUMENT_TYPE);
		target.setFileName(targetFileName);
		target.setInputStream(targetInputStream);
		fileDataList.add(target);
		
		return fileDataList;
	}
	
	@Override
	public String toString() {
		
		StringBuilder s  = new StringBuilder();
		s.append("[license base64] = ");
		s.append(myInputStream);
		s.append("[id base64] = ");
		s.append(targetInputStream);
		
		return s.toString();
	}
}
