/*
 * Turns each trip's stored start and end points into readable addresses with the AMap
 * reverse-geocoding web service, and caches the results in the local database. getAddress reuses
 * addresses already saved under the same travel ID and starts a background task only for each
 * address that is still missing. The start and end tasks run in parallel on the thread pool and
 * share the trip object, locking on it when they write. A trip is saved only once both addresses
 * are non-null. The adapter is refreshed right away for trips answered fully from the cache, or on
 * the UI thread after each task finishes.
 */
package com.model;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.adapter.MyTripsAdapters;
import com.bean.MyTrips;
import com.db.IlinDbHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class GetAddressFromLatLonModel {
    private Activity mActivity;
    private IlinDbHelper mIlinDbHelper;
    private MyTripsAdapters mTripsAdapters;
    public GetAddressFromLatLonModel(Activity context,MyTripsAdapters myTripsAdapters){
        this.mTripsAdapters = myTripsAdapters;
        mIlinDbHelper = IlinDbHelper.getInstance(context.getApplication());
    }
    public void getAddress(List<MyTrips> data){
        for (MyTrips myTrips:data){
            // Looks up the cached copy by travel ID; a null result or an empty cached address is
            // what starts a network lookup for that end of the trip.
            MyTrips storedTrip = mIlinDbHelper.findById(MyTrips.class, myTrips.getTravelId());

            if (storedTrip == null || TextUtils.isEmpty(storedTrip.getStartAddress())){
                GetStartAddressTask getStartAddressTask = new GetStartAddressTask(myTrips);
                // THREAD_POOL_EXECUTOR lets this lookup run alongside the end lookup and those of
                // other trips instead of queuing behind them; the string argument is not read by
                // doInBackground.
                getStartAddressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            }else{
                myTrips.setStartAddress(storedTrip.getStartAddress());
            }

            if (storedTrip == null || TextUtils.isEmpty(storedTrip.getEndAddress())){
                GetEndAddressTask getEndAddressTask = new GetEndAddressTask(myTrips);
                getEndAddressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            }else{
                myTrips.setEndAddress(storedTrip.getEndAddress());
            }

            // Only trips whose two addresses both came from the cache are complete here; trips
            // still waiting on a task are refreshed later from onPostExecute.
            if (!TextUtils.isEmpty(myTrips.getStartAddress())&&!TextUtils.isEmpty(myTrips.getEndAddress())){
                mTripsAdapters.notifyDataSetChanged();
            }
        }
    }
    /**
     * Resolves one trip's start address in the background and returns the trip, or null when there
     * is no point to resolve, so onPostExecute knows whether to refresh the list.
     */
    private class GetStartAddressTask extends AsyncTask<String, Void, MyTrips>{
        private MyTrips myTrips = null;
        public GetStartAddressTask(MyTrips myTrips){
            this.myTrips = myTrips;
        }
        public void save(MyTrips myTrips){
            mIlinDbHelper.saveOrUpdate(myTrips);
        }
        public void response(MyTrips result){
            mTripsAdapters.notifyDataSetChanged();
        }
        @Override
        protected MyTrips doInBackground(String... str) {
            String startPoint = myTrips.getStartPoint();
            // A null point or the literal "[]" means no recorded coordinate, so no request is made
            // and onPostExecute returns without refreshing.
            if (startPoint == null || startPoint.equals("[]")){
                return null;
            }
            String address = null;
            try {
                address = getAddressInfo(startPoint);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The end task may write the same trip at the same time; locking on the trip makes
            // setting this address and checking both addresses one step, so the write that
            // completes the pair triggers the save.
            synchronized (myTrips) {
                myTrips.setStartAddress(address);
                if (myTrips.getStartAddress() != null && myTrips.getEndAddress() != null) {
                    save(myTrips);
                }
            }
            return myTrips;
        }
        @Override
        protected void onPostExecute(MyTrips result) {
            if (result == null){
                return;
            }
            response(result);
        }
    }
    /**
     * Same flow as GetStartAddressTask but for the end point; it writes under the same lock on the
     * trip, so either task can be the one that saves.
     */
    private class GetEndAddressTask extends AsyncTask<String, Void, MyTrips>{
        private MyTrips myTrips = null;
        public GetEndAddressTask(MyTrips myTrips){
            this.myTrips = myTrips;
        }
        public void save(MyTrips myTrips){
            mIlinDbHelper.saveOrUpdate(myTrips);
        }
        public void response(MyTrips result){
            mTripsAdapters.notifyDataSetChanged();
        }
        @Override
        protected MyTrips doInBackground(String... strings) {
            String endPoint = myTrips.getEndPoint();
            if (endPoint == null || endPoint.equals("[]")){
                return null;
            }
            String address = null;
            try {
                address = getAddressInfo(endPoint);
            } catch (Exception e) {
                e.printStackTrace();
            }
            synchronized (myTrips) {
                myTrips.setEndAddress(address);
                if (myTrips.getStartAddress() != null && myTrips.getEndAddress() != null) {
                    save(myTrips);
                }
            }
            return myTrips;
        }
        @Override
        protected void onPostExecute(MyTrips result) {
            if (result == null){
                return;
            }
            response(result);
        }
    }
    /**
     * Strips the brackets from a point such as "[31.2,121.5]", then swaps and rounds the two
     * values ("121.5,31.2") to build the request. It reads the XML reply and joins fields from
     * addressComponent into the address. An empty point returns an empty string. A malformed
     * point, or a reply missing any element read here, throws, and the calling task catches it.
     */
    private String getAddressInfo(String point) throws Exception {
        String address = "";
        if (!"".equals(point)) {
            // Drops the first and last characters, which are the brackets of the stored point.
            String locationStr = point.substring(1, point.length()-1);
            Log.e("","" + locationStr);

            String coordinates[] = locationStr.split(",");
            for(int i = 0;i<coordinates.length;i++){
                System.out.print(coordinates[i]);
            }
            // The second stored value goes first, so the URL carries the two values in the reverse
            // of the stored order, each rounded by get6double.
            locationStr = "" + get6double(Double.parseDouble(coordinates[1]))+ "," +get6double(Double.parseDouble(coordinates[0]));

            HttpURLConnection conn = null;
            InputStream inStream = null;
            String path = "https://restapi.amap.com/v3/geocode/regeo?location="
                    + locationStr + "&key=YOUR_AMAP_KEY&output=xml";
            Log.v(GetAddressFromLatLonModel.class.getName(), "getAddressInfo() location = " + locationStr);
            String result = "";
            URL url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            // The stream and connection are released even when reading fails, before the exception
            // reaches the task.
            try {
            conn.connect();
            inStream = conn.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    inStream, "utf-8"));

            String line;
            while ((line = in.readLine()) != null) {
                result += line;
            }
            Log.v(GetAddressFromLatLonModel.class.getName(), "getAddressInfo() content = " + result);
            } finally {
                if (inStream != null) {
                    inStream.close();
                }
                conn.disconnect();
            }
            org.dom4j.Document doc = DocumentHelper.parseText(result); // 将字符串转为XML
            Element root = doc.getRootElement(); // 获取根节点
            // In dom4j, element() returns null when the child is absent, so a reply without
            // regeocode or any of these children fails with a NullPointerException in this chain
            // or at getText.
            Element formatted_address = root.element("regeocode").element("formatted_address"); // 拿到formatted_address
            Element province = root.element("regeocode").element("addressComponent").element("province"); // 拿到province
            Element city = root.element("regeocode").element("addressComponent").element("city"); // 拿到city
            Element district = root.element("regeocode").element("addressComponent").element("district"); // 拿到district
            Element township = root.element("regeocode").element("addressComponent").element("township"); // 拿到township
            Element towncode = root.element("regeocode").element("addressComponent").element("towncode"); // 拿到towncode
            Element street = root.element("regeocode").element("addressComponent").element("streetNumber").element("street"); // 拿到street
            Element number = root.element("regeocode").element("addressComponent").element("streetNumber").element("number"); // 拿到number
            Element direction = root.element("regeocode").element("addressComponent").element("streetNumber").element("direction"); // 拿到direction
            Element distance = root.element("regeocode").element("addressComponent").element("streetNumber").element("distance"); // 拿到distance
            String formatted_addressStr = formatted_address.getText(); //拿到具体的地址
            String provinceStr = province.getText(); //拿到具体的省份
            String cityStr = city.getText(); //拿到具体的城市

            String districtStr = district.getText(); //拿到district
            String townshipStr = township.getText(); //拿到township
            String towncodeStr = towncode.getText(); //拿到towncode
            String streetStr = street.getText(); //拿到street
            String numberStr = number.getText(); //拿到number
            String directionStr = direction.getText(); //拿到direction
            String distanceStr = distance.getText(); //拿到distance

            address = cityStr+districtStr+townshipStr+streetStr+numberStr;
            // When the number text is non-null the city is left out; otherwise the city leads the
            // joined address.
            if(numberStr!=null){
                address = districtStr+townshipStr+streetStr+numberStr;
            }else{
                address = cityStr+districtStr+townshipStr+streetStr+numberStr;
            }

        }

        return address;
    }

    /**
     * Rounds half-up to six decimal places, e.g. 121.4737019 becomes 121.473702; a NaN or infinite
     * value makes the BigDecimal constructor throw, and the method then returns 0.
     */
    public double get6double(double d) {
        BigDecimal b = null;
        try {
            b = new BigDecimal(d);
            return b.setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
