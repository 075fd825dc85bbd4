package cz.obrirel.sbrowser.ssl;

import android.net.http.SslCertificate;
import android.text.TextUtils;

import java.util.Date;
import java.util.Locale;

public class SslUtils
{
	/**
	 * Serializuje certifikát do řetězce.
	 *
	 * @param cert Certifikát
	 *
	 * @return Serializovaný certifikát
	 */
	public static String certToString(SslCertificate cert) {
		// Null gives an empty string; certsMatches checks for null before calling this.
		if (cert == null) return "";

		Date from = cert.getValidNotBeforeDate();
		Date to = cert.getValidNotAfterDate();

		// A missing date becomes 0, e.g. both missing gives a suffix of "\n0-0".
		long fromMillis = from != null ? from.getTime() : 0;
		long toMillis = to != null ? to.getTime() : 0;

		return cert.toString() + "\n" + fromMillis + "-" + toMillis;
	}

	/**
	 * Porovná dva certifikáty.
	 *
	 * @param cert1 První certifikát
	 * @param cert2 Druhý certifikát
	 *
	 * @return true, pokud jsou certifikáty shodné
	 */
	public static boolean certsMatches(SslCertificate cert1, SslCertificate cert2) {
		// Null never matches, not even null against null.
		if (cert1 == null || cert2 == null) return false;

		return certToString(cert1).equals(certToString(cert2));
	}

	/**
	 * Zjistí, zda se jedná o certifikát s extended validation.
	 *
	 * @param cert SSL certifikát
	 *
	 * @return true, pokud je EV certifikát
	 */
	public static boolean isExtendedValidation(SslCertificate cert) {
		if (cert == null) return false;

		SslCertificate.DName issuedBy = cert.getIssuedBy();
		if (issuedBy == null) return false;

		String cName = issuedBy.getCName();
		if (TextUtils.isEmpty(cName)) return false;

		// Locale.US keeps lowercasing independent of the device language. Spaces are required on
		// both sides: "Example EV SSL CA" matches, while "EV SSL CA" does not, because it has no
		// leading space.
		cName = cName.toLowerCase(Locale.US);
		return cName.contains(" ev ") || cName.contains(" extended validation ");
	}
}
