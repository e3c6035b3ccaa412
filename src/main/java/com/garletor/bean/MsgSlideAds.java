/*
 * Answer whose data is the slider list, SlideAdData.
 */
package com.garletor.bean;

public class MsgSlideAds extends MsgBaseT<SlideAdData> {
}
