/*
 * Holds one parsed earthquake as mutable fields with plain getters and setters; nothing is checked
 * or copied, so a Date or Location passed in stays shared with the caller and later changes to it
 * show through here.
 */
package com.lorvedex.android.earthquakelite;

import android.location.Location;

import java.util.Date;

/** One earthquake of the feed. */
public class Earthquake {

    private String source;
    private String id;
    private Date date;
    private Location coordinate;
    /**
     * Boxed Float, so magnitude and depth start as null and stay null until set; unboxing a null
     * one throws.
     */
    private Float magnitude;
    private Float depth;
    /**
     * A primitive int, so it reads 0 until setNST is called.
     */
    private int NST;
    private String location;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Location getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(Location coordinate) {
        this.coordinate = coordinate;
    }

    public Float getMagnitude() {
        return magnitude;
    }

    public void setMagnitude(Float magnitude) {
        this.magnitude = magnitude;
    }

    public Float getDepth() {
        return depth;
    }

    public void setDepth(Float depth) {
        this.depth = depth;
    }

    public void setNST(int NST) {
        this.NST = NST;
    }

    /** The region the quake lies in. */
    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
