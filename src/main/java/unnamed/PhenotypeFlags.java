package unnamed;

import android.net.Uri;

/**
 * Holds the measurement flag for phenotype experiment reporting.
 */
public final class PhenotypeFlags implements f1e {

  public static final rjd enablePhenotypeExperimentReporting;

  static {
    Uri uri = njd.a();
    enablePhenotypeExperimentReporting = new pi2(uri, true, true).E("measurement.experiment.enable_phenotype_experiment_reporting", true);
  }
}
