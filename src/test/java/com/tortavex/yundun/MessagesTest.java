package com.tortavex.yundun;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tortavex.yundun.base.activity.MainActivity;
import com.tortavex.yundun.base.activity.SystemMessageActivity;
import com.tortavex.yundun.base.activity.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Message centre, system notices (100204) and a notice's detail. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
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
    public void pushedNoticeShowsInTheMessageCentre() {
        MainActivity main = app.toMainScreen("13800000001");
        StandIn.console("notice 停电通知 今晚十点停电检修");
        // The notice is pushed to an already open main screen, so its row text is awaited.
        app.waitFor("notice row", () -> rowText(main).contains("停电通知"));
    }

    @Test
    public void noticesListAndDetail() {
        // 42 notices in all: two full pages of 20, then 2
        for (int i = 0; i < 38; i++) {
            // These notices are pushed before the main screen is opened.
            StandIn.console("notice 通知" + i);
        }
        MainActivity main = app.toMainScreen("13800000001");
        // This notice contains a CRLF line break and is pushed after login.
        StandIn.console("notice 节电提示 Turn off\r\nthe lights");
        RecyclerView rows = main.findViewById(R.id.recycler_view);
        app.waitFor("system message row", () -> rowText(main).contains("系统通知"));
        View systemRow = AppRunner.findByText(rows, "系统通知");
        // Climbs from the matched text to the row that is a direct child of the list, which is the
        // view that takes the click.
        while (systemRow.getParent() != rows) {
            systemRow = (View) systemRow.getParent();
        }
        systemRow.performClick();

        SystemMessageActivity notices = app.waitForScreen(SystemMessageActivity.class);
        RecyclerView list = notices.findViewById(R.id.recycler_view);
        app.waitFor("notices", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 4);
        // the rows are added under the footer, which keeps its place: go to the top
        list.scrollToPosition(0);
        app.settle();
        // The CRLF in the pushed notice is shown as a single line break.
        assertNotNull("the text on two lines", AppRunner.findByText(list, "Turn off\nthe lights"));
        // each scroll onto the end loads the next page, also after a full one
        app.waitFor("the third page", () -> {
            // Each pass scrolls by one list height and looks for the notice, and the wait repeats
            // this until the third page has loaded.
            list.scrollBy(0, list.getHeight());
            return AppRunner.findByText(list, "系统升级通知") != null;
        });
        View upgrade = AppRunner.findByText(list, "系统升级通知");
        // Climbs to the row layout with this id, which carries the notice's click.
        while (upgrade.getId() != R.id.system_message_linear_layout) {
            upgrade = (View) upgrade.getParent();
        }
        upgrade.performClick();
        WebViewActivity web = app.waitForScreen(WebViewActivity.class);
        assertEquals("http://help.example/upgrade.html", web.getIntent().getStringExtra("url"));
    }

    private static String rowText(MainActivity main) {
        // Joins the text of every TextView in the list rows, each followed by '|'. Returns "" if
        // the list is missing or has no rows.
        StringBuilder sb = new StringBuilder();
        RecyclerView rows = main.findViewById(R.id.recycler_view);
        for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
            collect(rows.getChildAt(i), sb);
        }
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // Works depth-first: a TextView adds its text, any other view group recurses into its
        // children, and other views add nothing.
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
