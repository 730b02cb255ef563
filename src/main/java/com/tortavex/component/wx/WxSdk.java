package com.tortavex.component.wx;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxObservable;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信sdk的封装
 */
@SuppressWarnings("SpellCheckingInspection")
public class WxSdk {

    /**
     * 应用id
     */
    private static final String APP_ID = "YOUR_WX_APP_ID";

    /**
     * 缩略图大小
     */
    private static final int THUMB_SIZE = 150;

    /**
     * Shared instance. register must run on it before any send or handleIntent call, because api
     * stays null until then.
     */
    public static final WxSdk INSTANCE = new WxSdk();

    /**
     * 微信sdk api
     */
    private IWXAPI api;

    /**
     * 注册
     *
     * @param context 上下文
     */
    public void register(Context context) {
        // Passing true asks the SDK to check the app signature. register rebuilds api on every
        // call, so a later call replaces the earlier one.
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        // Registers APP_ID with WeChat so later requests are accepted under this app.
        api.registerApp(APP_ID);
    }

    /**
     * 处理返回的消息
     *
     * @param intent   intent
     * @param listener listener
     * @return true if the intent was handled, false otherwise.
     */
    public boolean handleIntent(Intent intent, IWXAPIEventHandler listener) {
        // This goes straight to api, so register must have run first. Returns the SDK's answer on
        // whether the intent was handled.
        return api.handleIntent(intent, listener);
    }

