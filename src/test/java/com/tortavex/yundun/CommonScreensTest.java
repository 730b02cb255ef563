package com.tortavex.yundun;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.tortavex.yundun.base.activity.CommonActivity;
import com.tortavex.yundun.base.activity.ItemSelectActivity;
import com.tortavex.yundun.base.activity.MainActivity;
import com.tortavex.yundun.base.fragment.NotFoundFragment;
import com.tortavex.yundun.my.fragment.AttendanceRecordFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J22 the fragment host /base/activity/common, J23 the item picker. */
@RunWith(RobolectricTestRunner.class)
public class CommonScreensTest {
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

    @Test
    public void hostsTheRoutedFragmentOrNotFound() {
        MainActivity main = app.toMainScreen("13800000001");
        AppRunner.selectTab(main, 1);
        app.clickText(main.findViewById(R.id.fragment_main_container), "考勤记录");
        CommonActivity host = app.waitForScreen(CommonActivity.class);
        assertEquals(AttendanceRecordFragment.class, hosted(host).getClass());

        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class).putExtra("route", "/no/such/fragment");
        CommonActivity notFound = Robolectric.buildActivity(CommonActivity.class, unknown).setup().get();
        assertEquals(NotFoundFragment.class, hosted(notFound).getClass());
    }

    @Test
    public void pickerReturnsTheTappedItem() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemSelectActivity.class)
                .putExtra("title", "延时").putExtra("position", 0).putExtra("data", new String[]{"0秒", "10秒", "30秒"});
        Activity picker = Robolectric.buildActivity(ItemSelectActivity.class, intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        app.clickText(list, "30秒");

        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(2, shadow.getResultIntent().getIntExtra("position", -1));
        assertEquals("30秒", shadow.getResultIntent().getStringExtra("data"));
    }

    private static Fragment hosted(CommonActivity host) {
        return host.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }
}
