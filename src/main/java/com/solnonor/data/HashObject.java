/*
 * Extends a String-keyed HashMap with typed readers, copying and bulk loading. getInt, getLong and
 * getDouble pass the raw value to NumberUtils, while getHObject, getList and getArray turn nested
 * maps, lists and arrays into HashObject, HashObjectList or Object[]. clone makes a shallow copy
 * or, with deepClone, a recursive copy of nested maps, lists and arrays. equals compares by keys
 * and values rather than by identity.
 */
package com.solnonor.data;

import com.solnonor.mbms.utils.NumberUtils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * HashObject，对应于一个Map
 *
 */
public class HashObject extends HashMap<String, Object> implements IHashObject {
	private static final long serialVersionUID = -4749185075330039975L;

	public HashObject(){
		
	}
	
	/**
	 * Throws IllegalArgumentException when the arrays differ in length or are empty; a later
	 * duplicate key overwrites an earlier one.
	 */
	public HashObject(String[] keys,Object[] values){
		internalAdd(this,keys,values);
	}


	/**
	 * 确保key存在且值不为null，否则写入value
	 * @param name
	 * @param value
	 */
	public void ensureKey(String name,Object value){
		// Writes value when the key is absent or mapped to null; an existing non-null value is
		// kept.
		if(!this.containsKey(name)){
			this.put(name, value);
		}else{
			Object v = this.get(name);
			if(v==null){
				this.put(name, value);
			}
		}
	}
	
	public void ensureNoKey(String name){
		if(this.containsKey(name)){
			this.remove(name);
		}
	}
	
	@Override
	public Object clone(){
		// Shallow: the copy is a new map, but its values are the same objects as in this one.
		return clone(this,false);
		
	}
	
	public HashObject clone(boolean deepClone){
		return clone(this,deepClone);
	}
	
	//复制，deepClone为true时深度复制
	private static HashObject clone(Map<String, Object> obj,boolean deepClone){
		HashObject result = new HashObject();
		
		Iterator<Map.Entry<String, Object>> i = obj.entrySet().iterator();
        
        while (i.hasNext()) {
    		Map.Entry<String, Object> pair = (Map.Entry<String, Object>)i.next();
    		Object value = pair.getValue();
    		
    		if(deepClone) value = deepClone(value);
    		
    		result.put(pair.getKey(), value);
        }
	
        return result;
	}
	
	/**
	 * Maps become HashObject, lists become ArrayList and object arrays become Object[], so an array's
	 * element type is not kept. Primitive arrays are copied with their own type. All other values,
	 * such as strings and numbers, are shared.
	 */
	private static Object deepClone(Object value){
		Object copy;
		
		if(value instanceof Map<?, ?>){
			copy = clone(((Map<String, Object>)value),true); 
		}else if(value instanceof List<?>){
			ArrayList<Object> list = new ArrayList<Object>();
			copy = list;
			
			for(Object item:(List<?>)value){
				list.add(deepClone(item));
			}
		}else if(value instanceof Object[]){
			Object items = (Object)value;
			Object newItems = new Object[((Object[])items).length];
			for(int n=0;n<((Object[])items).length;n++){
				((Object[])newItems)[n]=deepClone(((Object[])items)[n]);
			}
			copy = newItems;
		}else if(value!=null && value.getClass().isArray() ){
			int length = Array.getLength(value);
			copy = Array.newInstance(value.getClass().getComponentType(), length);
			System.arraycopy(value, 0, copy, 0, length);
		}else{
			copy = value;
		}
		
		return copy;
	}
	
	public int getInt(String key) {
		return NumberUtils.getInt(this.get(key));
	}

	public long getLong(String key) {
		return NumberUtils.getLong(this.get(key));
	}
	
	public double getDouble(String key){
		return NumberUtils.getDouble(this.get(key));
	}

	public boolean getBool(String key) {
		Object v = this.get(key);
		// Only a real Boolean counts; a missing key, the string "true" or the number 1 all give
		// false.
		if(v!=null && v instanceof Boolean){
			return (Boolean)v;
		}else{
			return false;
		}
	}

