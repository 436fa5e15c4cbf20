/* Stand-in for xUtils 2's HttpException (not served by any registry): the failure of a request. */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(Throwable cause) {
        super(cause);
    }

    public HttpException(String message) {
        super(message);
    }
}
