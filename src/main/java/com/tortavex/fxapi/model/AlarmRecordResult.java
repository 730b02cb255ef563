/*
 * Wraps a list of alarm records in data. Each record holds ids, contact and handler details, time
 * strings, a picture array, and area and type text.
 */
package com.tortavex.fxapi.model;

import java.io.Serializable;
import java.util.List;

public class AlarmRecordResult {
    public List<Data> data;

    /**
     * Only Data is Serializable, not the wrapper, and it declares no serialVersionUID.
     */
    public static class Data implements Serializable {
        public int status;//0未处理，1处理中，2处理完成，3超距报警完成

        public String id;
        public String mid;
        public String monitorName;
        public String usermobile;
        public String username;
        public String Person;
        public String RecieveTime;
        public String HandleTime;
        public String Mobile;
        public String Result;
        public String Remarks;
        public String HandleState;
        public String ArriveTime;
        public String[] AlarmPicture;
        public String SendTime;
        public String AlarmArea;
        public String address;
        public String AlarmType;
        public String description;


    }
}
