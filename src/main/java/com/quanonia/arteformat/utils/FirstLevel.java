package com.quanonia.arteformat.utils;

/**
 * 
 * Marker interface.
 */
public interface FirstLevel {
}
