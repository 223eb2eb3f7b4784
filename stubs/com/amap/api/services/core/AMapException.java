// Stand-in for the AMap search SDK's AMapException: thrown for a request the stand-in cannot run.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public AMapException(String message) {
        super(message);
    }
}
