package com.alririo.adapter;

import java.util.ArrayList;

public class ArrayListWheelAdapter<T> implements WheelAdapter {

	/** The default items length */
    public static final int DEFAULT_LENGTH = -1;
    
    // items
    private ArrayList<String> items;
    // length
    private int length;
    
    /**
     * Constructor
     * @param items the items
     */
    public ArrayListWheelAdapter(ArrayList<String> items) {
        // DEFAULT_LENGTH of -1 is passed through unchanged as the maximum length.
        this(items, DEFAULT_LENGTH);
    }
    
    /**
     * Constructor
     * @param items the items
     * @param length the max items length
     */
    public ArrayListWheelAdapter(ArrayList<String> items, int length) {
        this.items = items;
        this.length = length;
    }

	
    @Override
	public String getItem(int index) {
        // Out-of-range indexes and a null list yield null instead of throwing.
        if (items != null && index >= 0 && index < items.size()) {
        	String content = items.get(index).toString();
        	return content;
        }
        return null;
	}

    @Override
	public int getItemsCount() {
        // A null list counts as zero items, so an adapter with no list shows nothing.
        return items != null ? items.size() : 0;
	}


	@Override
	public int getMaximumLength() {
		return length;
	}

}
