// Stand-ins for the Yandex SDK's types that the native text binder calls.
package com.yandex.mobile.ads.impl

import android.view.View
import android.widget.TextView

class ie<T>(private val value: T?) {
    fun d(): T? = value
}

class me(private val onClick: View.OnClickListener) {
    fun a(view: View, asset: ie<*>?) {
        view.setOnClickListener(onClick)
    }
}

interface pi0 {
    fun a(uiElements: g32)
}

class g32(private val textView: TextView?) {
    fun f() = textView
}
