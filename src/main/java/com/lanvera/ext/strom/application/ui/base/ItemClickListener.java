package com.lanvera.ext.strom.application.ui.base;

import android.view.View;

/**
 * Click on a view of an adapter row. BaseAdapter calls the three-argument form; by default it
 * forwards to the two-argument one.
 */
public interface ItemClickListener<T> {

    void onItemClick(View view, T item);

    default void onItemClick(View view, T item, int position) {
        onItemClick(view, item);
    }
}
