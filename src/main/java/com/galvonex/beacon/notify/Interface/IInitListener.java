/*
 * Implemented by the caller of init(); the GSONLog given to onError carries the details of the
 * failure.
 */
package com.galvonex.beacon.notify.Interface;

import com.galvonex.beacon.notify.Data.GSONLog;

/**
 * Told how init() ended: onSuccess once the licensed projects are stored, onError with the reason
 * otherwise.
 */
public interface IInitListener {
    void onSuccess();

    void onError(GSONLog gsonLog);
}
