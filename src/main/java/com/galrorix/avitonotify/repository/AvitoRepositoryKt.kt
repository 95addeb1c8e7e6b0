package com.galrorix.avitonotify.repository

import java.util.regex.Matcher

/**
 * Находит все совпадения в [this] и извлекает [T] с помощью [extractor]
 */
fun <T: Any> Matcher.findSequence(extractor: Matcher.() -> T?): Sequence<T> {
    // Ends at the first null from extractor; the matcher allows only one pass.
    return generateSequence { if (find()) extractor() else null }
}
