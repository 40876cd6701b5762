/*
 * Holds one record of original text, translated text, content URL, bookmark value and id, and
 * writes it to and rebuilds it from an Android Parcel through the nested Creator.
 */
package com.lib.wd.bean

import android.os.Parcel
import android.os.Parcelable

data class RecordBean(
    var originalText: String,
    var translatedText: String,
    var contentUrl: String,
    var bookmark: Int,
    var id: Long
) : Parcelable {
    // 手动实现 Parcelable 接口
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Write order here must match the read order in createFromParcel, because a Parcel is read
        // back by position and not by name.
        parcel.writeString(originalText)
        parcel.writeString(translatedText)
        parcel.writeString(contentUrl)
        parcel.writeInt(bookmark)
        parcel.writeLong(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<RecordBean> {
        override fun createFromParcel(parcel: Parcel): RecordBean {
            return RecordBean(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<RecordBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android looks up by name when
         * unparcelling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<RecordBean> = Creator()
    }
}
