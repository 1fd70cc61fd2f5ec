package com.syvovan.network;

/**
 * Base of the request bodies sent to the backend.
 */
public class BaseRequest {
}
