/*
 * Models the home advert response as three nested levels: an outer object with a result code, a
 * page object under "adDataList", and a list of adverts under "rows". Jackson fills them top-down,
 * so reading an advert goes through getCode(), then getAdDataList(), then getRows(). Any level may
 * be null if its key is absent. The inner classes are static, so Jackson can build them without an
 * enclosing instance.
 */
package com.ralbelio.careworker.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 首页广告
 */
public class VitoAdBean implements Serializable {
    /**
     * This is a primitive int, so a missing key also reads as 0, the same as the success value.
     * Check adDataList for null as well before using the result.
     */
    @JsonProperty("code")
    private int code;//0为成功
    @JsonProperty("adDataList")
    private VitoAdData adDataList;//广告数据

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public VitoAdData getAdDataList() {
        return adDataList;
    }

    public void setAdDataList(VitoAdData adDataList) {
        this.adDataList = adDataList;
    }

    /**
     * 广告分页数据
     */
    public static class VitoAdData implements Serializable {
        /**
         * An absent "rows" key leaves this null rather than an empty list. The setter stores the
         * given list itself, so later changes to that list show through the getter.
         */
        @JsonProperty("rows")
        private ArrayList<VitoADBean> rows;//广告列表

        public ArrayList<VitoADBean> getRows() {
            return rows;
        }

        public void setRows(ArrayList<VitoADBean> rows) {
            this.rows = rows;
        }

        /**
         * 广告
         */
        public static class VitoADBean implements Serializable {
            @JsonProperty("adId")
            private String adId;//广告ID
            @JsonProperty("adTitle")
            private String adTitle;//标题
            @JsonProperty("adPic")
            private String adPic;//图片
            /**
             * A plain string, so a value outside the noted set is kept as it is rather than
             * rejected.
             */
            @JsonProperty("adType")
            private String adType;//类型 shop/goods/ad
            @JsonProperty("adContent")
            private String adContent;//内容（链接）

            public String getAdId() {
                return adId;
            }

            public void setAdId(String adId) {
                this.adId = adId;
            }

            public String getAdTitle() {
                return adTitle;
            }

            public void setAdTitle(String adTitle) {
                this.adTitle = adTitle;
            }

            public String getAdPic() {
                return adPic;
            }

            public void setAdPic(String adPic) {
                this.adPic = adPic;
            }

            public String getAdType() {
                return adType;
            }

            public void setAdType(String adType) {
                this.adType = adType;
            }

            public String getAdContent() {
                return adContent;
            }

            public void setAdContent(String adContent) {
                this.adContent = adContent;
            }

        }

    }

}
