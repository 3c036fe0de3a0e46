package com.drabefen.onlinecall.requestapi;

/**
 * Where the platform's REST calls go, and the token they carry.
 */
public interface IBossInfoHolder {
    String bossBaseUrl();

    String bossTokenHolder();
}
