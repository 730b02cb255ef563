// Stand-in for the EZVIZ open SDK: a device and its cameras, as EZOpenSDK.getDeviceInfo returns
// it. Parcelable so it can travel in intents; the camera list is mutable and getCameraNum() counts
// what is left in it.
package com.videogo.openapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.openapi.EZConstants.EZTalkbackCapability;

import java.util.ArrayList;
import java.util.List;

public class EZDeviceInfo implements Parcelable {

    private final String deviceSerial;
    private final String deviceName;
    /** 1 online, 2 offline. */
    private final int status;
    private final boolean supportPTZ;
    private final EZTalkbackCapability supportTalk;
    private final List<EZCameraInfo> cameraInfoList;

    public EZDeviceInfo(String deviceSerial, String deviceName, int status, boolean supportPTZ,
                        EZTalkbackCapability supportTalk, List<EZCameraInfo> cameraInfoList) {
        this.deviceSerial = deviceSerial;
        this.deviceName = deviceName;
        this.status = status;
        this.supportPTZ = supportPTZ;
        this.supportTalk = supportTalk;
        this.cameraInfoList = new ArrayList<>(cameraInfoList);
    }

    protected EZDeviceInfo(Parcel in) {
        deviceSerial = in.readString();
        deviceName = in.readString();
        status = in.readInt();
        supportPTZ = in.readInt() != 0;
        supportTalk = EZTalkbackCapability.values()[in.readInt()];
        cameraInfoList = in.createTypedArrayList(EZCameraInfo.CREATOR);
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getStatus() {
        return status;
    }

    public int getCameraNum() {
        return cameraInfoList.size();
    }

    public boolean isSupportPTZ() {
        return supportPTZ;
    }

    public EZTalkbackCapability isSupportTalk() {
        return supportTalk;
    }

    public List<EZCameraInfo> getCameraInfoList() {
        return cameraInfoList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these six fields are parcelled, in the order the Parcel constructor reads them
        // back. The SDK's device bean carries more.
        dest.writeString(deviceSerial);
        dest.writeString(deviceName);
        dest.writeInt(status);
        dest.writeInt(supportPTZ ? 1 : 0);
        dest.writeInt(supportTalk.ordinal());
        dest.writeTypedList(cameraInfoList);
    }

    public static final Creator<EZDeviceInfo> CREATOR = new Creator<EZDeviceInfo>() {
        @Override
        public EZDeviceInfo createFromParcel(Parcel in) {
            return new EZDeviceInfo(in);
        }

        @Override
        public EZDeviceInfo[] newArray(int size) {
            return new EZDeviceInfo[size];
        }
    };
}
