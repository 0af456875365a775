package com.veldavan.ruyin;

/**
 * A point as latitude and longitude, as Utils.bd2gg returns it.
 */
public class Latlon {
    public double lat;
    public double lon;
}
