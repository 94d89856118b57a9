/*
 * Holds the process-wide application object and the list of live activities, which BaseActivity
 * adds to on creation and removes from on destruction. At startup it records itself, then
 * initializes the view SDK and the OCR SDK. exit() walks that list to close every screen before
 * ending the process.
 */
package com.cyvidor.xycfapiao.AD;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.youyi.yyviewsdklibrary.YYSDK;
import com.cyvidor.xycfapiao.OCR.OCRSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the running activities so that exit() can close them all.
 */
public class MyApp extends Application {
    /**
     * Null until onCreate runs, so getInstance returns null and getContext throws before then.
     */
    private static MyApp mMyApp;
    private List<Activity> mActivityList = new ArrayList<>();

    public static MyApp getInstance() {
        return mMyApp;
    }

    public static Context getContext() {
        return mMyApp.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the two SDK inits, so getInstance and getContext already work while they
        // run.
        mMyApp = this;
        YYSDK.init(this);
        OCRSDK.getInstance().init();
    }

    public void addActivity(Activity activity) {
        mActivityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivityList.remove(activity);
    }

    /**
     * Finishes every running activity and ends the process.
     */
    public void exit() {
        // Walks a copy, so a removeActivity call during finishing cannot change the list being
        // iterated.
        for (Activity activity : new ArrayList<>(mActivityList)) {
            activity.finish();
        }
        Process.killProcess(Process.myPid());
    }
}
