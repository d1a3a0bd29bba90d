/*
 * Serializable brand record holding an id, name, logo URL, one-line text and its goods; it is
 * passed between screens as an Intent extra.
 */
package com.valsaro.speed.brand;

import com.valsaro.speed.entity.GoodsInfo;

import java.io.Serializable;
import java.util.List;

public class BrandInfo implements Serializable {

    public int brand_id;
    public String brand_name;
    public String brand_logo;
    public String one_word;
    public List<GoodsInfo> goods;
}
