/*
 * Exercises a newly created monitor through its GPS collection, photo preview and photo
 * replacement screens. newMonitor creates the monitor and returns its id and name. gpsList opens
 * 采集GPS and filters the list to that name. Results are checked both on screen and in MonitorDB.
 * The preview test swaps in an ImageDecoder shadow that decodes from a file descriptor.
 */
package com.tortavex.yundun;

import android.graphics.ImageDecoder;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.mapapi.map.MapView;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.tortavex.fxapi.db.MonitorDB;
import com.tortavex.fxapi.model.MonitorInfo;
import com.tortavex.yundun.base.activity.GpsActivity;
import com.tortavex.yundun.base.activity.ImageUploadActivity;
import com.tortavex.yundun.base.activity.PhotoPreviewActivity;
import com.tortavex.yundun.base.activity.SelectGpsActivity;
import com.tortavex.yundun.monitor.activity.ManageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowToast;

import java.io.FileDescriptor;
import java.io.FileInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Collect a monitor's GPS point, preview and save a photo, replace the shop photo. */
@RunWith(RobolectricTestRunner.class)
public class MonitorGpsPhotoTest {
    private AppRunner app;

    @Before
    public void setUp() {
        StandIn.start();
        app = new AppRunner().grantPermissions();
    }

    @After
    public void tearDown() {
        app.close();
    }

    /** 采集GPS on the work tab, the monitor searched by name. */
    private GpsActivity gpsList(String name) {
        GpsActivity gps = MonitorSteps.openWork(app, app.toMainScreen(MonitorSteps.CUSTOMER), "采集GPS", GpsActivity.class);
        ((EditText) gps.findViewById(R.id.edit_text_monitorName)).setText(name);
        // The wait needs exactly one row, and that row must show the name.
        app.waitFor(name, () -> MonitorSteps.rows(gps, R.id.recycler_view) == 1 && MonitorSteps.shows(gps, name));
        return gps;
    }

    @Test
    public void collectsTheGpsPointOnTheMap() {
        // monitor[0] is the id used with MonitorDB; monitor[1] is the name that is shown and
        // searched for.
        String[] monitor = MonitorSteps.newMonitor(0, "LK8");
        GpsActivity gps = gpsList(monitor[1]);
        assertTrue(MonitorSteps.shows(gps, "尚未采集"));
        MonitorSteps.tap(gps, monitor[1]);
        SelectGpsActivity map = app.waitForScreen(SelectGpsActivity.class);
        map.findViewById(R.id.btnSubmit).performClick();
        // Submitting before the map has been moved is refused.
        MonitorSteps.sees(app, "请先滑动地图，选择位置");

        // drag the map: the finger moves left and down, the centre goes east and north
        MapView view = ProfileSteps.find(map.getWindow().getDecorView(), MapView.class);
        // The drag starts at the centre of the map view.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves of 40 px each, 20 ms apart, take the finger 200 px left and 200 px down.
            // The up event at t + 120 ends at that same offset.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x - i * 40, y + i * 40, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 200, y + 200, 0));
        // settle runs after the gesture and before the second submit.
        app.settle();
        map.findViewById(R.id.btnSubmit).performClick();
        MonitorSteps.sees(app, "采集成功");
        MonitorSteps.returnResult(app, map);

        // After returning, the list row shows the collected state, and the saved monitor has
        // positive latitude and longitude.
        assertTrue(MonitorSteps.shows(gps, "已经采集"));
        MonitorInfo saved = MonitorDB.getMonitorById(monitor[0]);
        assertTrue(saved.latitude > 0 && saved.longitude > 0);
    }

    /**
     * The gallery (MediaStore.insertImage) decodes the saved file through a file descriptor, which
     * the default graphics mode's ImageDecoder lacks: read that descriptor as a stream instead.
     */
    @Implements(ImageDecoder.class)
    public static class ShadowFileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source) {
            // Wraps the descriptor in a FileInputStream and hands it, with a 16384-byte buffer, to
            // the stream-based nCreate of ShadowImageDecoder.
            return nCreate(new FileInputStream(fd), new byte[16384], preferAnimation, source);
        }
    }

    @Test
    @Config(shadows = ShadowFileImageDecoder.class)
    public void previewsAndSavesTheShopPhoto() {
        String[] monitor = MonitorSteps.newMonitor(0, "LK8");
        GpsActivity gps = gpsList(monitor[1]);
        gps.findViewById(R.id.monitor_photo).performClick();
        PhotoPreviewActivity preview = app.waitForScreen(PhotoPreviewActivity.class);
        preview.findViewById(R.id.tvSave).performClick();
        // String.valueOf turns a missing toast into "null" instead of throwing. The wait ends once
        // a toast reports where the photo was saved.
        app.waitFor("saved", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("保存至："));
    }

    @Test
    public void replacesTheShopPhotoWithANewShot() throws Exception {
        String[] monitor = MonitorSteps.newMonitor(0, "LK8");
        ManageActivity manage = MonitorSteps.openMonitor(app, MonitorSteps.CUSTOMER, monitor[1]);
        manage.findViewById(R.id.monitor_photo).performClick();
        ImageUploadActivity upload = app.waitForScreen(ImageUploadActivity.class);
        MonitorSteps.takePhoto(app, upload, upload.findViewById(R.id.no_image_container));
        // After the shot, the operate container becomes visible.
        assertEquals(View.VISIBLE, upload.findViewById(R.id.operate_container).getVisibility());
        upload.findViewById(R.id.btnUpload).performClick();
        // The upload screen returns to the manage screen, whose submit saves the new photo.
        MonitorSteps.returnResult(app, upload);
        manage.findViewById(R.id.btn_submit).performClick();
        MonitorSteps.sees(app, "修改成功");

        String url = MonitorDB.getMonitorById(monitor[0]).shopPhoto;
        // The stored URL must point into the uploaded-picture path.
        assertTrue(url, url.startsWith("http://img.example/pic/major/"));
        // the screen loads the picture from its URL (the stand-in serves the upload): not the placeholder
        ImageView photo = manage.findViewById(R.id.ivPhoto);
        app.waitFor("the uploaded photo", () -> {
            Drawable shown = photo.getDrawable();
            // During a cross-fade the drawable is a TransitionDrawable whose layer 1 is the
            // incoming picture. In either case the shown image must be a GlideBitmapDrawable, not
            // the placeholder.
            return (shown instanceof TransitionDrawable ? ((TransitionDrawable) shown).getDrawable(1) : shown) instanceof GlideBitmapDrawable;
        });
    }
}
