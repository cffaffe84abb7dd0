/*
 * Application that initializes shared helpers at process start and keeps a list of live
 * activities. BaseActivity adds itself in onCreate and removes itself in onDestroy.
 * finishApplication finishes each listed activity that isn't already finishing.
 */
package com.qualevio.appbase;

import android.app.Activity;
import android.app.Application;

import com.qualevio.appbase.http.RequestEngine;
import com.qualevio.appbase.utils.ELS;
import com.qualevio.appbase.utils.MyUtils;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends Application {
    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        MyUtils.init(this);
        ELS.init(this);
        LitePal.initialize(this);
        // Sets the base URLs that createService reads, so it has to run before any service is
        // created.
        RequestEngine.init(this);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishApplication() {
        // Iterates a copy, so removals made through removeActivity don't alter the list being
        // looped over.
        for (Activity a : new ArrayList<>(activities)) {
            if (!a.isFinishing()) a.finish();
        }
    }
}
