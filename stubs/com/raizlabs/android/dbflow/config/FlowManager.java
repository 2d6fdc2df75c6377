// FlowManager: part of this project's replacement for DBFlow (not served by any registry), over android.database.sqlite.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class FlowManager {
    private static final String HOLDER = "com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder";
    private static DatabaseHolder holder;
    private static Context context;

    /**
     * Opens the databases for the application context. Another context than last time (each
     * Robolectric test has a new Application) closes the old ones first; the same one does nothing.
     */
    public static synchronized void init(Context ctx) {
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (app == context) return;
        context = app;
        for (DatabaseDefinition definition : getHolder().getDatabaseDefinitions()) definition.open(app);
    }

    private static synchronized DatabaseHolder getHolder() {
        if (holder == null) {
            try {
                holder = (DatabaseHolder) Class.forName(HOLDER).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot load " + HOLDER, e);
            }
        }
        return holder;
    }

    public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
        DatabaseDefinition definition = getHolder().getDatabaseForTable(table);
        if (definition == null) throw new IllegalArgumentException("No database has the table " + table.getName());
        return definition;
    }

    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return getDatabaseForTable(table).getModelAdapterForTable(table);
    }

    /** The real library returns an InstanceAdapter; here it is the ModelAdapter. */
    public static <T> ModelAdapter<T> getInstanceAdapter(Class<T> table) {
        return getModelAdapter(table);
    }
}