    /**
     * 发送文本消息到会话
     *
     * @param text 文本
     */
    public void sendText2Session(String text) {
        // The four sendText2 methods differ only in the WeChat scene constant they pass.
        sendText(text, SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * 发送文本消息到朋友圈
     *
     * @param text 文本
     */
    public void sendText2Timeline(String text) {
        sendText(text, SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * 发送文本消息到收藏
     *
     * @param text 文本
     */
    public void sendText2Favorite(String text) {
        sendText(text, SendMessageToWX.Req.WXSceneFavorite);
    }

    /**
     * 发送文本消息到指定联系人
     *
     * @param text 文本
     */
    public void sendText2SpecifiedContact(String text) {
        sendText(text, SendMessageToWX.Req.WXSceneSpecifiedContact);
    }

    /**
     * 发送文本消息
     *
     * @param text  文本
     * @param scene 场景
     */
    public void sendText(String text, int scene) {
        // The message is built on the io scheduler, and sendReq runs on the main thread. The
        // emitted api value is ignored. Any error while building or sending is only logged, and
        // the caller is never told.
        RxObservable.just(api)
                .map(api -> getWXTextObject(text))
                .map(textObject -> getWXMediaMessage(textObject, text))
                .map(mediaMessage -> getSendMessageToWXReq(mediaMessage, scene, "text"))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(req -> api.sendReq(req), e -> Logger.e(e));
    }

    /**
     * 根据指定文本获取{@link WXTextObject}对象
     */
    private WXTextObject getWXTextObject(String text) {
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        return textObject;
    }

    /**
     * 根据文本获取{@link WXMediaMessage}对象
     */
    private WXMediaMessage getWXMediaMessage(WXTextObject textObject, String text) {
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        // The text is also used as the description, so the message carries the text in both
        // fields.
        msg.description = text;
        return msg;
    }

    /**
     * 发送图片到会话
     *
     * @param bitmap 图片的位图
     */
    public void sendImage2Session(Bitmap bitmap) {
        sendImage(bitmap, SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * 发送图片到朋友圈
     *
     * @param bitmap 图片的位图
     */
    public void sendImage2Timeline(Bitmap bitmap) {
        sendImage(bitmap, SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * 发送图片到收藏
     *
     * @param bitmap 图片的位图
     */
    public void sendImage2Favorite(Bitmap bitmap) {
        sendImage(bitmap, SendMessageToWX.Req.WXSceneFavorite);
    }

    /**
     * 发送图片到指定联系人
     *
     * @param bitmap 图片的位图
     */
    public void sendImage2SpecifiedContact(Bitmap bitmap) {
        sendImage(bitmap, SendMessageToWX.Req.WXSceneSpecifiedContact);
    }

    /**
     * 发送图片
     *
     * @param bitmap 图片的位图
     * @param scene  场景
     */
    public void sendImage(Bitmap bitmap, int scene) {
        // Same pipeline as sendText. The caller's bitmap is recycled on the io thread while the
        // message is built.
        RxObservable.just(api)
                .map(api -> getWXImageObject())
                .map(imageObject -> getWxMediaMessage(imageObject, bitmap))
                .map(mediaMessage -> getSendMessageToWXReq(mediaMessage, scene, "img"))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(req -> api.sendReq(req), e -> Logger.e(e));
    }

    /**
     * 获取{@link WXImageObject}对象
     */
    private WXImageObject getWXImageObject() {
        // Left empty: an image message only carries the thumbnail built in getWxMediaMessage.
        return new WXImageObject();
    }

    /**
     * 根据{@link Bitmap}获取{@link WXMediaMessage}对象
     */
    private WXMediaMessage getWxMediaMessage(WXImageObject imageObject, Bitmap bitmap) {
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        // Scaled to exactly 150x150 whatever the source aspect ratio, so a 300x150 image is
        // squashed, not cropped.
        Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        // Recycles the caller's bitmap. The caller must not draw or reuse it after calling
        // sendImage.
        if (thumbBitmap != bitmap) {
            bitmap.recycle();
        }
        msg.thumbData = WxUtil.bmpToByteArray(thumbBitmap, true);
        return msg;
    }

    /**
     * 发送web页面链接到会话
     *
     * @param url   链接
     * @param title 标题
     * @param desc  描述
     * @param thumb 缩略图
     */
    public void sendWebpage2Session(String url, String title, String desc, Bitmap thumb) {
        sendWebpage(url, title, desc, thumb, SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * 发送web页面链接到朋友圈
     *
     * @param url   链接
     * @param title 标题
     * @param desc  描述
     * @param thumb 缩略图
     */
    public void sendWebpage2Timeline(String url, String title, String desc, Bitmap thumb) {
        sendWebpage(url, title, desc, thumb, SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * 发送web页面链接到收藏
     *
     * @param url   链接
     * @param title 标题
     * @param desc  描述
     * @param thumb 缩略图
     */
    public void sendWebpage2Favorite(String url, String title, String desc, Bitmap thumb) {
        sendWebpage(url, title, desc, thumb, SendMessageToWX.Req.WXSceneFavorite);
    }

    /**
     * 发送web页面链接到指定联系人
     *
     * @param url   链接
     * @param title 标题
     * @param desc  描述
     * @param thumb 缩略图
     */
    public void sendWebpage2SpecifiedContact(String url, String title, String desc, Bitmap thumb) {
        sendWebpage(url, title, desc, thumb, SendMessageToWX.Req.WXSceneSpecifiedContact);
    }

    /**
     * 发送web页面链接到指定位置
     *
     * @param url   链接
     * @param title 标题
     * @param desc  描述
     * @param thumb 缩略图
     * @param scene 场景
     */
    private void sendWebpage(String url, String title, String desc, Bitmap thumb, int scene) {
        // Same pipeline as sendText. thumb must not be null, and it is recycled once the message
        // is built.
        RxObservable.just(api)
                .map(api -> getWXWebpageObject(url))
                .map(webpageObject -> getWXMediaMessage(webpageObject, title, desc, thumb))
                .map(mediaMessage -> getSendMessageToWXReq(mediaMessage, scene, "webpage"))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(req -> api.sendReq(req), e -> Logger.e(e));
    }

    /**
     * 根据链接获取{@link WXWebpageObject}对象
     */
    private WXWebpageObject getWXWebpageObject(String url) {
        WXWebpageObject mediaObject = new WXWebpageObject();
        mediaObject.webpageUrl = url;
        return mediaObject;
    }

    /**
     * 根据{@link  WXWebpageObject}获取{@link WXMediaMessage}对象
     */
    private WXMediaMessage getWXMediaMessage(WXWebpageObject mediaObject, String title, String desc, Bitmap thumb) {
        // Unlike the text and image builders, the media object is passed to the constructor here
        // instead of being assigned afterwards.
        WXMediaMessage msg = new WXMediaMessage(mediaObject);
        msg.title = title;
        msg.description = desc;
        // The thumbnail is scaled to 150x150, and the caller's thumb is recycled here,
        // so it cannot be reused.
        Bitmap thumbBitmap = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
        if (thumbBitmap != thumb) {
            thumb.recycle();
        }
        msg.thumbData = WxUtil.bmpToByteArray(thumbBitmap, true);
        return msg;
    }

    /**
     * 根据{@link WXMediaMessage}获取{@link SendMessageToWX.Req}对象
     */
    private SendMessageToWX.Req getSendMessageToWXReq(WXMediaMessage message, int scene, String transaction) {
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag is prefixed with the message type ("text", "img" or "webpage").
        req.transaction = buildTransaction(transaction);
        req.message = message;
        req.scene = scene;
        return req;
    }

    /**
     * 构建transaction字符串
     *
     * @param type 类型
     * @return transaction
     */
    private String buildTransaction(String type) {
        // A null type gives only the millisecond time. For example, "img" at time 1234 gives
        // "img1234". Two sends of one type in the same millisecond get the same tag.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) :type + System.currentTimeMillis();
    }
}
