/*
 * Binds an optional asset value to a text view from g32. It shows the view and wires its clicks
 * when the value is a String, hides it otherwise, and does nothing without a view.
 */
package com.yandex.mobile.ads.impl

import android.view.View

class o00(
    private val a: ie<*>?, private val clickConfigurator: me
) : pi0 {
    override fun a(uiElements: g32) {
        val textView = uiElements.f()
        val value = a?.d()
        if (textView != null) {
            if (value is String) {
                textView.text = value
                textView.visibility = View.VISIBLE
                clickConfigurator.a(textView, a)
            } else {
                textView.visibility = View.GONE
            }
        }
    }
}
