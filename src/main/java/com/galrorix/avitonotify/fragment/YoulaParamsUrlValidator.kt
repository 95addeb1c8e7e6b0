/*
 * validate always returns null, since its when has only an else branch.
 */
package com.galrorix.avitonotify.fragment

/**
 * Валидатор url юлы
 */
class YoulaParamsUrlValidator {

    fun validate(url: String): String? {
        return when {
            else -> null
        }
    }
}
