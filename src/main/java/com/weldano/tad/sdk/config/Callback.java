/*
 * Empty interface that declares no methods, so any class can implement it.
 */
package com.weldano.tad.sdk.config;

public interface Callback {
}
