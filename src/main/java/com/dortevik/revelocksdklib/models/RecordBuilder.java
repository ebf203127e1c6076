/*
 * Accumulates an ordered list of values for one row or nested list, along with a rough byte-size
 * estimate. Each add method appends its value, even a null, and returns the builder for chaining.
 * Fixed-width types add their width only when non-null, strings add their character count, arrays
 * add per non-null element, and nested builders add their own total. BaseRecord reads getValues
 * and getByteSize when a row is added.
 */
package com.dortevik.revelocksdklib.models;

import java.util.ArrayList;
import java.util.List;

public class RecordBuilder<T> {

    /**
     * Returned directly by getValues and stored by reference in rows and parent builders, so later
     * changes or clear on this builder also show up there.
     */
    private final List<Object> values = new ArrayList<>();
    private int byteSize = 0;

    private void addSize(Object object, int byteSize) {
        if (object != null){
            this.byteSize += byteSize;
        }
    }

    private void addSizes(Object[] objects, int byteSize) {
        if (objects != null){
            for(Object object: objects) {
                if (object != null) {
                    this.byteSize += byteSize;
                }
            }
        }
    }

    public RecordBuilder<T> addNull() {
        values.add(null);
        return this;
    }

    /**
     * Stores the child's value list itself and adds its size; e.g. a child holding a long and a
     * 3-character string adds 11.
     */
    public RecordBuilder<T> addBuilder(RecordBuilder<?> value) {
        if (value != null) {
            values.add(value.getValues());
            byteSize += value.byteSize;
        } else {
            values.add(null);
        }
        return this;
    }

    public RecordBuilder<T> addBoolean(Boolean value) {
        values.add(value);
        addSize(value, 1);
        return this;
    }

    public RecordBuilder<T> addDouble(Double value) {
        values.add(value);
        addSize(value, 8);
        return this;
    }

    public RecordBuilder<T> addFloat(Float value) {
        values.add(value);
        addSize(value, 4);
        return this;
    }

    public RecordBuilder<T> addInteger(Integer value) {
        values.add(value);
        addSize(value, 4);
        return this;
    }

    public RecordBuilder<T> addLong(Long value) {
        values.add(value);
        addSize(value, 8);
        return this;
    }

    /**
     * Counts characters, not encoded bytes, so any 5-character string adds 5.
     */
    public RecordBuilder<T> addString(String value) {
        values.add(value);
        if(value != null) {
            byteSize += value.length();
        }
        return this;
    }

    /**
     * The array object itself becomes one cell; e.g. {1.0, null, 2.0} adds 16 because null entries
     * are skipped.
     */
    public RecordBuilder<T> addDoubles(Double[] values) {
        this.values.add(values);
        addSizes(values, 8);
        return this;
    }

    public RecordBuilder<T> addFloats(Float[] values) {
        this.values.add(values);
        addSizes(values, 4);
        return this;
    }

    public RecordBuilder<T> addIntegers(Integer[] values) {
        this.values.add(values);
        addSizes(values, 4);
        return this;
    }

    public RecordBuilder<T> addLongs(Long[] values) {
        this.values.add(values);
        addSizes(values, 8);
        return this;
    }

    public RecordBuilder<T> addStrings(String[] values) {
        this.values.add(values);
        if (values != null) {
            for (String value : values) {
                if (value != null) {
                    byteSize += value.length();
                }
            }
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public <E> E get(int index) {
        return (E) values.get(index);
    }

    public boolean contains(Object o){
        return values.contains(o);
    }

    public void clear() {
        values.clear();
        byteSize = 0;
    }

    public int getByteSize() {
        return byteSize;
    }

    @SuppressWarnings("unchecked")
    public <E> List<E> getValues() {
        return (List<E>) values;
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public int getCount() {
        return values.size();
    }
}
