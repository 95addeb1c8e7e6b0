/*
 * A short-lived screen with no layout: it reads the "KEY_URL" extra, starts the browser intent
 * that IntentUtils builds for that address, and finishes right away.
 */
package com.galrorix.avitonotify.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.galrorix.avitonotify.util.IntentUtils

/**
 * Открывает ссылку в выбранном браузере и закрывается
 */
class OpenBrowserActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(IntentUtils.createUrlIntent(this, Uri.parse(intent.getStringExtra(KEY_URL))))
        // Finishing inside onCreate leaves only the browser in front of the user.
        finish()
    }

    companion object {
        private const val KEY_URL = "KEY_URL"

        /** Создаёт Intent для открытия ссылки [url] в браузерах */
        fun createIntent(ctx: Context, url: String): Intent =
                Intent(ctx, OpenBrowserActivity::class.java).putExtra(KEY_URL, url)
    }
}
