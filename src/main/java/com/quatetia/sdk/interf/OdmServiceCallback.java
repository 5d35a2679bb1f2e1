/*
 * A single callback that carries the odmServiceUnread flag.
 */
package com.quatetia.sdk.interf;

public interface OdmServiceCallback {
    void odmHandleBlock(boolean odmServiceUnread);
}
