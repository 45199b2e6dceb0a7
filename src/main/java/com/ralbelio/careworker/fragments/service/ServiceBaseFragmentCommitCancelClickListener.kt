package com.ralbelio.careworker.fragments.service

import android.app.AlertDialog
import android.view.View

internal class ServiceBaseFragmentCommitCancelClickListener(private val builder: AlertDialog) : View.OnClickListener {

    override fun onClick(view: View) {
        builder.dismiss()
    }
}
