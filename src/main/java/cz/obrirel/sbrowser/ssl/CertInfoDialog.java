/*
 * Builds and shows a dialog describing an SslCertificate: a logo, a title, a subtitle, and who
 * issued the certificate and to whom. show checks in order whether the certificate is in
 * CertWhitelist, then whether SslUtils reports extended validation, and otherwise takes the plain
 * case. In the last two cases isError selects the struck-through logo and the error subtitle. The
 * private getters turn missing names into empty strings so show can test them with isEmpty.
 */
package cz.obrirel.sbrowser.ssl;

import android.content.Context;
import android.graphics.Typeface;
import android.net.http.SslCertificate;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.helper.TypefaceHelper;

import unnamed.TextBuilder;
import unnamed.AlertDialogBuilder;
import unnamed.AlertDialogBuilderImpl;

public class CertInfoDialog {

    /**
     * Returns the issuer's common name, or an empty string when there is no issuer name or its CN
     * is null or empty. The other three getters follow the same pattern for the issuer
     * organization and for the subject's CN and organization.
     */
    private static String getIssuedByCn(SslCertificate cert) {
        SslCertificate.DName dname = cert.getIssuedBy();
        if (dname == null) return "";
        String cn = dname.getCName();
        if (TextUtils.isEmpty(cn)) return "";
        return cn;
    }

    private static String getIssuedByOn(SslCertificate cert) {
        SslCertificate.DName dname = cert.getIssuedBy();
        if (dname == null) return "";
        String on = dname.getOName();
        if (TextUtils.isEmpty(on)) return "";
        return on;
    }

    private static String getIssuedToCn(SslCertificate cert) {
        SslCertificate.DName dname = cert.getIssuedTo();
        if (dname == null) return "";
        String cn = dname.getCName();
        if (TextUtils.isEmpty(cn)) return "";
        return cn;
    }

    private static String getIssuedToOn(SslCertificate cert) {
        SslCertificate.DName dname = cert.getIssuedTo();
        if (dname == null) return "";
        String on = dname.getOName();
        if (TextUtils.isEmpty(on)) return "";
        return on;
    }

    public static void show(Context context, SslCertificate certificate, boolean isError) {
        // A null certificate shows nothing and returns without error.
        if (certificate == null) return;

        View view = LayoutInflater.from(context).inflate(R.layout.cert_info_dialog, null);
        ImageView sslLogoImageView = view.findViewById(R.id.ssl_logo);
        TextView titleTextView = view.findViewById(R.id.title);
        TextView subTitleTextView = view.findViewById(R.id.subtitle);
        TextView issuedByLabel = view.findViewById(R.id.issued_by_label);
        TextView issuedBy = view.findViewById(R.id.issued_by);
        TextView issuedToLabel = view.findViewById(R.id.issued_to_label);
        TextView issuedTo = view.findViewById(R.id.issued_to);

        Typeface regularTypeface = TypefaceHelper.get(context, "Roboto-Regular");
        Typeface boldTypeface = TypefaceHelper.get(context, "Roboto-Bold");
        titleTextView.setTypeface(boldTypeface);
        subTitleTextView.setTypeface(regularTypeface);
        issuedByLabel.setTypeface(boldTypeface);
        issuedBy.setTypeface(regularTypeface);
        issuedToLabel.setTypeface(boldTypeface);
        issuedTo.setTypeface(regularTypeface);

        // Checked before extended validation, so a whitelisted certificate always gets the error
        // logo and the ssl_info_error title, and isError is ignored. The subtitle shows the
        // subject organization, which may be empty.
        if (CertWhitelist.contains(certificate)) {
            sslLogoImageView.setImageResource(R.drawable.logo_ssl_error);
            titleTextView.setText(R.string.ssl_info_error);
            subTitleTextView.setText(getIssuedToOn(certificate));
        } else if (SslUtils.isExtendedValidation(certificate)) {
            if (isError) {
                sslLogoImageView.setImageResource(R.drawable.logo_ssl_ev_striked);
                subTitleTextView.setText(R.string.ssl_info_subtitle_with_error);
            }
            else {
                sslLogoImageView.setImageResource(R.drawable.logo_ssl_ev);
                subTitleTextView.setText(R.string.ssl_info_subtitle);
            }

            // When the subject has no organization the title is set to GONE, so it takes no space
            // instead of leaving a blank line.
            String on = getIssuedToOn(certificate);
            if (!on.isEmpty()) {
                titleTextView.setText(on);
            } else {
                titleTextView.setVisibility(View.GONE);
            }
        } else {
            if (isError) {
                sslLogoImageView.setImageResource(R.drawable.logo_ssl_striked);
                subTitleTextView.setText(R.string.ssl_info_subtitle_with_error);
            } else {
                sslLogoImageView.setImageResource(R.drawable.logo_ssl);
                subTitleTextView.setText(R.string.ssl_info_subtitle);
            }

            String on = getIssuedToOn(certificate);
            if (!on.isEmpty()) {
                titleTextView.setText(on);

            } else {
                titleTextView.setVisibility(View.GONE);
            }
        }

        // The organization gets a trailing newline only when it is non-empty, so the common name
        // follows on its own line. With no organization the start text is empty and only the CN is
        // appended.
        String onIssuedBy = getIssuedByOn(certificate);
        String cnIssuedBy = TextBuilder
                .start(onIssuedBy.isEmpty() ? onIssuedBy : onIssuedBy + "\n")
                .append(getIssuedByCn(certificate))
                .toString();
        // If both names are empty the field shows the ssl_unknown string instead of a blank value.
        issuedBy.setText(cnIssuedBy.isEmpty() ? context.getString(R.string.ssl_unknown) : cnIssuedBy);

        String onIssuedTo = getIssuedToOn(certificate);
        String cnIssuedTo = TextBuilder
                .start(onIssuedTo.isEmpty() ? onIssuedTo : onIssuedTo + "\n")
                .append(getIssuedToCn(certificate))
                .toString();
        issuedTo.setText(cnIssuedTo.isEmpty() ? context.getString(R.string.ssl_unknown) : cnIssuedTo);

        AlertDialogBuilder builder = new AlertDialogBuilderImpl(context, 0)
                .setView(view)
                .setPositiveButton(R.string.ok, null);
        // The cancelable flag is set directly on the builder's params before show.
        builder.params.cancelable = true;
        builder.show();
    }
}
