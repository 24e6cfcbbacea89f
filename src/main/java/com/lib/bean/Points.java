package com.lib.bean;

import java.io.Serializable;

/**
 * A point of an alarm region: view pixels, or the 8192 x 8192 grid once scaled.
 */
public class Points implements Serializable {
    private float x;
    private float y;

    public Points(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
