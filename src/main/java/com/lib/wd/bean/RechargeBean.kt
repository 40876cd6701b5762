package com.lib.wd.bean

/**
 * is_selected is the only field with a default and takes part in equals/hashCode, so toggling
 * selection changes equality.
 */
data class RechargeBean(
    var id: Long,//产品id
    var productTag: String,//内容标签
    var name: String,//价格名称
    var discountPrice: Double,//售价
    var originalPrice: Double,//原价
    var productExplain: String,//产品说明
    var description: String,//描述
    var descriptionExt: String,//扩展描述
    var endTime: Long,//结束时间
    var tipContent: String,//提示内容
    var contenext1: String,//扩展字段1
    var contenext2: String,//扩展字段2
    var contenext3: String,//扩展字段3
    var vipTime: String,//vip持续时间
    var validDays: Int,//有效天数
    var is_selected: Boolean = false
)
