// Replacement for LitePal's chained query (not on Maven Central): DataSupport.where(...) with
// order and limit, run by find.
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {
    private final String[] mConditions;
    private String mOrder;
    private int mLimit;

    ClusterQuery(String[] conditions) {
        mConditions = conditions;
    }

    public ClusterQuery order(String column) {
        mOrder = column;
        return this;
    }

    public ClusterQuery limit(int value) {
        mLimit = value;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, mConditions, mOrder, mLimit);
    }
}
