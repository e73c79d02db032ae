/*
 * A single callback that receives one GSONLog entry per call.
 */
package com.galvonex.beacon.notify.Interface;

import com.galvonex.beacon.notify.Data.GSONLog;

/**
 * Gets each entry of the library's log (CHTLog.logJson).
 */
public interface ILogListener {
    void onUpdate(GSONLog gsonLog);
}
