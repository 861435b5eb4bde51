/*
 * One-method callback that implementers use to react to an indices change.
 */
package com.obriria.tradejini.Interfaces;

public interface IndicesListener
{
    void notifyToChangeIndices();
}
