// SQLOperator: part of this project's replacement for DBFlow (not served by any registry), over android.database.sqlite.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {
    /** Appends the condition with a ? for each value, and adds those values to args in order. */
    void appendConditionToQuery(StringBuilder query, List<Object> args);
}
