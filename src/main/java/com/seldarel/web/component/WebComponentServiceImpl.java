package com.seldarel.web.component;

import com.seldarel.componentservice.service.WebComponentService;

/**
 * WebComponentService of the web component, added to the Router by WebApplication.
 */
public class WebComponentServiceImpl implements WebComponentService {
}
