package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {
    /** Appends the condition with a ? for each value, and adds those values to args in order. */
    void appendConditionToQuery(StringBuilder query, List<Object> args);
}
