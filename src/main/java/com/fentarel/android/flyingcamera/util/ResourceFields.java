/*
 * Constants the page parser matches against: the media folder URL, directory table tags and
 * classes, and file suffixes.
 */
package com.fentarel.android.flyingcamera.util;

/**
 * 图片/视频相关配置对象
 */
public interface ResourceFields {

    String PIC_DOWNLOAD_URL = com.fentarel.android.sdk.AppConfig.DRONE_HTTP_URL + "/DCIM/100MEDIA/";

    String JSOUP_TAG_TR = "tr";
    String JSOUP_TAG_A = "a";
    String JSOUP_TAG_TD = "td";
    String JSOUP_ATTR_HREF = "href";
    String JSOUP_CLASS_N = "n";
    String JSOUP_CLASS_M = "m";
    String JSOUP_CLASS_S = "s";
    String JSOUP_SUFFIX_THM1 = "THM";
    /**
     * Both cases are listed because suffixes are compared with case-sensitive equals.
     */
    String JSOUP_SUFFIX_THM2 = "thm";
    String JSOUP_SUFFIX_2ND = "2nd";
    String JSOUP_SUFFIX_MOV = "MOV";
    String JSOUP_SUFFIX_JPG = "JPG";
}
