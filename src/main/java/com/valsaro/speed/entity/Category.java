/*
 * Serializable category node; subs holds further Category entries, so categories form a tree.
 */
package com.valsaro.speed.entity;

import java.io.Serializable;
import java.util.List;

public class Category implements Serializable {
    public int            id;
    public String         name;
    public String         pic;
    public List<Category> subs;
    public int            isMore;
    public int cat;
}
