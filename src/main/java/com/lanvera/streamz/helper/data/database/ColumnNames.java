/*
 * Shared constant naming a database id column.
 */
package com.lanvera.streamz.helper.data.database;

public interface ColumnNames {

    String ID = "id";
}
