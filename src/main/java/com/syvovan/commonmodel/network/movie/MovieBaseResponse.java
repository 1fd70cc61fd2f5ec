/*
 * Generic holder for an answer read from the backend's JSON, where success is judged by the code
 * alone.
 */
package com.syvovan.commonmodel.network.movie;

/**
 * Envelope of every answer of the movie/znqsy backend: a result code, a message and the data.
 * Code {@link #CODE_SUCCESS} means the request succeeded and data holds its result.
 */
public class MovieBaseResponse<T> {

    public static final int CODE_SUCCESS = 0;

    /**
     * A code that is never set stays 0, which equals CODE_SUCCESS.
     */
    private int code;
    private String msg;
    private T data;

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }
}
