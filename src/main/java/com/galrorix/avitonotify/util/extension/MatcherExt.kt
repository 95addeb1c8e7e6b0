package com.galrorix.avitonotify.util.extension

import java.util.regex.Matcher

/**
 * получить полность последовательность группы символов заданных regex-ом
 */
fun <T> Matcher.findSequence(extractor: (Matcher) -> T): Sequence<T> =
        generateSequence {
            // The sequence ends at the first failed find. It can be iterated only once, because
            // the matcher keeps its position.
            when {
                find() -> extractor(this)
                else -> null
            }
        }
