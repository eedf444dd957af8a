package com.misara.srv.event.monitor.util;

/**
 * Pair of two values.
 *
 * @param <S> type of the first value
 * @param <T> type of the second value
 */
public class Tuple<S, T> {
    public final S s;

    public final T t;

    public Tuple(S s, T t) {
        this.s = s;
        this.t = t;
    }
}
