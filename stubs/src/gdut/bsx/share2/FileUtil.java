// Stand-in for the Share2 system share-sheet helper: the Uri of a file to share.
package gdut.bsx.share2;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileUtil {

    public static Uri getFileUri(Context context, String shareContentType, File file) {
        return Uri.fromFile(file);
    }
}
