/*
 * Keeps one ResourceManager_ per process, created on the first getInstance_ call.
 */
package com.android.handson.manager;

import android.content.Context;

/**
 * Singleton subclass of ResourceManager; it has nothing to inject.
 */
public final class ResourceManager_
        extends ResourceManager {

    private static ResourceManager_ instance_;

    /**
     * The context is not used; every call after the first returns the same object.
     */
    public static ResourceManager_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new ResourceManager_();
        }
        return instance_;
    }
}
