/*
 * Draws the current HH:mm time into every home-screen widget of this provider. System update
 * requests are ignored while screenOn is false unless setRefreshPending(true) asked for one
 * refresh; updateWidgets clears that request, so each later skipped update needs a new one.
 */
package com.fentaren

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.widget.RemoteViews
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The home-screen clock widget. */
class ClockWidgetProvider : AppWidgetProvider()
{
    override fun onUpdate(context: Context, manager: AppWidgetManager, ids: IntArray)
    {
        if (screenOn || refreshPending) updateWidgets(context, manager)
    }

    companion object
    {
        private var screenOn = true
        private var refreshPending = false

        fun setScreenOn(on: Boolean) { screenOn = on }
        fun setRefreshPending(on: Boolean) { refreshPending = on }

        // Puts the time into every widget of this provider.
        fun updateWidgets(context: Context, manager: AppWidgetManager)
        {
            refreshPending = false
            val views = RemoteViews(context.packageName, R.layout.widget)
            views.setTextViewText(R.id.widget_time, SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date()))
            // One RemoteViews goes to all of the provider's widget ids, so every widget shows the
            // same time.
            manager.updateAppWidget(manager.getAppWidgetIds(ComponentName(context, ClockWidgetProvider::class.java)), views)
        }
    }
}
