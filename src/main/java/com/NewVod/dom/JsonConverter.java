/*
 * greenDAO property converter that writes a value as JSON text and reads it back either as one
 * object or as a list of the element type chosen by the listOf or of factory.
 */
package com.NewVod.dom;

import com.alibaba.fastjson.JSON;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores a list or object property of an entity as JSON text.
 */
public class JsonConverter<T> implements PropertyConverter<T, String> {
    /**
     * The element class for list properties, the object's own class otherwise.
     */
    private final Class<?> type;
    private final boolean list;

    /**
     * Private, so only the two factories set list to match the type T.
     */
    private JsonConverter(Class<?> type, boolean list) {
        this.type = type;
        this.list = list;
    }

    public static <E> JsonConverter<List<E>> listOf(Class<E> type) {
        return new JsonConverter<>(type, true);
    }

    public static <E> JsonConverter<E> of(Class<E> type) {
        return new JsonConverter<>(type, false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public T convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            // A null column gives an empty list for list properties but null for single objects.
            return list ? (T) new ArrayList<>() : null;
        }
        return list ? (T) JSON.parseArray(databaseValue, type) : (T) JSON.parseObject(databaseValue, type);
    }

    @Override
    public String convertToDatabaseValue(T entityProperty) {
        return entityProperty == null ? null : JSON.toJSONString(entityProperty);
    }
}
