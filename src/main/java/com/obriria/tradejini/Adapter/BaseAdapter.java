/*
 * One-method contract for adapters that reorder their rows by an integer sort type.
 */
package com.obriria.tradejini.Adapter;

public interface BaseAdapter {

    void sort(int type);
}
