package com.solnonor.data;

import java.util.List;

/**
 * List type for HashObject elements with no extra methods; HashObjectList implements it.
 */
public interface IHashObjectList extends List<HashObject>  {
}
