/*
 * Callback invoked once an image load has finished and been displayed.
 */
package com.tortavex.component.image;

/**
 * com.tortavex.component.image.IComplete
 *      图片加载完成接口
 */
public interface IComplete {

    void complete();
}
