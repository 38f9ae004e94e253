/*
 * Stand-in for the Fabric SDK's kit type, which no registry serves: a kit is only named when it
 * is handed to Fabric.with.
 */
package io.fabric.sdk.android;

/**
 * A part of the SDK that Fabric.with starts.
 */
public abstract class Kit {
}
