package com.syvovan.commonmodel.component;

import com.seldarel.componentservice.service.ModelComponentService;

/**
 * ModelComponentService of the model component, added to the Router by ModelApplication.
 */
public class ModelComponentServiceImp implements ModelComponentService {
}
