/*
 * Abstract ContentProvider base whose only state is a private per-thread Boolean flag.
 */
package com.ixlerel.dev145147.app693587;

import android.content.ContentProvider;

public abstract class SQLiteContentProvider extends ContentProvider {
    private final ThreadLocal<Boolean> threadFlag = new ThreadLocal<Boolean>();
}
