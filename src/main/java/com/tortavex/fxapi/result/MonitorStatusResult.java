package com.tortavex.fxapi.result;

/**
 * 	移动侦测点status返回参数
 */
public class MonitorStatusResult extends Result {
    /**
     * online : 1
     * signal : 30
     * pgm1 : RXL--0
     * pgm2 : -----0
     * id :
     * status : 2
     */

    public int online;
    public int signal;
    /**
     * pgm1 and pgm2 are kept as strings; both sample values are six characters long.
     */
    public String pgm1;
    public String pgm2;
    public String id;
    public int status;
}
