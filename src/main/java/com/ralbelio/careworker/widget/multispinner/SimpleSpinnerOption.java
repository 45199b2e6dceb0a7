/*
 * Plain holder pairing a display name with a value of any type; toString returns the name, so
 * adapters such as ArrayAdapter display it, and it returns null when no name is set.
 */
package com.ralbelio.careworker.widget.multispinner;

/**
 * 多选下拉框的一项：显示名称与对应的值
 */
public class SimpleSpinnerOption {
    private String name;
    private Object value;

    public SimpleSpinnerOption() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return name;
    }
}
