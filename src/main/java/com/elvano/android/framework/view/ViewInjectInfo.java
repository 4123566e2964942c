/*
 * Holds a value and a parent id, with equality and hashing over both fields so equal instances
 * match in hash-based collections.
 */
package com.elvano.android.framework.view;

/**
 * ViewInject信息
 */
public class ViewInjectInfo {
    public Object value;
    public int parentId;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ViewInjectInfo)) {
            return false;
        }
        ViewInjectInfo that = (ViewInjectInfo) o;
        if (parentId != that.parentId) {
            return false;
        }

        if (value != null) {
            return value.equals(that.value);
        } else {
            return that.value == null;
        }
    }

    @Override
    public int hashCode() {
        // Example: a null value with parentId 7 hashes to 0 * 31 + 7 = 7.
        int result = value == null ? 0 : value.hashCode();
        result = 31 * result + parentId;
        return result;
    }
}
