package com.galrorix.avitonotify.util.extension

import android.text.Html
import android.text.Spanned

/**
 * Конвертирует строку, содержащую html, в [Spanned]
 */
@Suppress("DEPRECATION")
fun String.toHtml(): Spanned = Html.fromHtml(this)
