package com.tortavex.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps an input a well formed number while typing. For {@link Type#decimal} at most one '.' and
 * at most the given number of fraction digits are kept, a leading '.' becomes "0." and redundant
 * leading zeros are dropped ("007" becomes "7"). For {@link Type#integer} only digits are kept.
 */
public class DecimalInputTextWatcher implements TextWatcher {

    public enum Type {
        /** 整数 */
        integer,
        /** 小数 */
        decimal
    }

    private final Type type;
    private final int decimals;

    /**
     * @param type     输入类型
     * @param decimals 小数位数 (decimal 时有效, 小于 0 按 0 处理)
     */
    public DecimalInputTextWatcher(Type type, int decimals) {
        this.type = type == null ? Type.decimal : type;
        this.decimals = Math.max(0, decimals);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        String fixed = normalize(text);
        if (!fixed.equals(text)) {
            // replace() fires this watcher again; the second pass finds nothing to change.
            s.replace(0, s.length(), fixed);
        }
    }

    private String normalize(String text) {
        StringBuilder intPart = new StringBuilder();
        StringBuilder fracPart = new StringBuilder();
        boolean hasDot = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                if (hasDot) {
                    if (fracPart.length() < decimals) {
                        fracPart.append(c);
                    }
                } else {
                    intPart.append(c);
                }
            } else if (c == '.' && type == Type.decimal && decimals > 0 && !hasDot) {
                hasDot = true;
            }
        }
        // Leading zeros: "00" -> "0", "012" -> "12".
        while (intPart.length() > 1 && intPart.charAt(0) == '0') {
            intPart.deleteCharAt(0);
        }
        if (hasDot && intPart.length() == 0) {
            intPart.append('0');
        }
        return hasDot ? intPart + "." + fracPart : intPart.toString();
    }
}
