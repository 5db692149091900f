/* STAND-IN for the WeChat SDK (a share service, not rebuilt): only the type is used. */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
}
