/*
 * Holds a list of HashObject rows and converts column-form data into it. itemListToObjectList
 * takes a HashObject of the form {dataType: 1, fields: [names], rows: [[cells]]} and builds one
 * HashObject per row. Any other argument is returned unchanged as a List.
 */
package com.solnonor.data;

import java.util.ArrayList;
import java.util.List;

public class HashObjectList extends ArrayList<HashObject> implements IHashObjectList{

	private static final long serialVersionUID = 5530035281782958657L;
	
	
	/**
	 * 转换ItemList（数据库模式） 到 ObjectList（面向对象模式）
	 * @param itemList
	 * @return
	 */
	public static List itemListToObjectList(Object itemList){
		Object result;
		if(itemList instanceof HashObject){
			HashObject itemData = (HashObject)itemList;
			//[1] 数据类型，1为ItemList
			int dataType = itemData.getInt("dataType");
			
			// Only dataType 1 is accepted; a missing dataType is passed to NumberUtils.getInt.
			if(dataType!=1){
				throw new IllegalArgumentException("不支持的数据类型 " + dataType);
			}
			
			//[2] 字段名列表
			List fields = (List)itemData.get("fields");
			int fieldCount = fields.size();
			
			//[3] 行数据列表
			List rows = (List) itemData.get("rows");

			int capacity = rows.size();
			HashObjectList list = new HashObjectList();
			result = list;
			
			for(int i=0;i<capacity;i++){
				List row = (List) rows.get(i);

				HashObject item = new HashObject();
				
				for(int j=0;j<fieldCount;j++){
					// Cells pair with field names by position: fields [id, name] and row [3, "a"]
					// give {id: 3, name: "a"}. A row shorter than fields throws
					// IndexOutOfBoundsException, and extra cells are ignored.
					item.put((String)fields.get(j), row.get(j));
				}
				
				list.add(item);
			}
		}else{
			// Null passes through as null; a value that is neither a HashObject nor a List fails
			// the cast on return.
			result = itemList;
		}
		
		return (List)result;
	}

}
