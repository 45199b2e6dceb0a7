package com.ralbelio.careworker.fragments.service

import android.content.DialogInterface
import android.webkit.GeolocationPermissions

internal class ServiceBaseFragmentGeolocationClickListener(private val callback: GeolocationPermissions.Callback, private val origin: String) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, clickedButton: Int) {
        if (DialogInterface.BUTTON_POSITIVE == clickedButton) {
            callback.invoke(origin, true, true)
        } else if (DialogInterface.BUTTON_NEGATIVE == clickedButton) {
            callback.invoke(origin, false, false)
        }
    }
}
