/*
 * Stand-in for the analytics SDK's observer type (no registry here serves the SDK): receives each
 * value it is handed.
 */
package io.adbrix.sdk.component;

public interface IObserver<T> {
    void update(T value);
}
