package com.google.android.gms.ads.initialization;

/** Stand-in for the Google Mobile Ads SDK: the state of its adapters, none here. */
public interface InitializationStatus {
}
