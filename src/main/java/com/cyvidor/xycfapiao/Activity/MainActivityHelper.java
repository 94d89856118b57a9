package com.cyvidor.xycfapiao.Activity;

import android.support.design.widget.BottomNavigationView;

/**
 * Setup for the main screen's bottom navigation bar.
 */
public class MainActivityHelper {
    /**
     * Every item keeps its label, however many items the bar has.
     */
    public static void disableShiftMode(BottomNavigationView view) {
        view.setLabelVisibilityMode(BottomNavigationView.LABEL_VISIBILITY_LABELED);
    }
}
