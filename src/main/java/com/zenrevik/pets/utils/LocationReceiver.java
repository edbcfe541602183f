/*
 * Callback that GDLocationManager uses to deliver each location's coordinates and address fields.
 */
package com.zenrevik.pets.utils;

public interface LocationReceiver {
    /**
     * In GDLocationManager, prefectures receives the city code and areacode receives the adcode.
     */
    void receiveLocation(double longitude, double latitude,String city,String contry,String province,String prefectures,String areacode);
}
