/* STAND-IN for the Baidu location SDK: the listener a fix is reported to. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
