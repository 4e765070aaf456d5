/*
 * Runs fragment transactions that place fragments into one container view of a given activity. add
 * uses a plain commit. Both replace variants and remove commit while allowing state loss, so they
 * do not throw after state is saved, but the change can be lost on restore. Back-stack entries are
 * unnamed, and popBackStack pops only when an entry exists.
 */
package com.android.handson.manager;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.android.handson.R;

public class MyFragmentManager {

    private Activity mActivity;
    /**
     * Every add and replace call targets this container id.
     */
    private int mContainerId;

    public MyFragmentManager(Activity activity, int containerId) {
        mActivity = activity;
        mContainerId = containerId;
    }

    public void add(FragmentManager fragmentManager, Fragment fragment, boolean addToBackStack) {
        // A null fragment is ignored, and no transaction is started.
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(mContainerId, fragment);
            if (addToBackStack) {
                // A null name adds an unnamed entry, so entries can only be popped in order, never
                // by name.
                fragmentTransaction.addToBackStack(null);
            }
            // A plain commit throws if it is called after the activity has saved its state, unlike
            // the other methods here.
            fragmentTransaction.commit();
        }
    }

    public void replace(FragmentManager fragmentManager, Fragment fragment, boolean addToBackStack) {
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Animations must be set before replace for them to apply. These cover only enter and
            // exit, not pop transitions.
            fragmentTransaction.setCustomAnimations(R.anim.start_slide_in_new,
                    R.anim.start_slide_out_org);
            fragmentTransaction.replace(mContainerId, fragment);
            if (addToBackStack) {
                fragmentTransaction.addToBackStack(null);
            }
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Does the same replace as the other overload, but sets no custom animations.
     */
    public void replace(FragmentManager fragmentManager, Fragment fragment, boolean addToBackStack,
            boolean noAnim) {
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(mContainerId, fragment);
            if (addToBackStack) {
                fragmentTransaction.addToBackStack(null);
            }
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    public void remove(FragmentManager fragmentManager, Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    public void popBackStack() {
        // The cast requires the activity to be a FragmentActivity. The count check avoids popping
        // an empty stack, and the immediate pop finishes before the method returns.
        if (((FragmentActivity) mActivity).getSupportFragmentManager().getBackStackEntryCount() != 0) {
            ((FragmentActivity) mActivity).getSupportFragmentManager().popBackStackImmediate();
        }
    }
}
