package com.tortavex.component.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.io.Serializable;

/**
 * This is navigation by route path. Each WithXxx variant carries exactly one extra under the given
 * key. isFinish decides whether the calling activity closes after the launch. For the ForResult
 * variants, the result comes back to the calling activity with the same requestCode. getFragment
 * may return null when the path resolves to nothing. RouteImpl implements this on top of FxRouter.
 */
public interface IRoute {

    /**
     * 启动页面
     * @param path 路由
     */
    void startActivity(String path);

    /**
     * 启动页面
     * @param path 路由
     * @param isFinish 是否关闭当前activity
     */
    void startActivity(String path,boolean isFinish);

    /**
     *启动页面
     * @param path 路由
     * @param hasAnim 是否包含动画
     * @param enterAnim 进入动画
     * @param exitAnim 退出动画
     */
    void startActivity(String path, boolean hasAnim, int enterAnim, int exitAnim);

    /**
     * 启动页面
     * @param path 路由
     * @param key 键
     * @param d double对象
     * @param isFinish 是否关闭当前activity
     */
    void startActivityWithDouble(String path, String key, double d, boolean isFinish);

    /**
     * 启动页面
     * @param path 路由
     * @param key 键
     * @param s 字符串
     * @param isFinish 是否关闭当前activity
     */
    void startActivityWithString(String path, String key, String s, boolean isFinish);

    /**
     * 启动页面
     * @param path 路由
     * @param key 键
     * @param i int对象
     * @param isFinish 是否关闭当前activity
     */
    void startActivityWithInt(String path, String key, int i, boolean isFinish);

    /**
     * 启动页面
     * @param path 路由
     * @param key 键
     * @param serializable Java序列化对象
     * @param isFinish 是否关闭当前activity
     */
    void startActivityWithSerializable(String path, String key, Serializable serializable, boolean isFinish);

    /**
     * 启动页面
     * @param path 路由
     * @param bundle bundle
     * @param isFinish 是否关闭当前activity
     */
    void startActivity(String path, Bundle bundle, boolean isFinish);

    /**
     * 用于启动 Activity 后需要返回给原 Activity 来处理各种事务时使用
     * @param path 路由
     * @param requestCode 请求码
     */
    void startActivityForResult(String path, int requestCode);

    /**
     * 用于启动 Activity 需传递参数并且后需要返回给原 Activity 来处理各种事务时使用
     * @param path 路由
     * @param bundle bundle
     * @param requestCode 请求码
     */
    void startActivityForResult(String path, Bundle bundle, int requestCode);

    /**
     * 根据路由获取目标Fragment
     * @param path 路由
     * @return 目标Fragment，如果没有，则返回空
     */
    Fragment getFragment(String path);

    /**
     * 根据路由获取目标Fragment
     * @param path 路由
     * @param bundle 参数
     * @return 目标Fragment，如果没有，则返回空
     */
    Fragment getFragment(String path, Bundle bundle);

}
