package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK: why an ad failed to load. */
public class LoadAdError {
}
