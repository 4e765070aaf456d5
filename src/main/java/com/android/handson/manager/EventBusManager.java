/*
 * Static front for the default greenrobot EventBus, together with the event classes posted through
 * it. A subscriber must call register before it can receive events and unregister when it is done.
 * post delivers an event object to each registered subscriber that has a handler for its class.
 * The nested classes carry the payload: a fragment to add or replace with a back-stack flag, an
 * exit type, an alarm type, or nothing at all.
 */
package com.android.handson.manager;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.android.handson.activity.SplashActivity_;

import de.greenrobot.event.EventBus;

public class EventBusManager {

    /**
     * Empty event classes carry no data, so subscribers tell them apart by class alone.
     */
    public static class FragmentEvent {
    }

    public static class ActivityAll {
        /**
         * TYPE_EXIT is 1, while the field keeps its default of 0 unless the constructor sets it.
         */
        public static final int TYPE_EXIT = 1;

        public int type = 0;

        public ActivityAll(int type) {
            this.type = type;
        }
    }

    public static class finish {

    }

    public static class replaceFragment {

        public Fragment fragment = null;
        public boolean useBackStack = false;

        public replaceFragment(Fragment fragment, boolean useBackStack) {
            this.fragment = fragment;
            this.useBackStack = useBackStack;
        }
    }

    public static class addFragment {

        public Fragment fragment = null;
        public boolean useBackStack = false;

        public addFragment(Fragment fragment, boolean useBackStack) {
            this.fragment = fragment;
            this.useBackStack = useBackStack;
        }
    }

    public static class Alarm {
        public int type;

        public Alarm(int type) {
            this.type = type;
        }
    }

    public static class Caution {

        public Caution() {
        }
    }


    /**
     * Checking first lets callers avoid registering twice, which EventBus rejects with an
     * exception.
     */
    public static boolean isRegistered(Object subscriber) {
        return EventBus.getDefault().isRegistered(subscriber);
    }

    public static void register(Object s) {
        EventBus.getDefault().register(s);
    }

    public static void unregister(Object s) {
        EventBus.getDefault().unregister(s);
    }

    public static void post(Object thing) {
        EventBus.getDefault().post(thing);
    }

    /**
     * Launches the splash activity from the given context. Nothing here clears the activities that
     * are already open.
     */
    public static void restart(Context c) {
        SplashActivity_.intent(c).start();
    }
}
