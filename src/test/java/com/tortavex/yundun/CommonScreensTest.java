/*
 * One Robolectric test builds CommonActivity directly with a route extra that names no fragment
 * and checks that NotFoundFragment fills main_container.
 */
package com.tortavex.yundun;

import android.content.Intent;

import com.tortavex.yundun.base.activity.CommonActivity;
import com.tortavex.yundun.base.fragment.NotFoundFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * The fragment host /base/activity/common: a route that names no fragment (a routed one is
 * AdminTest's attendance records; the item picker is in MonitorZoneTest).
 */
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
    public void unknownRouteShowsNotFound() {
        // The route travels as the "route" extra of the intent.
        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class).putExtra("route", "/no/such/fragment");
        // setup() drives the activity through create, start, resume and visible before the
        // fragment manager is queried.
        CommonActivity notFound = Robolectric.buildActivity(CommonActivity.class, unknown).setup().get();
        assertEquals(NotFoundFragment.class, notFound.getSupportFragmentManager().findFragmentById(R.id.main_container).getClass());
    }
}
