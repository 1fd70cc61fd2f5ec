package com.seldarel.componentservice.service;

/**
 * Service of the model component (com.syvovan.commonmodel).
 */
public interface ModelComponentService {
}
