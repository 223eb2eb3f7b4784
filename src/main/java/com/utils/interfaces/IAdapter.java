/*
 * Hands an adapter new items, with a flag marking pull-to-refresh loads.
 */
package com.utils.interfaces;

import java.util.List;

public interface IAdapter<T> {
    void addData(List<T> list, boolean isPullToRefresh);
}
