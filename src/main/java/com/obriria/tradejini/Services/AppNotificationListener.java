/*
 * Callback that AlertIntentService calls on each registered listener whenever it posts a push
 * notification.
 */
package com.obriria.tradejini.Services;

public interface AppNotificationListener
{
    void onNotificationReceive();
}
