/*
 * Static helpers shared across screens, plus process-wide state in public static fields that
 * callers read and write. Policy and terms links are chosen by language code and by whether a
 * network is connected through conexaoInternet: local HTML resources offline, HTTPS resources
 * online. Other helpers trim device binary strings, format dates, convert dp, show toasts and
 * snackbars, check and request the notification permission and read the app version. toastShow
 * stays silent while the cancel flag is set.
 */
package br.com.quatetor.v2.util;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.Termo;
import br.com.quatetor.v2.dao.TermoDAO;
import br.com.quatetor.v2.protocolo.SocketController;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Objects;

public class Util {

    public static final String TAG = Util.class.getSimpleName();

    /**
     * se possivel lembrar de sempre alterar o context para sempre pegar atividade principal,
     * exemplo:
     * <p>
     * Intent intent = new Intent(context, tela.class);<br>
     * intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);<br>
     * Util.context.startActivity(intent);
     */
    public static Activity context = null;

    public static final boolean EXIBIR_PROGRESS_BAR = false;

    /**
     * While true, toastShow shows nothing; nothing in this class assigns it.
     */
    public static boolean OPERACAO_CANCELADA_PELO_USUARIO;

    /**
     * uuid starts empty and idUltimoReceptor at 0 until callers use the setters below; the getters
     * return them unchanged.
     */
    public static String uuid = "";
    public static Integer idUltimoReceptor = 0;


    /**
     * Para pegar o caminho da politica de privacidade, por meio do locale
     *
     * @param locale pais e idioma
     * @return String caminho
     */
    public static String getPrivacyTermsUrl(String locale, Context context) {
        String url;
        // Connectivity is checked on every call, so the same locale can give the local string one
        // time and the HTTPS string the next.
        boolean conexaoInternet = Util.conexaoInternet(context);
        if (!conexaoInternet) {
            // Matching is exact and case-sensitive: "PT", "EN" and "ES" get their own strings, any
            // other code such as "pt" or "FR" gets the default, and a null locale throws from the
            // string switch.
            url = switch (locale) {
                case "PT" ->
                        context.getString(R.string.urlLocalHtmlPrivacyPolicyPT);
                case "EN" ->
                        context.getString(R.string.urlLocalHtmlPrivacyPolicyEN);
                case "ES" ->
                        context.getString(R.string.urlLocalHtmlPrivacyPolicyES);
                default ->
                        context.getResources().getString(R.string.urlLocalHtmlPrivacyPolicy);
            };
        } else {
            url = switch (locale) {
                case "PT" ->
                        context.getString(R.string.urlHttpsPoliticaPortugues);
                case "EN" ->
                        context.getString(R.string.urlHttpsPoliticaIngles);
                case "ES" ->
                        context.getString(R.string.urlHttpsPoliticaEspanhol);
                default ->
                        context.getResources().getString(R.string.urlHttpsPolitica);
            };
        }


        return url;
    }

    /**
     * Para pegar o caminho dos termos de uso, de acordo com o locale
     *
     * @param locale pais e idioma
     * @return String caminho
     */
    public static String getTermsOfUseUrl(String locale, Context context) {
        String url;
        // Same offline/online and locale rules as getPrivacyTermsUrl, with the terms-of-use
        // resources.
        boolean conexaoInternet = Util.conexaoInternet(context);
        if (!conexaoInternet) {
            url = switch (locale) {
                case "PT" ->
                        context.getString(R.string.urlLocalHtmlUserTermsPT);
                case "EN" ->
                        context.getString(R.string.urlLocalHtmlUserTermsEN);
                case "ES" ->
                        context.getString(R.string.urlLocalHtmlUserTermsES);
                default ->
                        context.getString(R.string.urlLocalHtmlUserTerms);
            };
        } else {
            url = switch (locale) {
                case "PT" ->
                        context.getString(R.string.urlHttpsUserTermsPT);
                case "EN" ->
                        context.getString(R.string.urlHttpsUserTermsEN);
                case "ES" ->
                        context.getString(R.string.urlHttpsUserTermsES);
                default ->
                        context.getString(R.string.urlHttpsUserTerms);
            };
        }

        return url;
    }


