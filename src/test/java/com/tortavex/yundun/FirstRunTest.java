/*
 * One Robolectric test logs in for the first time and checks what the download stored: at least
 * six Monitor rows, some contacts, two Camera rows whose company and type match, and a changed
 * ddt_v2 preference. It then selects each main-screen tab and checks which fragment class fills
 * the container.
 */
package com.tortavex.yundun;

import android.support.v4.app.Fragment;

import com.tortavex.component.preference.SharedPreferencesManager;
import com.tortavex.fxapi.db.ContactsDB;
import com.tortavex.yundun.base.activity.MainActivity;
import com.tortavex.yundun.base.fragment.MessageFragment;
import com.tortavex.yundun.base.fragment.WorkFragment;
import com.tortavex.yundun.contacts.fragment.ContactsFragment;
import com.tortavex.yundun.my.fragment.MyFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** First data download, main screen tabs (the splash with a stored account: SyncTest). */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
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
    public void firstLoginDownloadsThenShowsTheTabs() {
        MainActivity main = app.toMainScreen("13800000001");

        // AppRunner.count gives the number of rows in the named table.
        assertTrue("the centre's monitors", AppRunner.count("Monitor") >= 6);
        assertFalse(ContactsDB.getContacts().isEmpty());
        // The cameras arrive after the other data, so their count is waited for.
        app.waitFor("cameras", () -> AppRunner.count("Camera") == 2);
        // SQL's || joins the company and the camera type with a space, giving "ys7 C6".
        assertEquals("company and camera type", "ys7 C6", ProfileSteps.query("select company || ' ' || cameraType from Camera where cameraId=?", "C10000001"));
        assertFalse("ddt_v2 set", "default".equals(SharedPreferencesManager.getString("ddt_v2")));

        Class<?>[] tabs = {MessageFragment.class, WorkFragment.class, ContactsFragment.class, MyFragment.class};
        // Tabs are selected from last to first, so each selection after the first moves away from
        // a different tab, ending on index 0.
        for (int i = tabs.length - 1; i >= 0; i--) {
            AppRunner.selectTab(main, i);
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragment_main_container);
            assertEquals(tabs[i], shown.getClass());
        }
    }
}
