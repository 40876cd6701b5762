package com.lib.wd.bean

/**
 * Reply to saving a text translation as a record.
 */
class TranslateRecordBean : BaseBean()
