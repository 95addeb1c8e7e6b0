/*
 * Builds an email body with blank lines at the top for the user's own text. Below them come the
 * device brand, model, product, SDK level and a fixed app version. The last line holds the billing
 * level placed between fixed characters. trimIndent strips the shared indentation.
 */
package com.galrorix.avitonotify.dialog

import android.content.Context
import android.os.Build
import com.galrorix.avitonotify.util.BillingUtils

/**
 * Шаблон письма разработчику со сведениями об устройстве
 */
object MailTemplate {
    fun get(ctx: Context) = """
            


                Информация для разработчика:
                BRAND: ${Build.BRAND}
                MODEL: ${Build.MODEL}
                PRODUCT: ${Build.PRODUCT}
                VERSION.SDK_INT: ${Build.VERSION.SDK_INT}
                APP.VERSION: 1.15.0
                6o3j0Lt${BillingUtils.getLevel(ctx)}X
                """.trimIndent()
}
