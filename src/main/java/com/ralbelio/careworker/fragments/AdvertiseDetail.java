package com.ralbelio.careworker.fragments;

/**
 * 广告明细（广告商品）界面：与广告界面相同，显示图片、标题、内容
 * 参数：ad_Data（VitoAdBean.VitoAdData.VitoADBean）
 */
public class AdvertiseDetail extends AdvertiseFragment {
}
