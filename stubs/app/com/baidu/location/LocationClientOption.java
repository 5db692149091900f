/* STAND-IN for the Baidu location SDK: the client's settings (only the address is asked for here). */
package com.baidu.location;

public class LocationClientOption {
    boolean needAddress;

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
