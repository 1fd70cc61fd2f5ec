/*
 * Checks the component wiring that the app's start sets up. The Router singleton maps each service
 * interface's class name to its implementation. ModelApplication holds the running Application.
 * The second test unregisters the web component and then registers it again, leaving the shared
 * Router as it found it.
 */
package com.seldarel.componentservice.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evtaro.znqsy.component.AppComponentServiceImp;
import com.seldarel.componentservice.service.AppComponentService;
import com.seldarel.componentservice.service.ModelComponentService;
import com.seldarel.componentservice.service.WebComponentService;
import com.seldarel.web.component.WebApplication;
import com.seldarel.web.component.WebComponentServiceImpl;
import com.syvovan.commonmodel.component.ModelApplication;
import com.syvovan.commonmodel.component.ModelComponentManager;
import com.syvovan.commonmodel.component.ModelComponentServiceImp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start (MyApp) registers the components, and their services are found through the
 * Router.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    @Test
    public void startRegistersTheComponentServices() {
        Application app = RuntimeEnvironment.getApplication();
        // Router is a process-wide singleton, so the state seen here is whatever the app's start
        // and other tests left in it.
        Router router = Router.Companion.getInstance();
        // Services are looked up by the interface's fully qualified class name, not by the Class
        // object.
        assertTrue(router.getService(AppComponentService.class.getName()) instanceof AppComponentServiceImp);
        assertTrue(router.getService(WebComponentService.class.getName()) instanceof WebComponentServiceImpl);
        assertTrue(router.getService(ModelComponentService.class.getName()) instanceof ModelComponentServiceImp);
        // assertSame shows that the model library holds the very Application instance Robolectric
        // created, not a copy.
        assertSame(app, ModelApplication.Companion.getApplication().getApplication());
        // the model library reads the app's channel through the AppComponentService; no channel
        // in the package gives "dev"
        assertEquals("dev", ModelComponentManager.Companion.getChannelname());
    }

    @Test
    public void unregisteringAComponentRemovesItsService() {
        Router router = Router.Companion.getInstance();
        WebApplication web = WebApplication.Companion.getApplication();
        // After unregistering, the web service lookup gives null, so the component is the only
        // source of that service.
        router.unregisterComponent(web);
        assertNull(router.getService(WebComponentService.class.getName()));
        // Registering again with the application restores the service, so later tests still find
        // it.
        router.registerComponent(RuntimeEnvironment.getApplication(), web);
        assertTrue(router.getService(WebComponentService.class.getName()) instanceof WebComponentServiceImpl);
    }
}
