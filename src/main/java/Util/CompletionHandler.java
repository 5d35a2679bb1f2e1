/*
 * Callback contract: a typed result, a no-argument completion and progress updates.
 */
package Util;

public interface CompletionHandler<T> {
    void complete(T result);

    void complete();

    void setProgressData(T value);
}
