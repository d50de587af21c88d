/*
 * Contract for recording timestamped diagnostic entries, each with an optional data string and an
 * exception, for checking whether that logging is on, and for sending a report through a dialog
 * builder and preferences.
 */
package br.com.quatetor.v2.services;

import android.app.AlertDialog;
import android.content.SharedPreferences;

public interface ShareDiagnosticService {

    boolean isLogDiagnostic();
    void logDiagnosticData(long currentTimeMillis, String type, String data, Exception exception);
    void logDiagnosticData(long currentTimeMillis, String type, Exception exception);

    void sendReport(String title, String email, AlertDialog.Builder builder, SharedPreferences prefs) throws Exception;
}
