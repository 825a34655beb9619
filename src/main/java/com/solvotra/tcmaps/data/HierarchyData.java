/*
 * Searches a nested JSON user hierarchy depth-first for the object whose "id" equals the given id,
 * and returns that object or null. Each node keeps its children under a key containing "Level".
 * That value may be an array of nodes or a single node, and the method recurses into each one. A
 * JSONException, such as a node lacking "id", ends the search in the call where it is thrown, and
 * that call then returns null.
 */
package com.solvotra.tcmaps.data;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HierarchyData {
	
	public static JSONObject getUserHierarchy(JSONObject jsonIn, String id) {
		JSONObject returnJson = null;
		
		try {
			if(jsonIn != null) {
				if(jsonIn != null) System.out.println("YES LAH 4: " + jsonIn.getString("id") + " : " + id);
					// The node itself is checked before its children, so a match at the root is
					// returned without looking deeper.
					if(jsonIn != null && jsonIn.getString("id").equals(id)) {
						returnJson = jsonIn;
				} else {
					String level = "";
					
					// the child level is stored under the last key containing "Level"
					Iterator<String> iter = jsonIn.keys();
					while(iter.hasNext()) {
						String key = (String) iter.next();
						
						if(key.contains("Level")) level = key;
					}
					
					if(level.length() > 0) {
						// The first character of the value's string form tells an array from a
						// single object; for example, "[{...}]" takes the array branch.
						if(jsonIn.getString(level).charAt(0) == '[') {
							JSONArray levelArr = jsonIn.getJSONArray(level);
							
							for(int t=0; t<levelArr.length(); t++) {
								JSONObject arrObject = (JSONObject) levelArr.getJSONObject(t);
								
								if(arrObject != null) System.out.println("YES LAH 4: " + arrObject.getString("id") + " : " + id );
									if(arrObject != null && arrObject.getString("id").equals(id)) {
										returnJson = arrObject;
										break;
								} else {
									// The recursive call returns a match from anywhere in this
									// child's subtree, and the check below stops the loop at the
									// first hit, so earlier siblings win.
									JSONObject object = getUserHierarchy(arrObject, id);
									
									if(object != null) System.out.println("YES LAH 4: " + object.getString("id") + " : " + id);
									if(object != null && object.getString("id").equals(id)) {
										returnJson = object;
										break;
										}
									}
								}
							} else {
								if(jsonIn != null) System.out.println("YES LAH 4: " + jsonIn.getString("id") + " : " + id);
								if(jsonIn != null && jsonIn.getString("id").equals(id)) {
									returnJson = jsonIn;
							} else {
								// A single child object is searched the same way, one level down.
								JSONObject object = getUserHierarchy(jsonIn.getJSONObject(level), id);
								
								if(object != null) System.out.println("YES LAH 4: " + object.getString("id") + " : " + id);
								if(object != null && object.getString("id").equals(id)) {
									returnJson = object;
									}
								}
							} 
						}else {
							if(jsonIn != null) System.out.println("YES LAH 4: " + jsonIn.getString("id") + " : " + id);
							if(jsonIn != null && jsonIn.getString("id").equals(id)) {
								returnJson = jsonIn;
						}
					}
				}
			}
		} catch (JSONException e) {
			// The exception is only printed, so callers see the same null as for "not found".
			e.printStackTrace();
		}
		
		return returnJson;
	}	
}
