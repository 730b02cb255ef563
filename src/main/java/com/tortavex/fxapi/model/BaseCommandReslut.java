/*
 * Holds an int operation code and a message string, reached through getters and setters.
 */
package com.tortavex.fxapi.model;

public class BaseCommandReslut {
	private int opeationtype;
	private String msg;
	public int getOpeationtype() {
		return opeationtype;
	}
	public void setOpeationtype(int opeationtype) {
		this.opeationtype = opeationtype;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
}
