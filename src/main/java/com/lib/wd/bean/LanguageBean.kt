package com.lib.wd.bean

import translate.Language

/**
 * A language picked in the language dialog; type 1 is the source side, otherwise the target.
 */
data class LanguageBean(
    var language: Language,
    var type: Int
)
