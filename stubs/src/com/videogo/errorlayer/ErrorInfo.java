// Stand-in for the EZVIZ open SDK: the error carried in player messages (msg.obj).
package com.videogo.errorlayer;

public class ErrorInfo {

    public int errorCode;
}
