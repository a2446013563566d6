/*
 * Groups a key with a list of capability entries and parcels them as the key, then the list size,
 * then each entry in order through DomainCapabilityModel's own parcel code.
 */
package com.renbeza.eduprojection.ui.common.model

import android.os.Parcel
import android.os.Parcelable

class FlagIconModel(
    var key: String = "",
    var value: MutableList<DomainCapabilityModel> = mutableListOf()
): Parcelable {
    private constructor(parcel: Parcel) : this(
        parcel.readString().orEmpty(),
        mutableListOf<DomainCapabilityModel>().apply {
            // The count written first tells how many entries to read back, so an empty list writes
            // 0 and restores as an empty list.
            val size = parcel.readInt()
            repeat(size) {
                add(DomainCapabilityModel.createFromParcel(parcel))
            }
        },
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeInt(value.size)
        value.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FlagIconModel> {
        override fun createFromParcel(parcel: Parcel): FlagIconModel {
            return FlagIconModel(parcel)
        }

        override fun newArray(size: Int): Array<FlagIconModel?> {
            return arrayOfNulls(size)
        }
    }
}
