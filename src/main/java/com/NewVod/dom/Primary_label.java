package com.NewVod.dom;

/**
 * Filter labels of one type (type_id), as getTypeTags returns them; stored in data.db.
 * type_name is the type's display name, used when the types are listed as kinds.
 */
public class Primary_label {
    private Long type_id;
    private String type_name;
    public Type_extend type_extend = new Type_extend();

    public Primary_label() {
    }

    public Long getType_id() {
        return type_id;
    }

    public void setType_id(Long type_id) {
        this.type_id = type_id;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public Type_extend getType_extend() {
        return type_extend;
    }

    public void setType_extend(Type_extend type_extend) {
        this.type_extend = type_extend == null ? new Type_extend() : type_extend;
    }

    @Override
    public String toString() {
        return "Primary_label{type_id=" + type_id + ", type_name=" + type_name + "}";
    }
}