    public static boolean conexaoInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and reports itself connected.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo
                .isConnected();
    }

    public static boolean socketAtivo(SocketController socketController) {
        // Each step is null-checked, so a missing controller or socket gives false instead of
        // throwing.
        return socketController != null && socketController.getSocket() != null
                && socketController.getSocket().isConnected();
    }

    public static void toastShow(Context context, String text) {
        toastShow(context, text, Toast.LENGTH_SHORT);
    }

    public static void toastShow(Context context, String text, int duration) {
        try {
            // Any exception from building or showing the toast is printed and swallowed, so
            // callers never see it.
            if (!OPERACAO_CANCELADA_PELO_USUARIO) {
                Toast.makeText(context, text, duration).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public static void progressDismiss(ProgressDialog progressBar) {
        // Null is ignored and dismiss errors are printed, not thrown.
        try {
            if (progressBar != null) {
                progressBar.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Como existe uns equipamentos que retornam um valor com 32 bits ao inves de 8 bits
     * na qual o AMT entende so 8bits sera necessario remover os 24 primeiros
     * <p>
     * Obs: foi criado um tratamento para alguns bits espeificos, na mao
     *
     * @param binario
     * @return String 8 bits
     */
    public static String formatBinario(String binario) {
        // Shorter inputs are parsed as a decimal integer and zero-padded, so "101" becomes 101 and
        // then "00000101"; they must hold only digits or parseInt throws.
        if (binario.length() < 8) {
            return String.format("%08d", Integer.parseInt(binario));
        } else if ("11111111111111111111111111101001".equals(binario)) {
            return "11101001";
        } else if ("11111111111111111111111111111110".equals(binario)) {
            return "11111110";
        } else if ("11111111111111111111111111101010".equals(binario)) {
            return "11101010";
        } else if ("11111111111111111111111111100000".equals(binario)) {
            return "11100000";
        } else if ("11111111111111111111111111100011".equals(binario)) {
            return "11100011";
        } else if ("11111111111111111111111111100100".equals(binario)) {
            return "11100100";
        } else if ("11111111111111111111111111100001".equals(binario)) {
            return "11100001";
        }
        // Other inputs of eight or more characters keep their last eight, so an 8-character string
        // comes back whole; each hand-listed pattern above also yields its own last eight, e.g.
        // "11111111111111111111111111101001" gives "11101001".
        return binario.substring(binario.length() - 8);
    }

    /**
     * Remover o lixo da String
     *
     * @param texto
     * @return string
     */
    public static String removerLixoCampo(String texto) {
        try {
            // Only texts longer than eight characters are cut to their last eight, e.g.
            // "123456789" gives "23456789"; a null text makes length() throw, which is caught, and
            // null is returned.
            if (texto.length() > 8) {
                return texto.substring(texto.length() - 8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return texto;
    }

    /**
     * Método para formatar uma Data / Hora, para compor string com Ano, Mês, Dia ou Hora
     *
     * @return String
     */
    public static String formatarData(Calendar calendar, String parternData) {
        try {
            // An invalid pattern or a null calendar throws here; the catch prints it and returns
            // an empty string.
            SimpleDateFormat sdf = new SimpleDateFormat(parternData);
            String result = sdf.format(calendar.getTime());
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Para converter dp para pixels, conforme a densidade da tela
     *
     * @param context
     * @param dp
     * @return int
     */
    public static int convertDpToPixel(Context context, float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi over the 160 dpi baseline gives the scale and the cast truncates: 480 dpi
        // turns 10 dp into 30 px, while 240 dpi turns 3 dp into 4.5 and then 4 px.
        float fpixels = metrics.densityDpi / 160f;
        int pixels = (int) (dp * fpixels);
        return pixels;
    }

    /**
     * Para adicionar uma imagem de backgropund
     *
     * @param context
     * @param view
     * @param drawable
     */
    public static void setBackground(Context context, View view, int drawable) {
        // The drawable argument is a resource id resolved through the context.
        Drawable drawableImage = context.getDrawable(drawable);
        view.setBackground(drawableImage);
    }


    public static int getSdkLevel() {
        return Build.VERSION.SDK_INT;
    }

    public static void setImageAlpha(ImageView view, int alpha) {
        try {
            // Exceptions, such as from a null view, are printed and not rethrown.
            view.setImageAlpha(alpha);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideSoftKeyboard(Context context, TextInputLayout editText) {
        // A null field does nothing; otherwise the keyboard is hidden for that field's window
        // token.
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Retorna o identificador armazenado do celular
     *
     * @return String uuid
     */
    public static String getUuid() {
        return uuid;
    }

    public static void setUuid(String uuid) {
        Util.uuid = uuid;
    }

    public static Integer getIdUltimoReceptor() {
        return idUltimoReceptor;
    }

    public static void setIdUltimoReceptor(Integer idUltimoReceptor) {
        Util.idUltimoReceptor = idUltimoReceptor;
    }


    public static byte[] getBytesFromInputStream(InputStream is) throws IOException {

        try (ByteArrayOutputStream os = new ByteArrayOutputStream();) {

            // Reads in 65535-byte chunks until read returns -1; the try closes only the output
            // stream, so the input stream stays open for the caller.
            byte[] buffer = new byte[0xFFFF];
            int len;

            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            os.flush();
            return os.toByteArray();
        }
    }

    public static boolean isTermAccepted(TermoDAO termoDAO) {
        // True only when the row with id 1 exists and its stored selection equals 3; a missing row
        // or null value counts as not accepted.
        Termo termo = termoDAO.getById(1);
        return termo != null && termo.getSeleciounouTermoInicio() != null && termo.getSeleciounouTermoInicio() == 3;
    }

    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = null;
        if (cm != null) {
            activeNetworkInfo = cm.getActiveNetworkInfo();
        }
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static boolean checkIfPermissionIsGrated(Context context) {

        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices always get
        // true.
        if (getSdkLevel() >= Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        }
        return true;

    }

    public static void getNotificationPermission(Activity activity, int requestCode) {
        try {
            // Above S_V2 is the same API 33 threshold as checkIfPermissionIsGrated; the answer
            // arrives in the activity's permission callback with requestCode, and errors are
            // logged with a fallback text when getMessage is null.
            if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                ActivityCompat.requestPermissions(
                        activity,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        requestCode);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() != null ? e.getMessage() : "get notification permission exception");
        }
    }

    public static String getAppFullVersion(Context context) {
        try {
            // Joins versionName and versionCode with a dot, e.g. "2.1" and 45 give "2.1.45"; a
            // failed package lookup returns "---".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName + "." + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "---";
    }

    public static String getAppShortVersion(Context context) {
        try {
            // Only versionName, or "---" when the package cannot be found.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "---";
    }

    @NonNull
    public static Snackbar getSnackBar(View view, String message) {
        // The overloads fill defaults and end in the six-argument form: no icon, empty action
        // text, no listener and LENGTH_LONG.
        return getSnackBar(view, message, null, "", null);
    }

    @NonNull
    public static Snackbar getSnackBar(View view, String message, Integer pathSvgIcon) {
        return getSnackBar(view, message, pathSvgIcon, "", null);
    }

    @NonNull
    public static Snackbar getSnackBar(View view, String message, String txtButtonAction, View.OnClickListener buttonListener) {
        return getSnackBar(view, message, null, txtButtonAction, buttonListener);
    }

    @NonNull
    public static Snackbar getSnackBar(View view, String message, Integer pathSvgIcon, String txtButtonAction, View.OnClickListener buttonListener) {
        return getSnackBar(view, message, Snackbar.LENGTH_LONG, pathSvgIcon, txtButtonAction, buttonListener);
    }

    @NonNull
    public static Snackbar getSnackBar(View view, String message, int duration, Integer pathSvgIcon, String txtButtonAction, View.OnClickListener buttonListener) {
        // Message wraps to at most four lines, centred vertically beside a left icon with 30 px
        // padding; a null icon id falls back to snackbar_icon.
        Snackbar snackBar = Snackbar.make(view, message, duration);
        TextView textView = (TextView) snackBar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setMaxLines(4);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setCompoundDrawablesWithIntrinsicBounds(Objects.requireNonNullElseGet(pathSvgIcon, () -> R.drawable.snackbar_icon), 0, 0, 0);
        textView.setCompoundDrawablePadding(30);
        // A custom action needs both non-empty text and a listener, otherwise an "x" action
        // dismisses the bar; txtButtonAction must not be null since isEmpty is called on it.
        if (!txtButtonAction.isEmpty() && buttonListener != null) {
            snackBar.setAction(txtButtonAction, buttonListener);
        } else {
            snackBar.setAction("x", click -> snackBar.dismiss());
        }
        // The bar is returned unshown; callers call show().
        return snackBar;
    }
}
