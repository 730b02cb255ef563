package com.tortavex.component.ocr;

/**
 * Fields read from the front of an ID card. Fields not found are "". birthday is yyyyMMdd.
 */
public class IDNumber {
    public String number = "";
    public String name = "";
    public String address = "";
    public String gender = "";
    public String birthday = "";
}
