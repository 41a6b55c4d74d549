package com.solvenix.dogefut20.view;

import androidx.fragment.app.Fragment;

/**
 * A single tab: its title and the fragment class it shows.
 */
public class PagerItem {

    private final CharSequence title;
    private final Class<? extends Fragment> fragmentClass;
    protected final Fragment parent;

    /**
     * parent is the fragment hosting the tabs.
     */
    public PagerItem(CharSequence title, Class<? extends Fragment> fragmentClass, Fragment parent) {
        this.title = title;
        this.fragmentClass = fragmentClass;
        this.parent = parent;
    }

    public Fragment createFragment() {
        try {
            // newInstance needs an accessible no-argument constructor. Any reflection failure
            // is rethrown unchecked and ends the app.
            return fragmentClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public CharSequence getTitle() {
        return title;
    }
}
