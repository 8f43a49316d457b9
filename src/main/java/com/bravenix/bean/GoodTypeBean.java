/*
 * Extends ResponseBean, so Gson fills the inherited fields and the goods type list from the same
 * JSON object. Each entry in the list pairs a goods type name with its id.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GoodTypeBean extends ResponseBean {


    /**
     * Keys match case-sensitively, so only GoodsType with a capital G fills this list. It is null
     * when the key is absent.
     */
    @SerializedName("GoodsType")
    private List<Goodstype> goodstype;

    public List<Goodstype> getGoodstype() {
        return goodstype;
    }

    public void setGoodstype(List<Goodstype> goodstype) {
        this.goodstype = goodstype;
    }

    /**
     * Goodstype is a non-static inner class, so Java code needs a GoodTypeBean instance to create
     * one directly.
     */
    public class Goodstype{

        @SerializedName("goods_type")
        private String goodsType;

        @SerializedName("goods_type_id")
        private String goodsTypeId;

        public String getGoodsType() {
            return goodsType;
        }
        public String getGoodsTypeId() {
            return goodsTypeId;
        }
        public void setGoodsType(String goodsType) {
            this.goodsType = goodsType;
        }

        public void setGoodsTypeId(String goodsTypeId) {
            this.goodsTypeId = goodsTypeId;
        }
    }


}
