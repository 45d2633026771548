/*
 * A subclass of org.json's JSONArray that adds only an empty constructor and a constructor that
 * copies from a collection.
 */
package com.zalvenex.sdk.tools.utils;

import java.util.Collection;

import org.json.JSONArray;

/**
 * JSONArray 的扩展类
 */
public class StrengthenJSONArray extends JSONArray{
    public StrengthenJSONArray(){

    }

    public StrengthenJSONArray(Collection copyFrom) {
        super(copyFrom);
    }
}
