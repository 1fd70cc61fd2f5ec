/*
 * Base for a component's start-up object, which receives the host Application before its own
 * start-up code runs.
 */
package com.seldarel.componentservice;

import android.app.Application;

/**
 * Base of a component's "Application": the host application registers it through
 * Router.registerComponent, which hands over the real Application and then runs the component's
 * own onCreate, where it adds its services to the Router.
 */
public abstract class BaseComponentApplication {

    private Application application;

    /**
     * Called by Router.registerComponent: keeps the host application, then starts the component.
     */
    public void onCreate(Application application) {
        // Stored before onCreate() so that a subclass can already call getApplication inside its
        // own onCreate.
        this.application = application;
        onCreate();
    }

    /**
     * Null until the component has been registered.
     */
    public Application getApplication() {
        return application;
    }

    public abstract void onCreate();

    public abstract void onDestroy();
}
