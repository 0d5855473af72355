/*
 * Started service that reads every stored app from DatabaseAdapter. It appends each app to
 * Common's two all-apps lists and to either the banner or the no-banner list, then stops itself.
 * The lists are never cleared, so each start appends the rows again.
 */
package love.bokeh.photoeditor.exit.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import love.bokeh.photoeditor.adapter.DatabaseAdapter;
import love.bokeh.photoeditor.bean.AppDataBeans;

/**
 * Loads the stored apps into Common's lists, split by whether they have a banner, then stops.
 */
public class SettingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DatabaseAdapter objDb = new DatabaseAdapter(getApplicationContext());
        for (AppDataBeans app : objDb.getAppdata()) {
            Common.allAppsArrayList.add(app);
            Common.commonAllAppsArrayList.add(app);
            if (!TextUtils.isEmpty(app.getFullScreenPath())) {
                Common.withBannersArrayList.add(app);
            } else {
                Common.withoutBannersArrayList.add(app);
            }
        }
        // The load runs synchronously on the main thread before stopping. START_NOT_STICKY means
        // the system does not restart the service if it is killed.
        stopSelf();
        return START_NOT_STICKY;
    }
}
