/*
 * Keeps a rolling list of up to 50 diagnostic reports, with timestamp, class, calling method and
 * message, in one static synchronized list shared by every instance. The list is also saved as
 * JSON in the app's SharedPreferences. The constructor reloads saved reports into an empty list
 * and then blanks the stored copy. logDiagnosticData appends a report and rewrites the stored
 * JSON, and sendReport wraps that JSON with a user id and app version and posts it. Both of these
 * return at once unless isLogDiagnostic returns true, and it returns the final field
 * mLogDiagnostic, which is false.
 */
package br.com.quatetor.v2.services.impl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import br.com.quatetor.v2.bean.DiagnosticReport;
import br.com.quatetor.v2.exceptions.InvalidJsonException;
import br.com.quatetor.v2.services.JsonConverter;
import br.com.quatetor.v2.services.RestService;
import br.com.quatetor.v2.services.ShareDiagnosticService;
import br.com.quatetor.v2.util.Constantes;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ShareDiagnosticServiceImpl implements ShareDiagnosticService, Serializable {
    /**
     * Only used to reach the SharedPreferences file named after the app's package name.
     */
    private final Context mContext;
    
    
    /**
     * Static, so every instance shares the same reports; the list object also serves as the lock
     * for loading and logging.
     */
    public static List<DiagnosticReport> diagnosticReportList = Collections.synchronizedList(new ArrayList<>());
    
    public final boolean mLogDiagnostic = false;
    
    /**
     * Static JSON of the latest serialized report list; sendReport embeds it as the "logs" value.
     */
    public static String mDiagnosticReportJson;
    private final JsonConverter<List<DiagnosticReport>> jsonConverter;
    private final RestService<String> postDiagnosticsJson;
    
    
    public ShareDiagnosticServiceImpl(Context mContext) {
        this.mContext = mContext;
        jsonConverter = new GsonConverter<>();
        postDiagnosticsJson = new SendDiagnostic<>();
        
        synchronized (diagnosticReportList) {
            SharedPreferences sharedPreferences = getSharedPreferences();
            // Only a stored, non-empty report list is loaded; otherwise the static JSON is left as
            // it is.
            String storedJson = sharedPreferences.getString("diagnosticReport", "");
            
            // Reloading happens only for the first instance that finds the shared list empty, so
            // saved reports are not added twice.
            if (diagnosticReportList.isEmpty()) {
                if (!storedJson.isEmpty()) { // -> Não justifica realizar o flush quando o arquivo "diagnosticReport" estiver vazio;
                    mDiagnosticReportJson = formatJson(storedJson);
                    
                    try {
                        List<DiagnosticReport> loadedReports = jsonConverter.fromJson(mDiagnosticReportJson, (Type) ArrayList.class);
                        if (loadedReports != null) {
                            diagnosticReportList.addAll(loadedReports);
                        }
                        // The saved copy is blanked once its reports are in memory; the next
                        // logged report writes the whole list back.
                        sharedPreferences.edit().putString("diagnosticReport", "").apply();
                    } catch (InvalidJsonException e) {
                        // A stored value that cannot be parsed makes the constructor itself throw.
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }
    
    /**
     * Joins JSON fragments into one array: "][" becomes "," and "}{" becomes "},{", while "[[" and
     * "]]" collapse. For example, "[{a}][{b}]" becomes "[{a},{b}]". Every "null" substring is also
     * removed, including any inside string values.
     */
    private String formatJson(String mDiagnosticReportJson) {
        return mDiagnosticReportJson
                .replaceAll("]\\{", "{")
                .replaceAll("\\]\\[", ",")
                .replaceAll("\\[\\[", "[")
                .replaceAll("\\]\\]", "]")
                .replaceAll("\\}\\{", "},{")
                .replaceAll("null", "");
    }
    
    @Override
    public void logDiagnosticData(long idPainel, String codeClass, Exception e) {
        // Delegates with an empty message. Through this path the caller-name lookup stops at this
        // overload, so it records "logDiagnosticData".
        logDiagnosticData(idPainel, codeClass, "", e);
    }
    
    @Override
    public void logDiagnosticData(long idPainel, String codeClass, String sMessage, Exception e) {
        if (!isLogDiagnostic()) {
            return;
        }
        
        synchronized (diagnosticReportList) {
            DiagnosticReport diagnosticReport = new DiagnosticReport();
            
            
            diagnosticReport.setDateTime(new SimpleDateFormat(Constantes.dataFormatPtEs, Locale.getDefault()).format(new Date()));// -> data atual;
            diagnosticReport.setClassName(codeClass);
            diagnosticReport.setMethodName(getCallerMethodName());
            
            
            // An exception whose message is null adds nothing, and its stack trace is dropped; the
            // text is then just sMessage.
            if (e != null && e.getMessage() != null) {
                String message = e.getMessage();
                
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                
                // Produces "sMessage : exception message : full stack trace".
                diagnosticReport.setMessage(sMessage + " : " + message + " : " + sw);
            } else {
                diagnosticReport.setMessage(sMessage);
            }
            
            if (diagnosticReportList == null) {
                diagnosticReportList = new ArrayList<>();
            }
            
            // Acts as a FIFO capped at 50: once full, the oldest entry at index 0 is removed
            // before the new one is added.
            if (diagnosticReportList.size() < 50) { // -> Limita a quantidade de report armazenados;
                diagnosticReportList.add(diagnosticReport);
            } else {
                diagnosticReportList.remove(0);
                diagnosticReportList.add(diagnosticReport);
            }
            
            
            // The whole list is serialized on every call, and it replaces the stored value rather
            // than appending to it.
            mDiagnosticReportJson = jsonConverter.toJson(diagnosticReportList);
            mDiagnosticReportJson = formatJson(mDiagnosticReportJson);
            
            SharedPreferences sharedPreferences = getSharedPreferences();
            sharedPreferences.edit().putString("diagnosticReport", mDiagnosticReportJson).apply();
            
        }
    }
    
    private SharedPreferences getSharedPreferences() {
        return mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
    }
    
    
    @Override
    public void sendReport(String id, String currentApp, AlertDialog.Builder alertDialog, SharedPreferences sp) throws Exception {
        if (!isLogDiagnostic()) {
            return;
        }
        
        // Built by string concatenation, so id is inserted unquoted and must already be valid
        // JSON, while currentApp is wrapped in quotes.
        String report = "{"
                + "\"userIdentification\":" + id + ","
                + "\"appVersion\":" + "\"" + currentApp + "\","
                + "\"logs\":" + mDiagnosticReportJson
                + "}";
        
        // The JSON and the passed preferences key are cleared before the post. If post throws,
        // they are already gone and the dialog is not shown; the static list itself is kept.
        mDiagnosticReportJson = "";
        
        sp.edit().remove("diagnosticReport").apply();
        
        
        // Running formatJson over the whole report also strips any "null" text in id or
        // currentApp.
        String text = formatJson(report);
        postDiagnosticsJson.post(text, SendDiagnostic.DIAGNOSTIC_ENDPOINT);
        alertDialog.show();
    }
    
    @Override
    public boolean isLogDiagnostic() {
        return mLogDiagnostic;
    }
    
    /**
     * skip(2) passes over this method's frame and its direct caller, so the name returned is that
     * caller's caller; get() throws if no such frame exists.
     */
    public static String getCallerMethodName() {
        StackWalker.StackFrame f = StackWalker.getInstance().walk(s -> s.skip(2).findFirst()).get();
        return f.getMethodName();
    }
}
