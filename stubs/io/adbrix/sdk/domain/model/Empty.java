/*
 * Stand-in for the analytics SDK's empty value (no registry here serves the SDK): the value of a
 * Result that carries nothing.
 */
package io.adbrix.sdk.domain.model;

public final class Empty {

    public static final Empty INSTANCE = new Empty();

    private Empty() {
    }
}
