/*
 * Pairs a ListSelectMode with a HashSet of selected elements, each with its own getter and setter.
 */
package com.utils.interfaces;

import com.utils.enums.ListSelectMode;

import java.util.HashSet;

public interface ISelectMode<E> {
    ListSelectMode getMode();

    void setMode(ListSelectMode mode);

    HashSet<E> getSelectHashSet();

    void setSelectHashSet(HashSet<E> hashSet);

}
