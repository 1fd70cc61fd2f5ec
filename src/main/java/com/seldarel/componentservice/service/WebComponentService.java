package com.seldarel.componentservice.service;

/**
 * Service of the web component (com.seldarel.web).
 */
public interface WebComponentService {
}
