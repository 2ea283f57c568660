/*
 * Stand-in for the analytics SDK's result type (no registry here serves the SDK): a success with
 * its value or a failure with its message.
 */
package io.adbrix.sdk.domain.model;

public final class Result<T> {

    public final T value;
    public final String error;

    private Result(T value, String error) {
        this.value = value;
        this.error = error;
    }

    public static <T> Result<T> success(T value) {
        return new Result<>(value, null);
    }

    public static <T> Result<T> failure(String error) {
        return new Result<>(null, error);
    }

    @Override
    public String toString() {
        return error == null ? "Success(" + value + ")" : "Failure(" + error + ")";
    }
}
