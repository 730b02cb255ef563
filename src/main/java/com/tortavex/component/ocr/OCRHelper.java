/*
 * Runs text recognition on a background executor and hands the results back on the main looper.
 * The shared state is the access token, which each request reads once when it starts. recognize
 * throws IllegalStateException while the token is null or empty, and that failure reaches the
 * listener's onError like any other. ID card requests parse the returned lines into an IDNumber;
 * general requests wrap them in an OcrGeneralResult.
 */
package com.tortavex.component.ocr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.ocr.sdk.OcrEngine;
import com.tortavex.core.rx.AppSchedulers;

import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Wrapper over the OCR service. The access token (from BaiduOcrManager) must be set first.
 * Recognition runs on the io executor; listeners are called on the main thread.
 */
public class OCRHelper {

    /**
     * Four digits, then one or two digits, then one or two more, with any run of non-digits, or
     * none, between the groups.
     */
    private static final Pattern DATE = Pattern.compile("(\\d{4})\\D*(\\d{1,2})\\D*(\\d{1,2})");

    private static volatile String sAccessToken;

    public static void initAccessToken(Context context, String token) {
        // Replaces any earlier token; requests that have already started keep the token they read.
        sAccessToken = token;
    }

    /**
     * Reads an ID card. The recognised lines are "label:value" pairs as printed on the card
     * (姓名, 性别, 出生, 住址, 公民身份号码); a picture with none of them is an error.
     */
    public static void recognizeIDCard(String idCardSide, String filePath, OnResultListener<IDNumber> listener) {
        // The token is read now, on the caller's thread, so a request keeps the token it started
        // with.
        String token = sAccessToken;
        AppSchedulers.ioExecute(() -> {
            try {
                IDNumber idNumber = parseIDCard(recognize(token, filePath));
                postMain(() -> listener.onResult(idNumber));
            } catch (Exception e) {
                // Recognition failures and parse failures both go to onError on the main thread;
                // the listener is never called on the worker thread.
                postMain(() -> listener.onError(e));
            }
        });
    }

    public static void recognizeGeneral(String filePath, OnOcrResultListener<OcrGeneralResult> listener) {
        String token = sAccessToken;
        AppSchedulers.ioExecute(() -> {
            try {
                OcrGeneralResult result = new OcrGeneralResult(recognize(token, filePath));
                postMain(() -> listener.onSuccess(result));
            } catch (Exception e) {
                postMain(() -> listener.onError(e));
            }
        });
    }

    private static List<String> recognize(String token, String filePath) throws IOException {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalStateException("OCR access token not set");
        }
        return OcrEngine.recognize(token, filePath);
    }

    private static IDNumber parseIDCard(List<String> lines) throws IOException {
        IDNumber idNumber = new IDNumber();
        boolean found = false;
        for (String line : lines) {
            int colon = indexOfColon(line);
            // Lines with neither an ASCII nor a full-width colon are skipped.
            if (colon < 0) continue;
            // Spaces inside the label are removed, so "姓 名：X" still matches 姓名. Any later colon
            // stays in the value.
            String key = line.substring(0, colon).replace(" ", "");
            String value = line.substring(colon + 1).trim();
            switch (key) {
                case "姓名":
                    idNumber.name = value;
                    break;
                case "性别":
                    idNumber.gender = value;
                    break;
                case "出生":
                    idNumber.birthday = toYyyyMMdd(value);
                    break;
                case "住址":
                    idNumber.address = value;
                    break;
                case "公民身份号码":
                    // Inner spaces are removed from the ID number. When a label appears twice, the
                    // later line wins.
                    idNumber.number = value.replace(" ", "");
                    break;
                default:
                    // Unknown labels continue the loop before found is set, so they do not count
                    // as a recognised field.
                    continue;
            }
            found = true;
        }
        if (!found) throw new IOException("OCR: no ID card fields recognised");
        return idNumber;
    }

    private static int indexOfColon(String line) {
        int ascii = line.indexOf(':');
        int wide = line.indexOf('：');
        if (ascii < 0) return wide;
        if (wide < 0) return ascii;
        // When both kinds of colon are present, the first one on the line splits the label from
        // the value.
        return Math.min(ascii, wide);
    }

    /**
     * "1990年1月2日", "1990-01-02" or "19900102" -> "19900102".
     */
    private static String toYyyyMMdd(String value) {
        String digits = value.replaceAll("\\D", "");
        // Exactly eight digits are taken as yyyyMMdd as they stand; for example, "1990-01-02"
        // gives "19900102".
        if (digits.length() == 8) return digits;
        // Otherwise the pattern pads month and day. "1990年1月2日" has the digits "199012", too
        // short, and becomes 1990 + "01" + "02".
        Matcher m = DATE.matcher(value);
        // With no match the bare digits are returned, which can be "".
        if (!m.find()) return digits;
        return m.group(1) + pad(m.group(2)) + pad(m.group(3));
    }

    private static String pad(String s) {
        return s.length() == 1 ? "0" + s : s;
    }

    private static void postMain(Runnable runnable) {
        // A new main-looper Handler for each post is enough, because nothing is ever removed from
        // the queue.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
