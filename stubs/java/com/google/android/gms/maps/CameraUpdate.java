package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' CameraUpdate (not served here).
 */
public class CameraUpdate {
}