	public String getString(String key) {
		// A missing key gives null; a value of any other type throws ClassCastException.
		return (String)this.get(key);
	}

	public HashObject getHObject(String key) {
		Object value = this.get(key);
		// Returns a stored HashObject itself, so changes reach this map; a plain Map is copied;
		// anything else gives null.
		return convertMapToHObject(value,false);
	}
	
	private HashObject convertMapToHObject(Object obj,boolean force){
		HashObject result;
		if(obj==null){
			result = null;
		}else if(obj instanceof HashObject){
			result = (HashObject) obj;
		}else if(obj instanceof Map<?, ?>){
			HashObject ho = new HashObject();
			Map<String, Object> map = (Map<String, Object>)obj;
			ho.putAll(map);
			// The copy is shallow: adding or removing keys in it does not touch the stored map,
			// but nested values are shared.
			return ho;
		}else{
			// Every call in this class passes false, so values that are not maps become null.
			if(force) throw new IllegalStateException("Object is not a Map based object.");
			result = null;
		}
		
		return result;
	}

	public HashObjectList getList(String key) {
		Object value = this.get(key);

		HashObjectList result;
		if(value==null){
			result = null;
		}else if(value instanceof List<?>){
			List<Object> list=(List<Object>)value;
			result = new HashObjectList();
			for(Object obj:list){
				// Elements that are not maps become null entries, so the length is kept: [map,
				// "x"] gives [HashObject, null].
				result.add(convertMapToHObject(obj,false));
			}
		}else if(value.getClass().isArray()){
			// Only object arrays work here; a primitive array such as int[] throws
			// ClassCastException.
			Object[] items = (Object[])value;

			result = new HashObjectList();
			for(int i=0;i<items.length;i++){
				result.add(convertMapToHObject(items[i],false));
			}
		}else{
			throw new IllegalStateException("Object is not a List or Array based object.");
		}
		
		return result;
	}

	public Object[] getArray(String key) {
		Object value = this.get(key);

		Object[] result;
		if(value == null){
			result = null;
		}else if(value.getClass().isArray()){
			// The stored array itself is returned, so writes to it change this map's value.
			result = (Object[])value;
		}else if(value instanceof List<?>){
			List<?> list = ((List<?>)value);
			result = list.toArray();
		}else{
			throw new IllegalStateException("Object is not a List or Array based object.");
		}
		
		return result;
	}

	public void copyFrom(Map<String, Object> obj, boolean isClear) {
		
	}

	public void copyTo(Map<String, Object> obj, boolean isClear) {
		
	}

	public void add(String[] keys, Object[] values) {
		internalAdd(this,keys,values);
	}
	
	private static void internalAdd(HashObject obj,String[] keys,Object[] values){
		if(keys.length!=values.length) throw new IllegalArgumentException("Keys和Values的长度不一致！");
		if(keys.length==0) throw new IllegalArgumentException("添加数据必须有一项！");
		
		for(int i=0;i<keys.length;i++){
			obj.put(keys[i], values[i]);
		}
	}
	
	// HashObject的equals方法，仅是子对象的属性一样，子对象间的引用也不一样
	@Override
	public boolean equals(Object obj){
		boolean same = false;
		
		if(obj instanceof HashObject){
			HashObject that = (HashObject)obj;
			if(this.size()==that.size()){
				same = true;
				Iterator<String> names = this.keySet().iterator();
				
				while(names.hasNext()){
					String name = names.next();
					if(that.containsKey(name)){
						Object aValue = this.get(name);
						Object bValue = that.get(name);
						if(aValue==null && bValue==null){
							continue;
						}else{
							// Values use their own equals, so nested HashObjects are compared with
							// this method and arrays only by reference.
							same = aValue!=null && aValue.equals(bValue);
							if(!same) break;
						}
					}else{
						same = false;
						break;
					}
				}
			}else{
				same = false;
			}
		}
		
		return same;
	}
	
}
