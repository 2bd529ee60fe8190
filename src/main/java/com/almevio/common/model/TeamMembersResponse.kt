/*
 * Makes a team's password fields and optional member list Parcelable. The Parcel constructor must
 * read in exactly the order writeToParcel writes: two strings, a presence flag, then a count and
 * each member through TeamMember's own parcel code. Android rebuilds instances through the CREATOR
 * companion.
 */
package com.almevio.common.model

import android.os.Parcel
import android.os.Parcelable

data class TeamMembersResponse(
    val initialPassword: String? = null,
    val resetPassword: String? = null,
    val teamMembers: List<TeamMember>? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        // A leading 0 marks a null list; otherwise the size and the members follow
        if (parcel.readInt() == 0) {
            null
        } else {
            val size = parcel.readInt()
            val list = ArrayList<TeamMember>(size)
            for (i in 0 until size) {
                // Each member consumes its own fields, so the parcel position moves to the next
                // member.
                list.add(TeamMember.CREATOR.createFromParcel(parcel))
            }
            list
        }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(initialPassword)
            writeString(resetPassword)
            val members = teamMembers
            if (members == null) {
                writeInt(0)
            } else {
                // The reader only checks for 0, so an empty list writes 1 then 0 and comes back
                // empty rather than null.
                writeInt(1)
                writeInt(members.size)
                for (member in members) {
                    member.writeToParcel(this, flags)
                }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TeamMembersResponse> {
        override fun createFromParcel(parcel: Parcel): TeamMembersResponse {
            return TeamMembersResponse(parcel)
        }

        override fun newArray(size: Int): Array<TeamMembersResponse?> {
            return arrayOfNulls(size)
        }
    }
}
