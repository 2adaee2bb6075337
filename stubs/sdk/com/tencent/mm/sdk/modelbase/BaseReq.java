/*
 * Stand-in for WeChat's SDK (not served by any registry): a request handed to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
