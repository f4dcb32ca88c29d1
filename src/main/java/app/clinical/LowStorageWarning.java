/*
 * Background task that logs a translated low-storage message without rate limiting, filling its
 * two placeholders with the preformatted minimum and available sizes.
 */
package app.clinical;

final class LowStorageWarning implements Runnable {

    final String minimumSpace;
    final String availableSpace;

    LowStorageWarning(String minimumSpace, String availableSpace) {
        this.minimumSpace = minimumSpace;
        this.availableSpace = availableSpace;
    }

    @Override
    public void run() {
        String mess = "Low device storage space: a minimum of {0} is required, there is {1} available.";
        DiagnosticLog.logNoRateLimit(TranslationCalls.translateWithArgs(mess, minimumSpace, availableSpace));
    }
}
