/*
 * Builds a presenter's fragment from a fragment class alone, for screens that need no arguments.
 */
package com.solvenix.dogefut20.framework;

import androidx.fragment.app.Fragment;

public class SimplePresenter implements StackablePresenter {


    private Class<? extends Fragment> fragmentClass;

    public SimplePresenter(Class<? extends Fragment> fragmentClass) {
        this.fragmentClass = fragmentClass;
    }

    @Override
    public Fragment createFragment() {
        try {
            // The class needs a public no-argument constructor. Any reflection failure is rethrown
            // as a RuntimeException that names the class.
            return fragmentClass.getConstructor().newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Error during create fragment by Simple Presenter. Fragment class:" +fragmentClass.getName());
        }

    }

    /**
     * Simple presenters are equal only when they show the same fragment class.
     */
    @Override
    public boolean isEqual(StackablePresenter presenter) {
        return presenter instanceof SimplePresenter && ((SimplePresenter) presenter).fragmentClass == fragmentClass;
    }
}
