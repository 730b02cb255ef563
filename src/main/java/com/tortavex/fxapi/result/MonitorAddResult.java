package com.tortavex.fxapi.result;

public class MonitorAddResult extends Result {
    /**
     * monitorName : !!!!
     * longitude : 20.2333
     * id : 50a837b55c964b818bdce7e6a3b1c439
     * type : 0
     * latitude : 32.3333
     * begin : 32
     * areaMap : czhzh
     * remark :
     * online : 0
     * address : 沉着冷静撤厅放
     * fxType : 30
     * shopPhoto : hgg.jpg
     * end : 123
     */

    public String monitorName;
    /**
     * The coordinates are doubles, and type, begin, end, online and fxType are ints, so the reply
     * must hold numbers for them.
     */
    public double longitude;
    public String id;
    public int type;
    public double latitude;
    public int begin;
    public String areaMap;
    public String remark;
    public int online;
    public String address;
    public int fxType;
    public String shopPhoto;
    public int end;
}
