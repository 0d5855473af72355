package love.bokeh.photoeditor;

import android.app.DownloadManager;
import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

/**
 * The host's part: Android keeps its legacy branch for an app that targets SDK 28 (it makes the folder under
 * external storage), where Robolectric's own shadow takes only the standard folders.
 */
@Implements(DownloadManager.Request.class)
public class ShadowLegacyRequest extends ShadowDownloadManager.ShadowRequest {
    @RealObject
    DownloadManager.Request request;

    @Implementation
    protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
        // As Android builds it: dirType under external storage, even when it starts with "/".
        File base = new File(Environment.getExternalStorageDirectory(), dirType);
        base.mkdirs();
        setDestinationFromBase(base, subPath);
        return request;
    }
}
