/*
 * Models a response holding a nullable data object, which holds a nullable user, which holds a
 * non-null encryptedUserId, and writes that nesting into a Parcel and reads it back. Each nullable
 * level is written as an int flag, 0 for absent or 1 for present, and the child's fields follow
 * only after a 1. Each Creator reads that flag and hands the rest of the parcel to the inner
 * CREATOR, so reads must follow exactly the order of writes.
 */
package cz.obrirel.sbrowser.nativehp.model

import android.os.Parcel
import android.os.Parcelable

data class PublicProfileResponse(
    val data: Data?,
) : IModel {

    data class Data(
        val user: User?,
    ) : IModel {

        data class User(
            val encryptedUserId: String,
        ) : IModel {

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(encryptedUserId)
            }

            class Creator : Parcelable.Creator<User> {
                /**
                 * The non-null assertion throws if a null string sits here, but writeToParcel only
                 * ever writes the non-null encryptedUserId.
                 */
                override fun createFromParcel(parcel: Parcel): User {
                    return User(
                        encryptedUserId = parcel.readString()!!,
                    )
                }

                override fun newArray(size: Int): Array<User?> {
                    return arrayOfNulls(size)
                }
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<User> = Creator()
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The flag tells Data.Creator whether User fields follow; leaving it out would shift
            // every later read.
            if (user == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                user.writeToParcel(dest, flags)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Data> = Creator()
        }

        class Creator : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                return Data(
                    user = if (parcel.readInt() == 0) {
                        null
                    } else {
                        User.CREATOR.createFromParcel(parcel)
                    },
                )
            }

            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Example: data containing user "abc" writes 1, 1, "abc"; data null writes only 0.
        if (data == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            data.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PublicProfileResponse> = Creator()
    }

    class Creator : Parcelable.Creator<PublicProfileResponse> {
        override fun createFromParcel(parcel: Parcel): PublicProfileResponse {
            return PublicProfileResponse(
                data = if (parcel.readInt() == 0) {
                    null
                } else {
                    Data.CREATOR.createFromParcel(parcel)
                },
            )
        }

        override fun newArray(size: Int): Array<PublicProfileResponse?> {
            return arrayOfNulls(size)
        }
    }
}
