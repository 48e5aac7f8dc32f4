package com.google.appinventor.components.runtime.util;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for App Inventor's YailList: a list of values, as the blocks hand them on. */
public final class YailList extends ArrayList<Object> {
    private YailList(List<?> values) {
        super(values);
    }

    public static YailList makeList(List<?> values) {
        return new YailList(values);
    }

    /** The text of the value at index, counted from 0. */
    public String getString(int index) {
        return String.valueOf(get(index));
    }
}
