/*
 * Carries a SharedAccount through a Parcel as a user plus three provider strings, so it can be put
 * into Intents or Bundles. fromSharedAccount and toSharedAccount copy the same four fields in each
 * direction and map null to null. The Parcel constructor and writeToParcel must keep the same
 * field order: user, then authority, name and app name.
 */
package cz.obrirel.sbrowser.synchro.account;

import android.os.Parcel;
import android.os.Parcelable;

import cz.obrirel.auth.SznUser;
import cz.obrirel.auth.sharedaccounts.SharedAccount;

public class SharedAccountParcelable implements Parcelable {

	public SznUser user;
	public String providerAuthority;
	public String providerName;
	public String providerAppName;

	public static SharedAccountParcelable fromSharedAccount(SharedAccount acc) {
		if (acc == null) {
			return null;
		}
		return new SharedAccountParcelable(acc.user, acc.providerAuthority, acc.providerName, acc.providerAppName);
	}

	public static SharedAccount toSharedAccount(SharedAccountParcelable parcelable) {
		if (parcelable == null) {
			return null;
		}
		return new SharedAccount(parcelable.user, parcelable.providerAuthority, parcelable.providerName, parcelable.providerAppName);
	}

	public SharedAccountParcelable(SznUser user, String providerAuthority, String providerName, String providerAppName) {
		this.user = user;
		this.providerAuthority = providerAuthority;
		this.providerName = providerName;
		this.providerAppName = providerAppName;
	}

	public SharedAccountParcelable(Parcel in) {
		// The SznUser class loader lets the Parcel find SznUser's CREATOR. The read order must
		// match the write order in writeToParcel, or the strings land in the wrong fields.
		user = in.readParcelable(SznUser.class.getClassLoader());
		providerAuthority = in.readString();
		providerName = in.readString();
		providerAppName = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The user is always written with flags 0, whatever flags the caller passes in.
		dest.writeParcelable(user, 0);
		dest.writeString(providerAuthority);
		dest.writeString(providerName);
		dest.writeString(providerAppName);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcelable requires this static CREATOR so the platform can rebuild instances through the
	 * Parcel constructor.
	 */
	public static final Creator<SharedAccountParcelable> CREATOR = new Creator<SharedAccountParcelable>() {
		@Override
		public SharedAccountParcelable createFromParcel(Parcel in) {
			return new SharedAccountParcelable(in);
		}

		@Override
		public SharedAccountParcelable[] newArray(int size) {
			return new SharedAccountParcelable[size];
		}
	};
}
