package com.evtaro.googleplay.app;

import com.evtaro.znqsy.BuildConfig;
import com.syvovan.commonmodel.component.ModelComponentManager;
import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.network.movie.MovieNetwork;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the movie network layer the app's backend url and the headers of each request: the
 * channel (looked up through the Router), the app version and the user's token.
 */
public class MovieNetworkListener implements MovieNetwork.Listener {

    @Override
    public String getBaseUrl() {
        return BuildConfig.URL;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("version", String.valueOf(BuildConfig.VERSION_CODE));
        headers.put("channel", ModelComponentManager.Companion.getChannelname());
        headers.put("token", UserManager.Companion.getInstance(MovieNetwork.getApplication()).getToken());
        return headers;
    }
}
