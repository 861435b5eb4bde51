/*
 * Mutable holder for one user group, with a getter and setter for Group_ID, Group_Name,
 * UseDefault, No_of_Scipt and isClickable.
 */
package com.obriria.tradejini.Models;

public  class UserGroupModel {
    /**
     * The numeric fields are boxed Integers that start as null, so unboxing a getter result into
     * an int before its setter has run throws NullPointerException.
     */
    private Integer Group_ID;
    private String Group_Name;
    private  Integer UseDefault;
    private Integer No_of_Scipt;
    /**
     * Primitive, so it starts false. It is package-private and is reached from outside the package
     * through isClickable and setClickable.
     */
    boolean isClickable;

    public Integer getNo_of_Scipt() {
        return No_of_Scipt;
    }

    public void setNo_of_Scipt(Integer no_of_Scipt) {
        No_of_Scipt = no_of_Scipt;
    }

    public Integer getGroup_ID() {
        return Group_ID;
    }

    public void setGroup_ID(Integer group_ID) {
        Group_ID = group_ID;
    }

    public String getGroup_Name() {
        return Group_Name;
    }

    public void setGroup_Name(String group_Name) {
        Group_Name = group_Name;
    }

    public Integer getUseDefault() {
        return UseDefault;
    }

    public void setUseDefault(Integer useDefault) {
        UseDefault = useDefault;
    }

    public boolean isClickable() {
        return isClickable;
    }

    public void setClickable(boolean clickable) {
        isClickable = clickable;
    }

}
