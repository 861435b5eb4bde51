/*
 * Single callback asking a listener to shrink its view.
 */
package com.obriria.tradejini.delegates;

public interface ShrinkViewListener {
    void shrinkView();
}
