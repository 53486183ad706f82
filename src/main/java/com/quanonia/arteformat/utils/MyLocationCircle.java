package com.quanonia.arteformat.utils;

/**
 * Circle around the user's position on the offline map.
 */
public class MyLocationCircle {
}
