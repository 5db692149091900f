/* STAND-IN for the Tencent open SDK's Weibo share (a share service, not rebuilt): only the type is used. */
package com.tencent.open.t;

public class Weibo {
}
