/*
 * Holds one capability entry with a local selection flag, and lets it travel through Android
 * Parcels, for example as the Intent extra list read by the flag screen. The private Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, and CREATOR exposes
 * that constructor to the framework and to FlagIconModel.
 */
package com.renbeza.eduprojection.ui.common.model

import android.os.Parcel
import android.os.Parcelable

class DomainCapabilityModel(
    var id: String = "",
    var type: String = "",
    var code: String = "",
    var value: String = "",
    var icon: String = "",
    var iconsmall: String = "",
    var localSelected: Boolean = false,
): Parcelable {

    /**
     * Null strings come back as empty, so a round trip never yields null fields.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(type)
        parcel.writeString(code)
        parcel.writeString(value)
        parcel.writeString(icon)
        parcel.writeString(iconsmall)
        // The flag is stored as 1 or 0, and any nonzero int reads back as true.
        parcel.writeInt(if (localSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DomainCapabilityModel> {
        override fun createFromParcel(parcel: Parcel): DomainCapabilityModel {
            return DomainCapabilityModel(parcel)
        }

        override fun newArray(size: Int): Array<DomainCapabilityModel?> {
            return arrayOfNulls(size)
        }
    }
}
