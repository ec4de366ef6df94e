package com.weldano.tad.sdk.request2;

/**
 * Supplies a version string; PolicyRequest reads it as the policy version.
 */
public interface VersionProvider {
    public String getVersion();

}
