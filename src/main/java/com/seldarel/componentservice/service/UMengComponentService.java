/*
 * Contract for reporting one statistics event, given by id, together with a map of string
 * attributes.
 */
package com.seldarel.componentservice.service;

import java.util.HashMap;

/**
 * Statistics service that the web component reports its events to.
 */
public interface UMengComponentService {

    void statistics(String id, HashMap<String, String> map);
}
