/*
 * addAndHideOther switches the fragments of one container by hiding them instead of removing them,
 * so hidden fragments keep their views and state.
 */
package com.seldarel.commonlib.utils.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Fragment switching helpers.
 */
public class FragmentUtil {

    /**
     * Shows the fragment in the container (adding it under the tag when it is not added yet) and
     * hides every other fragment of the manager.
     */
    public static void addAndHideOther(FragmentManager fm, int containerId, Fragment fragment, String tag) {
        FragmentTransaction transaction = fm.beginTransaction();
        for (Fragment other : fm.getFragments()) {
            // The identity comparison skips the target, and fragments not yet added cannot be
            // hidden.
            if (other != fragment && other.isAdded()) {
                transaction.hide(other);
            }
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(containerId, fragment, tag);
        }
        // commitAllowingStateLoss lets the switch run after onSaveInstanceState, but the change is
        // then lost if that saved state is restored.
        transaction.commitAllowingStateLoss();
    }
}
