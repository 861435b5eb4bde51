/*
 * Plain holder for one alert notification: text fields for the scrip name, code, exchange, value,
 * condition, trigger flag and message, plus a numeric id, each read and written through its own
 * getter and setter with no checks.
 */
package com.obriria.tradejini.Models;

public class AlertNotification {
    String ScriptName;
    String Value;
    String ScriptCode;
    String Condition;
    String Exch;
    /**
     * Trigger state is kept as a String, so callers compare text rather than a boolean.
     */
    String IsTriggered;
    String Text;
    /**
     * Boxed Long, so it can be null; unboxing a null id into a long throws NullPointerException.
     */
    Long Notification_Id;

    public Long getNotification_Id() {
        return Notification_Id;
    }

    public void setNotification_Id(Long notification_Id) {
        Notification_Id = notification_Id;
    }

    public String getScriptName() {
        return ScriptName;
    }

    public void setScriptName(String scriptName) {
        ScriptName = scriptName;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public String getScriptCode() {
        return ScriptCode;
    }

    public void setScriptCode(String scriptCode) {
        ScriptCode = scriptCode;
    }

    public String getCondition() {
        return Condition;
    }

    public void setCondition(String condition) {
        Condition = condition;
    }

    public String getExch() {
        return Exch;
    }

    public void setExch(String exch) {
        Exch = exch;
    }

    public String getIsTriggered() {
        return IsTriggered;
    }

    public void setIsTriggered(String isTriggered) {
        IsTriggered = isTriggered;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }
}
