/*
 * Untyped counterpart of BizCallback that receives the response as a plain Object.
 */
package com.solnonor.common;

public abstract class CallbackObject {
    public abstract void callback(Object response);
}
