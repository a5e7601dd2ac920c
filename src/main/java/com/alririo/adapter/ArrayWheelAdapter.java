package com.alririo.adapter;

import java.util.ArrayList;

/**
 * Wheel adapter over an array: the list adapter fed with the text of each item.
 */
public class ArrayWheelAdapter<T> extends ArrayListWheelAdapter<T> {

    /**
     * Constructor
     * @param items the items
     */
    public ArrayWheelAdapter(T[] items) {
        super(toList(items));
    }

    /**
     * Each item becomes its String.valueOf text, so a null element shows as the word "null", not
     * as an empty row.
     */
    private static ArrayList<String> toList(Object[] items) {
        // A null array stays null, which the list adapter shows as no items.
        if (items == null)
            return null;
        ArrayList<String> list = new ArrayList<String>();
        for (Object item : items)
            list.add(String.valueOf(item));
        return list;
    }
}
