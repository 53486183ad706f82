package com.quanonia.arteformat.utils;

/**
 * 
 * Utilities class for communicating with Facebook
 */
public class FacebookUtils {
}
