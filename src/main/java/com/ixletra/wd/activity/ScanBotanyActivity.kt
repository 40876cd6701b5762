package com.ixletra.wd.activity

import android.content.Context
import android.content.Intent

/** The plant scan: the animal scan's screen with the plant classifier. */
class ScanBotanyActivity : ScanAnimalActivity() {

    override val classifier = "plant"

    /** Named as AppNavigator calls it (ScanBotanyActivity.companion). */
    companion object companion {
        fun start(context: Context, from: String) {
            context.startActivity(Intent(context, ScanBotanyActivity::class.java).putExtra(getExtraKey(), from))
        }
    }
}
