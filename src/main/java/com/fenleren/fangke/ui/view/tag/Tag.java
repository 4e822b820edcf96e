/*
 * Serializable holder for one tag's id, title, checked state and three drawable resource ids, all
 * set through plain getters and setters.
 */
package com.fenleren.fangke.ui.view.tag;

import java.io.Serializable;

public class Tag implements Serializable {
    /**
     * Fixed so that serialized Tags stay readable across compatible changes to the class; a
     * mismatch raises InvalidClassException on reading.
     */
    private static final long serialVersionUID = 2684657309332033242L;

    private int                    id;
    private String                 title;
    private boolean                isChecked;
    /**
     * The resource ids stay 0 unless set, and 0 is never a valid Android resource id.
     */
    private int                    leftDrawableResId;
    private int                    rightDrawableResId;
    private int                    backgroundResId;

    /**
     * Leaves id at 0, title null and isChecked false until the setters are called.
     */
    public Tag() {
    }

    /**
     * Sets only id and title; the checked state and the resource ids keep their defaults.
     */
    public Tag(int id, String title) {
        super();
        this.id = id;
        this.title = title;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public int getId() {
        return id;
    }

    public int getLeftDrawableResId() {
        return leftDrawableResId;
    }

    public int getRightDrawableResId() {
        return rightDrawableResId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLeftDrawableResId(int leftDrawableResId) {
        this.leftDrawableResId = leftDrawableResId;
    }

    public void setRightDrawableResId(int rightDrawableResId) {
        this.rightDrawableResId = rightDrawableResId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
