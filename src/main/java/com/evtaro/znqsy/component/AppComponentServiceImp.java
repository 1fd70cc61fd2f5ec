package com.evtaro.znqsy.component;

import android.app.Application;

import com.evtaro.znqsy.utils.AppChannel;
import com.seldarel.componentservice.service.AppComponentService;

/**
 * AppComponentService of the app component, added to the Router by AppApplication.
 */
public class AppComponentServiceImp implements AppComponentService {

    private final Application application;

    public AppComponentServiceImp(Application application) {
        this.application = application;
    }

    @Override
    public String getChannelName() {
        return AppChannel.Companion.getChannelName(application);
    }
}
