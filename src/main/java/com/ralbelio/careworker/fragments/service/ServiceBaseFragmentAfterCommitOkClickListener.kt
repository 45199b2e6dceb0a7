/*
 * Closes the given dialog when tapped, then posts an Action of type "BackToHomePage" with content
 * name "1" on the default EventBus for subscribers.
 */
package com.ralbelio.careworker.fragments.service

import android.app.AlertDialog
import android.view.View

import com.ralbelio.base.action.Action

import de.greenrobot.event.EventBus

internal class ServiceBaseFragmentAfterCommitOkClickListener(private val builder: AlertDialog) : View.OnClickListener {

    override fun onClick(view: View) {
        builder.dismiss()
        val mss = Action()
        mss.setmActionType("BackToHomePage")
        mss.setmContentName("1")
        EventBus.getDefault().post(mss)
    }
}
