package com.raizlabs.android.dbflow.annotation;

public @interface PrimaryKey {
}
