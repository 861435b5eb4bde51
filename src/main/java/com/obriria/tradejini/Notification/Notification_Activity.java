/*
 * Empty subclass that inherits all CCActivity behaviour unchanged under its own class name.
 */
package com.obriria.tradejini.Notification;

import com.obriria.tradejini.Activities.CCActivity;

public class Notification_Activity extends CCActivity {

}
