/*
 * Parcelable value holding the keyAgreement, saltEnc and saltAuth byte blocks and a
 * pinUvAuthProtocol number. equals and hashCode cover all four fields, and toString prints the
 * blocks as Base64. writeToParcel writes them as numbered fields between beginHeader and
 * finishHeader.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class HmacSecretExtension extends ParcelableBase {
    public static final Parcelable.Creator<HmacSecretExtension> CREATOR = new ParcelCreator(18);
    public final ByteBlock keyAgreement;
    public final ByteBlock saltAuth;
    public final ByteBlock saltEnc;
    public final int pinUvAuthProtocol;

    public HmacSecretExtension(ByteBlock keyAgreement, ByteBlock saltEnc, ByteBlock saltAuth, int pinUvAuthProtocol) {
        super(0);
        this.keyAgreement = keyAgreement;
        this.saltEnc = saltEnc;
        this.saltAuth = saltAuth;
        this.pinUvAuthProtocol = pinUvAuthProtocol;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof HmacSecretExtension)) {
            return false;
        }
        HmacSecretExtension hmacSecretExtension = (HmacSecretExtension) obj;
        return Equality.equal(this.keyAgreement, hmacSecretExtension.keyAgreement) && Equality.equal(this.saltEnc, hmacSecretExtension.saltEnc) && Equality.equal(this.saltAuth, hmacSecretExtension.saltAuth) && this.pinUvAuthProtocol == hmacSecretExtension.pinUvAuthProtocol;
    }

    @Override
    public final int hashCode() {
        // Matches equals: the same four values feed the hash, with the int boxed, so equal objects
        // hash alike.
        return Arrays.hashCode(new Object[]{this.keyAgreement, this.saltEnc, this.saltAuth, Integer.valueOf(this.pinUvAuthProtocol)});
    }

    @Override
    public final String toString() {
        // A null block is passed to encodeBase64 as null instead of calling toBytes on it.
        return "HmacSecretExtension{coseKeyAgreement=" + ProtoUtils.encodeBase64(this.keyAgreement == null ? null : this.keyAgreement.toBytes())
                + ", saltEnc=" + ProtoUtils.encodeBase64(this.saltEnc == null ? null : this.saltEnc.toBytes())
                + ", saltAuth=" + ProtoUtils.encodeBase64(this.saltAuth != null ? this.saltAuth.toBytes() : null)
                + ", getPinUvAuthProtocol=" + this.pinUvAuthProtocol + "}";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The value returned here must be handed to finishHeader after the last field, which
        // closes the header around everything written in between.
        int iQ = ParcelWriter.beginHeader(parcel, 20293);
        ParcelWriter.writeBytes(parcel, 1, this.keyAgreement == null ? null : this.keyAgreement.toBytes());
        ParcelWriter.writeBytes(parcel, 2, this.saltEnc == null ? null : this.saltEnc.toBytes());
        ParcelWriter.writeBytes(parcel, 3, this.saltAuth != null ? this.saltAuth.toBytes() : null);
        // Field 4 gets an explicit header before its raw int is written.
        ParcelWriter.writeHeader(parcel, 4, 4);
        parcel.writeInt(this.pinUvAuthProtocol);
        ParcelWriter.finishHeader(parcel, iQ);
    }
}
