/*
 * Starts a location client that asks for fixes every 5 seconds and keeps the first usable result
 * in static fields that other code reads. Each LocationGPS call replaces the static client with a
 * new one and registers a fresh listener on it. Once a GPS or network fix arrives, the listener
 * copies latitude and longitude, and when the fix also carries a city it stops and clears the
 * client and broadcasts ACTION_GPS. Receivers of that broadcast should read the static fields,
 * because the Intent carries no extras.
 */
package tsou.gps;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class Gps {

    /**
     * Keeps its default values until the first GPS or network fix arrives.
     */
    public static boolean sIsSucceed = false;
    public static double sLatitude = 0;
    public static double sLongitude = 0;
    public static String sCity;
    public static final String ACTION_GPS = "tsou.gps";
    private static final String TAG = "Gps";
    private Context mContext;
    private static LocationClient sLocationClient = null;

    public Gps(Context context) {
        mContext = context;
    }

    /**
     * Each call stops a client started earlier that is still running and replaces the static
     * client with a new one.
     */
    public void LocationGPS() {
        if (sLocationClient != null) {
            sLocationClient.stop();
        }
        sLocationClient = new LocationClient(mContext);

        LocationClientOption option = new LocationClientOption();

        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setPriority(LocationClientOption.NetWorkFirst);
        // Asks for repeated fixes every 5000 ms until the client is stopped.
        option.setScanSpan(5000);
        sLocationClient.setLocOption(option);

        // A new listener is made for each call and registered only on the client created by that
        // call.
        MyBDLocationListener myBDLocationListener = new MyBDLocationListener();
        sLocationClient.registerLocationListener(myBDLocationListener);
        sLocationClient.start();
    }

    class MyBDLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }

            // Other location types are ignored, so the client keeps running and tries again at the
            // next scan.
            if (location.getLocType() == BDLocation.TypeGpsLocation
                    || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                Log.v(TAG, "onReceiveLocation locType:" + location.getLocType());

                sIsSucceed = true;
                sLatitude = location.getLatitude();
                sLongitude = location.getLongitude();
                sCity = location.getCity();

                // The coordinates are already stored at this point. Returning keeps the client
                // running and sends no broadcast until a later fix supplies a city.
                if (sCity == null) {
                    return;
                }

                if (sLocationClient != null) {
                    sLocationClient.stop();
                    // Clearing the field lets the next LocationGPS call skip stopping a client
                    // that is already stopped.
                    sLocationClient = null;
                }

                // 发送gps receiver广播
                Intent gpsIntent = new Intent(ACTION_GPS);
                mContext.sendBroadcast(gpsIntent);
            }
        }

        @Override
        public void onReceivePoi(BDLocation location) {

        }

    }

}
