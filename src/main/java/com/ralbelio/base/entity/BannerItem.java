/*
 * A plain serializable record for one banner page: image URL, title and id.
 */
package com.ralbelio.base.entity;

import java.io.Serializable;

/**
 * 轮播图的一页
 */
public class BannerItem implements Serializable {
    public String imgUrl;
    public String title;
    public String id;
}
