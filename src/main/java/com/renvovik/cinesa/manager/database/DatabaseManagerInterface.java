/*
 * Storage contract keyed by an int table identifier: clear everything, fetch, insert and list.
 */
package com.renvovik.cinesa.manager.database;

public interface DatabaseManagerInterface
{
    void empty();
    Object fetch(int name, String parameters);
    void insert(int name, Object rawData);
    Object list(int name);
}
