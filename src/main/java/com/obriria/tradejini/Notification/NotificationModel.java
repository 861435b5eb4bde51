/*
 * Bean holding one notification's text, date string and id, with a getter and setter for each.
 */
package com.obriria.tradejini.Notification;

/**
 * One received notification as stored for a user.
 */
public class NotificationModel {
    private String notificationText;
    private String notificationDate;
    /**
     * A primitive int, so an id that was never set reads as 0, not null.
     */
    private int notificationid;

    public String getNotificationText() {
        return notificationText;
    }

    public void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }

    public String getNotificationDate() {
        return notificationDate;
    }

    public void setNotificationDate(String notificationDate) {
        this.notificationDate = notificationDate;
    }

    public int getNotificationid() {
        return notificationid;
    }

    public void setNotificationid(int notificationid) {
        this.notificationid = notificationid;
    }
}
