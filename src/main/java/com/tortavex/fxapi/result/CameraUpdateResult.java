package com.tortavex.fxapi.result;

import com.tortavex.fxapi.model.Camera;

/**
 * 摄像机添加/修改结果 (100061 -> 100062).
 * Camera is not Serializable, so the camera is kept out of serialized copies.
 */
public class CameraUpdateResult extends Result {
    private transient Camera camera;

    public void setCamera(Camera camera) {
        this.camera = camera;
    }
}
