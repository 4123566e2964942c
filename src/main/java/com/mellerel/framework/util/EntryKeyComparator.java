/*
 * Orders map entries by key in natural String order; StringUtil.sortParamMap uses it to sort
 * parameters.
 */
package com.mellerel.framework.util;

import java.util.Comparator;
import java.util.Map;
import java.util.Map.Entry;

class EntryKeyComparator implements Comparator<Map.Entry<String, String>>{    
    public int compare(Entry<String, String> mapping1,Entry<String, String> mapping2) {    
        return mapping1.getKey().toString().compareTo(mapping2.getKey());    
    }    
}
