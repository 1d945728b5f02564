/*
 * Formats a byte count as bytes, kilobytes or megabytes, using 1024 as the step and the locale's
 * number symbols.
 */
package de.braretix.onx.util.server;

import de.braretix.onx.util.shared.DocumentUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Server document utils.
 */
public class DocumentUtilServer implements DocumentUtil {

    private final DecimalFormat _df;

    public DocumentUtilServer(final Locale loc) {
        _df = (DecimalFormat) NumberFormat.getNumberInstance(loc);
    }

    @Override
    public String getHumanReadableSize(final long size) {
        // Counts below 1024 print as they are, kB are whole numbers and MB keep one decimal: 2048
        // gives 2 kB and 1572864 gives 1.5 MB, with the locale's decimal separator. Each branch
        // sets its own pattern on the shared format before formatting.
        String ret;
        if (size < 1024) {
            ret = size + " bytes";
        } else if (size < 1024 * 1024) {
            _df.applyPattern("#");
            ret = _df.format(size / 1024.) + " kB";
        } else {
            _df.applyPattern("#.#");
            ret = _df.format(size / (1024. * 1024.)) + " MB";
        }
        return ret;
    }

}
