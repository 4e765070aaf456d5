/*
 * Singleton subclass of LoadingManager that supplies its context and moves every public call onto
 * the UI thread. getInstance_ lazily builds the single instance from the application context. Each
 * override wraps the parent method in a Runnable and hands it to UiThreadExecutor with no delay.
 * As a result, callers on any thread reach the dialog code on the main thread.
 */
package com.android.handson.manager;

import android.content.Context;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoadingManager_
        extends LoadingManager {

    /**
     * Static, so every caller of getInstance_ shares one instance and therefore one dialog state.
     */
    private static LoadingManager_ instance_;

    private Context context_;

    private LoadingManager_(Context context) {
        context_ = context;
    }

    public static LoadingManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The notifier is set to null during construction and restored afterwards, so building
            // the instance does not register with whatever view notifier was active.
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            // Using the application context keeps the singleton from holding on to a particular
            // activity.
            instance_ = new LoadingManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void init_() {
        // Runs once, right after construction, so that mContext is set before any method is used.
        mContext = context_;
    }

    @Override
    public void dismiss() {
        // An empty task id and a delay of 0 queue the parent call on the main thread without
        // waiting.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoadingManager_.super.dismiss();
            }
        }, 0);
    }

    @Override
    public void show(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoadingManager_.super.show(msg);
            }
        }, 0);
    }

    @Override
    public void changeMsg(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoadingManager_.super.changeMsg(msg);
            }
        }, 0);
    }

    @Override
    public void show(final String msg, final boolean noCancel) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoadingManager_.super.show(msg, noCancel);
            }
        }, 0);
    }
}
