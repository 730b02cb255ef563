/*
 * Holds one alarm zone's configuration and device report as public fields, with getters that turn
 * integer flags into booleans or display labels. getEquipmentTypeString decodes an 8-bit equipment
 * code into a label joined from the string constants: the top 3 bits give the category and the low
 * 5 bits give the device. getEquipmentString applies it to this zone's equipmentType.
 */
package com.tortavex.fxapi.model;

import java.io.Serializable;

public class MonitorSingleZone implements Serializable {
    /**
     * Each of these equals EQUIPMENT_STATUS_OPEN_CLOSED followed by the matching device label,
     * which is the same text getEquipmentTypeString concatenates for category 111.
     */
    public static final String EQUIPMENT_OPEN_CLOSED_CORRELATION = "开闭型对射";
    public static final String EQUIPMENT_OPEN_CLOSED_DOOR_CONTACT = "开闭型门磁";
    public static final String EQUIPMENT_OPEN_CLOSED_INFRARED = "开闭型红外";
    public static final String EQUIPMENT_OPEN_CLOSED_SMOKE_DETECTOR = "开闭型烟感";
    public static final String EQUIPMENT_OPEN_CLOSED_OTHER = "开闭型其他设备";

    public static final String EQUIPMENT_CORRELATION = "对射";
    public static final String EQUIPMENT_DOOR_CONTACT = "门磁";
    public static final String EQUIPMENT_INFRARED = "红外";
    public static final String EQUIPMENT_REMOTE = "遥控";
    public static final String EQUIPMENT_SMOKE_DETECTOR = "烟感";
    public static final String EQUIPMENT_KEYBOARD = "键盘";
    public static final String EQUIPMENT_OTHER = "其他设备";
    public static final String EQUIPMENT_UNKNOWN = "未知设备";
    public static final String EQUIPMENT_STATUS_OPEN_CLOSED = "开闭型";
    public static final String EQUIPMENT_STATUS_WIRED = "有线";
    public static final String EQUIPMENT_STATUS_WIRELESS = "无线";

    public int id;
    public String location;
    public int type;//1：有线，2：无线
    public int online;//0:离线，1：在线
    public int bypass;
    public int response;
    public int voice;
    public int alarm;
    public int status;//0: 撤防, 1：布防
    public int save;
    public int highPowerConsumptionAlert;
    public String equipmentSN;
    public String equipmentUpdateTime;
    public String equipmentBatch;
    public int equipmentType;
    public int equipmentVoltage;
    public int equipmentStrength;
    public String equipmentModel;

    public MonitorSingleZone(){
    }

    /**
     * Any status other than 0, not only 1, gives the 布防 label.
     */
    public String getStatusString(){
        if(status==0){
            return "撤防";
        }
        return "布防";
    }

    /**
     * The addon check wins over type, so a "D000" model shows the extension label even when type
     * is 1.
     */
    public String getTypeString(){
        if(this.isAddon()){
            return "扩展防区";
        }else if(type==1){
            return "有线防区";
        }
        return "无线防区";
    }

    public boolean isAddon(){
        // Calling equals on the literal makes a null equipmentModel give false instead of
        // throwing.
        return "D000".equals(this.equipmentModel);
    }

    public String getEquipmentString(){
        return getEquipmentTypeString(equipmentType);
    }

    public static String getEquipmentTypeString(int equipmentType){
        if(equipmentType<=0){
            return "";
        }
        // Both codes have device bits 00000 and return a fixed prompt instead of a partial label.
        if(equipmentType == 0x0020 || equipmentType == 0x00e0){
            return "请指定设备";
        }
       // the 8-bit type as a binary digit string: 3 category bits followed by 5 device bits
       int binary = Integer.parseInt(Integer.toBinaryString(equipmentType));
       // parseInt reads the binary digits as a decimal number, and %08d pads them back to eight
       // digits: 0x43 gives 1000011, then "01000011". Codes from 1024 up overflow int, and
       // parseInt throws NumberFormatException.
       String binaryStr = String.format("%08d", binary);
       // 0x43 splits into category "010" and device "00011", so it returns
       // EQUIPMENT_STATUS_WIRELESS + EQUIPMENT_DOOR_CONTACT.
       String equipmentCategory = binaryStr.substring(0,3);
       String equipmentSpecifiedCategory =binaryStr.substring(3);
       String equipmentCategoryStr = "";
        //000：遥控，  001:有线，  010：无线，  111：开闭型
        switch (equipmentCategory){
            case "000":
                return EQUIPMENT_REMOTE;
            case "001":
                equipmentCategoryStr = EQUIPMENT_STATUS_WIRED;
                break;
            case "010":
                equipmentCategoryStr = EQUIPMENT_STATUS_WIRELESS;
                break;
            case "111":
                if("00001".equals(equipmentSpecifiedCategory)){
                    return EQUIPMENT_OPEN_CLOSED_OTHER;
                }
                equipmentCategoryStr = EQUIPMENT_STATUS_OPEN_CLOSED;
                break;
        }
        String equipmentSpecifiedCategoryStr = "";
        //00011门磁//00100烟感//00101键盘
        //00010红外//00110对射
        switch (equipmentSpecifiedCategory){
            case "00010":
                equipmentSpecifiedCategoryStr = EQUIPMENT_INFRARED;
                break;
            case "00011":
                equipmentSpecifiedCategoryStr = EQUIPMENT_DOOR_CONTACT;
                break;
            case "00100":
                equipmentSpecifiedCategoryStr = EQUIPMENT_SMOKE_DETECTOR;
                break;
            case "00101":
                equipmentSpecifiedCategoryStr = EQUIPMENT_KEYBOARD;
                break;
            case "00110":
                equipmentSpecifiedCategoryStr = EQUIPMENT_CORRELATION;
                break;
        }
        return equipmentCategoryStr+ equipmentSpecifiedCategoryStr;
    }

    public boolean isBypass(){
        return bypass == 1;
    }

    public boolean isSavingMode(){
        return save == 1;
    }

    public boolean isHighPowerConsumptionAlert(){
        return highPowerConsumptionAlert == 1;
    }

    public boolean isWireless(){
        return type==2;
    }

    public boolean isOnline(){
        return online == 1;
    }

    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof MonitorSingleZone)){
            return false;
        }
        MonitorSingleZone targets = (MonitorSingleZone) obj;
        // online, bypass and the equipment fields are ignored, so zones that differ only there
        // compare equal; a null location on this object throws NullPointerException.
        return  this.id == targets.id
                    &&this.type==targets.type
                    &&this.response==targets.response
                    &&this.voice==targets.voice
                    &&this.alarm==targets.alarm
                    &&this.status==targets.status
                    &&this.save==targets.save
                    &&this.location.equals(targets.location)
                    &&this.highPowerConsumptionAlert==targets.highPowerConsumptionAlert;
    }
}
