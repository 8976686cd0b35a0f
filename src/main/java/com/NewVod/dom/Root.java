package com.NewVod.dom;

/**
 * Envelope of a VOD API reply: {"data": ...}.
 */
public class Root<T> {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "Root{data=" + data + "}";
    }
}
