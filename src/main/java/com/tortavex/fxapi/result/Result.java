/*
 * Serializable base for most responses here, carrying an ok flag and a message.
 */
package com.tortavex.fxapi.result;

import java.io.Serializable;

public class Result implements Serializable{
    public boolean ok;
    public String msg;

}
