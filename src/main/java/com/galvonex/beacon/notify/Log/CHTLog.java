/*
 * Static logging front end over Logger: debug and verbose output is gated by one shared threshold,
 * errors always pass, and logJson also sends a shortened copy of each event to the single
 * registered listener.
 */
package com.galvonex.beacon.notify.Log;

import android.util.Log;

import com.galvonex.beacon.notify.Data.GSONLog;
import com.galvonex.beacon.notify.Interface.ILogListener;
import com.orhanobut.logger.Logger;

public class CHTLog {

    /**
     * Lower means chattier: with the default DEBUG, d logs but v, which needs VERBOSE or lower,
     * does not.
     */
    public static int DEFAULT_LOG_FLAG = Log.DEBUG;
    private static ILogListener sLogListener = null;

    static public void RegisterLogListener(ILogListener logListener) {
        sLogListener = logListener;
    }

    static public void UnRegisterLogListener() {
        sLogListener = null;
    }

    static public void d(String message) {
        if (DEFAULT_LOG_FLAG <= Log.DEBUG) {
            Logger.d(message);
        }
    }

    static public void v(String message) {
        if (DEFAULT_LOG_FLAG <= Log.VERBOSE) {
            Logger.v(message);
        }
    }

    static public void e(String message) {
            Logger.e(message);
    }

    static public void logJson(int eventType, String tag, String msg) {
        Logger.i(tag+msg);
        if (sLogListener != null) {
            // This is a plain substring swap, so {"on":true} becomes {"on":T}; the info log above
            // keeps the full text.
            msg = msg.replace("true", "T").replace("false", "F");
            GSONLog gsonLog = new GSONLog();
            gsonLog.setInEventType(eventType);
            gsonLog.setInEventTag(tag);
            gsonLog.setInEventMsg(msg);
            sLogListener.onUpdate(gsonLog);
        }
    }
}
