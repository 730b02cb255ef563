package com.tortavex.yundun;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

/**
 * "Start the app" from the command line (not part of the normal test run; see README):
 *   mvn -q test -Dtest=LaunchApp
 * Starts the stand-in server (stubs/server), then boots the Application from the manifest and the
 * launcher activity under Robolectric pointed at it, follows the screens it opens, and writes
 * target/launch/views.txt; with -Drobolectric.graphicsMode=NATIVE (x86_64 only) also
 * target/launch/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        StandIn.start();
        AppRunner app = new AppRunner().grantPermissions();
        Activity activity = app.launch();
        View root = ScreenCapture.root(activity);
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
            Bitmap bitmap = ScreenCapture.capture(root);
            File png = ScreenCapture.writePng(bitmap, new File("target/launch/screen.png"));
            System.out.println("wrote " + png.getAbsolutePath());
        }
        String tree = ScreenCapture.dump(root);
        File txt = ScreenCapture.writeText(tree, new File("target/launch/views.txt"));
        System.out.println("Launched " + activity.getClass().getName() + " in " + activity.getApplication().getClass().getName());
        System.out.println(tree);
        System.out.println("wrote " + txt.getAbsolutePath());
        app.close();
    }
}
