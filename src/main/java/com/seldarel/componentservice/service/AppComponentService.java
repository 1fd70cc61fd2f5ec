/*
 * Contract through which the libraries ask the hosting app for its channel name.
 */
package com.seldarel.componentservice.service;

/**
 * Service of the app component: what the libraries need to know about the hosting app.
 */
public interface AppComponentService {

    String getChannelName();
}
