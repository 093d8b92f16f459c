/*
 * The services a screen needs from its activity: posting work to the UI thread, asking which
 * screen is on top, and showing or hiding the toolbar.
 */
package com.welvitor.shared.fragment;

import android.support.v4.app.Fragment;

/**
 * The activity that holds the screens.
 */
public interface FragmentHost {

    void runOnUi(Runnable runnable);

    /**
     * Shows the toolbar with the title.
     */
    void setToolbarTitle(String title);

    boolean isCurrentFragment(Fragment fragment);

    /**
     * Hides the toolbar.
     */
    void hideToolbar();
}
