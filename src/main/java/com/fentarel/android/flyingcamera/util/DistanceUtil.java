/*
 * Computes an approximate distance in centimetres between two longitude/latitude points, treating
 * the north-south gap and the east-west gap as right-angle legs.
 */
package com.fentarel.android.flyingcamera.util;

/**
* 得到两个经纬度之间间隔的距离的对象工具类类
*/
public class DistanceUtil {


  double get_xy(double lon_home, double lat_home, double lon_now, double lat_now) {  // 两经纬度求相距距离
    double DEF_PI180 = 0.017453292519943295; // PI/180.0
    double DEF_R = 6371.00390625; // radius of earth in km
    double ew1, ns1, ew2, ns2;
    double dx, dy, dew;

    double distance;

    ew1 = lon_home * DEF_PI180;

    ns1 = lat_home * DEF_PI180;

    ew2 = lon_now * DEF_PI180;

    ns2 = lat_now * DEF_PI180;

    
    dew = ew1 - ew2;


    // The km radius times 100000 gives centimetres; 0.001° of latitude yields about 11119 cm.
    dy = -1.0 * (ns1 - ns2) * DEF_R * 100000.0;

    dx = Math.cos(ns2) ;
    dx = dx*Math.sin(dew/2);
    // East-west leg is 2·asin(cos(lat_now)·sin(Δlon/2)) scaled the same way; signs of both legs
    // vanish when squared.
    dx = -2.0 * Math.asin(dx) * DEF_R * 100000.0;

    distance = Math.sqrt(dy*dy + dx*dx);
    return distance;
}// 计算出的是厘米
}
