/*
 * Single-method callback that receives a typed response from an asynchronous call.
 */
package com.solnonor.common;

public abstract class BizCallback<T> {
  public abstract void callback(T response);
}
