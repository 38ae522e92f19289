/*
 * Subclasses RecyclerView with the three standard view constructors, so it can be inflated from
 * XML, and adds one switch for item animations.
 */
package com.lanvera.ext.strom.application.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView used in layouts, with a switch for the default item animations.
 */
public class BaseRecyclerView extends RecyclerView {

    public BaseRecyclerView(@NonNull Context context) {
        super(context);
    }

    public BaseRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDefaultAnimationEnable(boolean enable) {
        // A null animator makes inserts, removals and changes appear without animation. Passing
        // true installs a new DefaultItemAnimator on every call.
        setItemAnimator(enable ? new DefaultItemAnimator() : null);
    }
}
