/*
 * Sends named events, with or without a Bundle of parameters, to Facebook's AppEventsLogger,
 * creating a new logger from the given context on each call.
 */
package com.evtaro.znqsy.component

import android.content.Context
import android.os.Bundle
import com.facebook.appevents.AppEventsLogger

class StatisticsManager{
    companion object {
        fun statistics(mContext: Context,eventId: String) {
            val logger = AppEventsLogger.newLogger(mContext)
            logger.logEvent(eventId)
        }

        fun statisticsBundle(mContext: Context,eventId: String, bundle:Bundle) {
            val logger = AppEventsLogger.newLogger(mContext)
            logger.logEvent(eventId,bundle)
        }
    }

}
