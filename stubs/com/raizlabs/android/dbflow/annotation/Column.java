package com.raizlabs.android.dbflow.annotation;

public @interface Column {
}
