package com.tortavex.component.util;

/**
 * 图片回调
 */
public interface GlideListener {
    /**
     * 完成
     */
    void onCompleted(String imgPath);
}
