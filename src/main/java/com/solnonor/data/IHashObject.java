package com.solnonor.data;

import java.util.Map;

/**
 * String-keyed map type with no extra methods; HashObject implements it.
 */
public interface IHashObject extends Map<String, Object>{
}
