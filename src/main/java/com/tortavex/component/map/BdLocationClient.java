/*
 * Wraps the Baidu location SDK behind ILocationClient. initialize creates the client, registers a
 * listener adapter and applies high-accuracy options; start, stop and the scan-span methods then
 * reuse that one client and options object. Each fix arrives at InternalLocationListener, which
 * copies the SDK result into a YDLocation and forwards it to the caller's listener. The options
 * object and sCurSpan are shared state, since span changes edit the same options and reapply them
 * to the client.
 */
package com.tortavex.component.map;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.tortavex.core.Logger;

public class BdLocationClient implements ILocationClient {

    private LocationClient mLocationClient = null;
    private LocationClientOption mOptions = null;

    /**
     * Scan interval in milliseconds, starting at 10000 (10 s). It holds the last interval set on
     * the options, so repeated equal values can be skipped.
     */
    private int sCurSpan = 10000;

    @Override
    public void initialize(Context context, ILocationListener locationListener) {
        mLocationClient = new LocationClient(context);
        InternalLocationListener il = new InternalLocationListener(locationListener);
        mLocationClient.registerLocationListener(il);
        // initOptions is what creates mOptions, so it must run before setLocOption. It reads the
        // current sCurSpan, so the first requests run every 10 s.
        initOptions();
        mLocationClient.setLocOption(mOptions);
    }

    private void initOptions() {
        mOptions = new LocationClientOption();
        mOptions.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        mOptions.setCoorType("bd09ll");//设置返回的定位结果坐标系
        mOptions.setScanSpan(sCurSpan);//设置发起定位请求的间隔
        mOptions.setOpenGps(true);//设置是否使用gps
        mOptions.setLocationNotify(false);//设置是否当GPS有效时按照1S/1次频率输出GPS结果
        mOptions.setIgnoreKillProcess(false);//设置stop时是否忽略杀死定位进程
        mOptions.isIgnoreCacheException = true;
        mOptions.setWifiCacheTimeOut(5 * 60 * 1000);//wifi缓存超时时间，单位ms
        mOptions.setEnableSimulateGps(false);//设置是否需要过滤GPS仿真结果
        mOptions.setIsNeedAddress(true);//返回经纬度的同时返回地址信息
    }

    @Override
    public void start() {
        if (mLocationClient == null) {
            // start needs initialize to have run first, while stop and isStarted treat a missing
            // client as not started.
            throw new NullPointerException("请先调用init()方法进行初始化操作");
        }
        if (!isStarted()) {
            mLocationClient.start();
        }
    }

    @Override
    public void stop() {
        if (mLocationClient != null && isStarted()) {
            mLocationClient.stop();
        }
    }

    @Override
    public boolean isStarted() {
        return mLocationClient != null && mLocationClient.isStarted();
    }

    @Override
    public void setScanSpan(double scanSpan) {
        // Converts seconds to milliseconds and truncates, so 2.5 gives 2500 and 1.9999 gives 1999.
        int span = (int) (scanSpan * 1000);
        // An equal span is skipped, so passing the current value neither logs nor reapplies the
        // options.
        if (sCurSpan != span) {
            Logger.i("定位设置的时间间隔(" + span + ")与原来(" + sCurSpan + ")不同");
            // mOptions exists only after initialize, so this method needs initialize to have run.
            mOptions.setScanSpan(span);
            sCurSpan = span;
            if (mLocationClient != null) {
                mLocationClient.setLocOption(mOptions);
            }
        }
    }

    @Override
    public void setScanSpanAndStart(double curSpan) {
        setScanSpan(curSpan);
        if (!isStarted()) {
            Logger.i("定位未开启，现在开启");
            // A failure to start is logged rather than thrown, so the caller carries on with
            // location stopped.
            try {
                mLocationClient.start();
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }

    @Override
    public void startOnceLocation() {
        // Span 0 asks for a single fix. sCurSpan is set to 0 as well, so a later setScanSpan with
        // the old value restores that interval.
        mOptions.setScanSpan(0);
        sCurSpan = 0;
        if (mLocationClient != null) {
            mLocationClient.setLocOption(mOptions);
            mLocationClient.start();
        }
    }

    public static class InternalLocationListener extends BDAbstractLocationListener {
        ILocationListener mLocationListener;
        InternalLocationListener(ILocationListener listener) {
            mLocationListener = listener;
        }

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Each callback builds a fresh YDLocation. The SDK loc type passes through unchanged
            // as the error code, and the building name becomes the AOI name.
            YDLocation location = new YDLocation();
            location.setErrorCode(bdLocation.getLocType());
            location.setLatitude(bdLocation.getLatitude());
            location.setLongitude(bdLocation.getLongitude());
            location.setRadius(bdLocation.getRadius());
            location.setAddress(bdLocation.getAddress().address);
            location.setProvince(bdLocation.getProvince());
            location.setAoiName(bdLocation.getBuildingName());
            location.setCity(bdLocation.getCity());
            location.setDistrict(bdLocation.getDistrict());
            location.setStreet(bdLocation.getStreet());
            location.setStreetNum(bdLocation.getStreetNumber());
            location.setDirection(bdLocation.getDirection());
            // With no listener, the converted location is dropped.
            if(mLocationListener!=null)
            mLocationListener.onReceiveLocation(location);
        }
    }
}
