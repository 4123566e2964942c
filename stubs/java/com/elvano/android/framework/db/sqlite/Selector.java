/*
 * Stand-in for the query builder of the outside framework that the SDK was built against (a
 * repackaged xUtils 2): one entity table, an order and a row limit.
 */
package com.elvano.android.framework.db.sqlite;

public class Selector {

    private final Class<?> entityType;
    private String orderBy;
    private String limit;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector orderBy(String columnName, boolean desc) {
        orderBy = columnName + (desc ? " DESC" : " ASC");
        return this;
    }

    public Selector limit(int limit) {
        this.limit = String.valueOf(limit);
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public String getLimit() {
        return limit;
    }
}
