package com.zenmeto.onboarding.commons.entity

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.TypedValue

class ResourceHelper {

    private val TAG = ResourceHelper::class.java.simpleName

    companion object {

        // Get a String from a String resource:
        // -----------------------------
        fun getString(resourceId: Int, context: Context): String {
            return context.getString(resourceId)
        }

        // Get a uri from a drawable resource:
        // -----------------------------
        fun getUri(activity: Activity, resourceId: Int): Uri {
            return Uri.parse("android.resource://" + activity.packageName + "/" + resourceId)
        }

        // Get a color from an attribute:
        // -----------------------------
        fun getColorAttribute(context: Context, colorAttr: Int): Int {
            val typedValue = TypedValue()

            // The TypedArray has one slot, read at index 0. It is recycled before returning.
            val typedArray = context.obtainStyledAttributes(typedValue.data, intArrayOf(colorAttr))
            // Returns 0 when the attribute has no color.
            val color = typedArray.getColor(0, 0)
            typedArray.recycle()
            return color
        }

        // Get a String from an attribute:
        // -----------------------------
        fun getStringAttribute(context: Context, stringAttr: Int): String {
            val typedValue = TypedValue()

            val typedArray = context.obtainStyledAttributes(typedValue.data, intArrayOf(stringAttr))
            // Falls back to "" when the attribute is unset, so the !! below never throws.
            val string = if (typedArray.getString(0) != null) typedArray.getString(0) else ""
            typedArray.recycle()
            return string!!
        }

        // Get a Int resource:
        // -----------------------------
        fun getIntResource(resourceId: Int, context: Context): Int {
            return context.resources.getInteger(resourceId)
        }

        // Get a dimen resource in dp from an attribute:
        // -----------------------------
        fun getDimenAttributeInDp(context: Context, dimenAttr: Int): Int {
            val pixels = context.resources.getDimension(dimenAttr)
            val logicalDensity = context.resources.displayMetrics.density
            // Divides pixels by density and truncates. Example: 42px at density 2.75 is 15.27,
            // returned as 15.
            return (pixels / logicalDensity).toInt()
        }

        // Get a dimen resource in px from an attribute:
        // -----------------------------
        fun getDimenAttributeInPixels(context: Context, dimenAttr: Int): Int {
            // Truncates a fractional size. Example: 10.5px is returned as 10.
            return context.resources.getDimension(dimenAttr).toInt()
        }
    }
}
