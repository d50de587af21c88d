/*
 * Shared constants for panel communication and the UI: byte values as binary strings, handler
 * result and error codes, event code groups, SharedPreferences keys, timeouts and a table of panel
 * model ids with display names. Two methods read these tables. getTimeout turns a Timeout constant
 * into a duration and lengthens some of them when a stored flag is set. getNameByModelId maps a
 * numeric model id to its display name. Many fields below are public static but not final, so any
 * class can reassign them at runtime and every reader then sees the new value.
 */
package br.com.quatetor.v2.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Constantes {

    /**
     * Set in the constructor from the runtime class, so a subclass instance reports its own simple
     * name.
     */
    public final String TAG;

    public static final int INTERVAL = 10000;

    public static final int ETHERNET = 69;
    public static final int GPRS_1 = 70;
    public static final int GPRS_2 = 71;

    public static final String BUS_DEVICE_EVENT_TYPE = "BUS_DEVICE";
    public static final String USER_EVENT_TYPE = "USER";
    public static final String ZONE_EVENT_TYPE = "ZONE";
    public static final String PGM_EVENT_TYPE = "PGM";
	
	public static final String USER_PARTITION_EVENT_TYPE = "USER_PARTITION";
    public static final String SYSTEM_EVENT_TYPE = "SYSTEM";

    /**
     * Event kinds are the chars '0' to '5'; being char rather than String, they match a single
     * character value.
     */
    public static final char SENSOR_EVENT = '0';
    public static final char REMOTE_CONTROL_EVENT = '1';
    public static final char KEYBOARD_EVENT = '2';
    public static final char SIREN_EVENT = '3';
    public static final char REPEATER_EVENT = '4';
    public static final char PGM_EVENT = '5';

    /**
     * ZERO and UM are the same '0' and '1' digits that make up the binary strings below.
     */
    public static final char ZERO = '0';
    public static final char UM = '1';

    /**
     * Each byte is text of eight '0'/'1' characters, and xF0FD holds sixteen. Matching therefore
     * means String equality against text in exactly this form, with leading zeros kept.
     */
    public static final String x0 = "00000000";
    public static final String x01 = "00000001";
    public static final String x02 = "00000010";
    public static final String x03 = "00000011";
    public static final String xE1 = "11100001";
    public static final String xFE = "11111110";
    public static final String xFF = "11111111";
    public static final String xF0FD = "1111000011111101";
    public static final String xE2 = "11100010";
    /**
     * Same text as xE2, so either name matches the same input.
     */
    public static final String ERROR_INVALID_COMMAND = "11100010";
	public static final String xE8 = "11101000";
    /**
     * Same text as HANDLER_MESSAGE_COMANDO_DESCONTINUADO, so both names match the same input.
     */
    public static final String ERROR_DISCONTINUED_COMMAND = "11100101";

    /**
     * Error codes are decimal strings. The int twins below are parsed from these strings so the
     * two forms cannot drift apart.
     */
    public static final String HANDLER_ERROR_NO_PERMISSION = "21";
	public static final String HANDLER_ERRO_ZONAS_NAO_HABILITADAS = "63";
    /**
     * Integer.parseInt("63") yields 63 during class initialisation; a non-numeric string here
     * would make class loading fail.
     */
    public static final int ERROR_ZONES_NOT_ENABLED = Integer.parseInt(HANDLER_ERRO_ZONAS_NAO_HABILITADAS);
	public static final String HANDLER_ERRO_PARTICAO_ZONAS_NAO_HABILITADAS = "32";
	public static final int ERROR_INVALID_MODEL = 33;
	public static final String HANDLER_ERRO_USUARIO_SEM_PERMISSAO_BYPASS = "55";
    /**
     * Parses "55" to 55, the same pattern as ERROR_ZONES_NOT_ENABLED.
     */
    public static final int ERROR_BYPASS_PERMISSION = Integer.parseInt(HANDLER_ERRO_USUARIO_SEM_PERMISSAO_BYPASS);
	public static final String HANDLER_MESSAGE_COMANDO_DESCONTINUADO = "11100101";
	public static final String HANDLER_ERRO_ACIONAMENTO_DESACIONAMENTO_PGM = "68";
    public static final String HANDLER_ERRO_ZONAS_ABERTAS_AMT8000 = "39";
    public static final String HANDLER_ERROR_OPERATION_X45 = "45";
    public static final String HANDLER_ERROR_OPERATION_X40 = "40";
    /**
     * Message codes run from -1 to 17, plus 32 further down. They are boxed Integer objects, so
     * compare them with equals or after unboxing rather than with ==.
     */
    public static final Integer HANDLER_MESSAGE_CANCELED = -1;
	public static final Integer HANDLER_MESSAGE_ERROR = 0;
	public static final Integer HANDLER_MESSAGE_COMPLETED = 1;
	public static final Integer HANDLER_MESSAGE_NAO_HABILITADA = 2;
    
    public static final Integer HANDLER_MESSAGE_NAO_CONECTADA = 3;
    public static final Integer HANDLER_MESSAGE_NAO_LINKADA = 4;
    public static final Integer HANDLER_MESSAGE_STATUS_PGM = 5;
    public static final Integer HANDLER_MESSAGE_EXISTE_OUTRO_DEVICE_CONECTADO = 6;
    public static final Integer HANDLER_MESSAGE_LIMITE_MAXIMO_CONEXOES = 7;
    public static final Integer HANDLER_MESSAGE_NAO_ATIVADA_ZONA_ABERTA = 8;
    public static final Integer API_LEVEL_THREAD_POLICY = 9;
    public static final Integer HANDLER_MESSAGE_SENHA_INCORRETA = 10;
    public static final Integer HANDLER_MESSAGE_CENTRAL_NAO_CONECTADA = 11;
    public static final Integer HANDLER_MESSAGE_SEM_RESPOSTA = 12;
    public static final Integer HANDLER_MESSAGE_SEM_PERMISSAO_BYPASS = 13;
    public static final Integer HANDLER_MESSAGE_PARTICAO_SEM_ZONA_HABILITADA = 14;
    public static final Integer HANDLER_MESSAGE_SEM_PERMISSAO_OPERACAO = 15;
    public static final Integer HANDLER_MESSAGE_OPERACAO_NAO_PERMITIDA = 16;
    public static final Integer ERROR_MESSAGE_HAS_NO_CONNECTION = 17;
    /**
     * This is the int 32, while HANDLER_ERRO_PARTICAO_ZONAS_NAO_HABILITADAS is the String "32";
     * equals between the two forms is false.
     */
    public static final Integer ERROR_CONNEXION_BLOCKED_BY_PROGRAMMING_APP = 32;
    /**
     * 255 is the top of Android's 0–255 alpha range, which means fully opaque.
     */
    public static int MAX_ALPHA_BUTTON = 255;

    /**
     * Colors are "#rrggbb" strings in the form Color.parseColor accepts.
     */
    public static String ARMED_COLOR = "#ff0000";
    public static String DISARMED_COLOR = "#00a335";
    public static String PARTIAL_ARMED_COLOR = "#febe10";
    public static String DISABLED_COLOR = "#dfdfdf";
    public static String DISABLED_BACKGROUND_COLOR = "#f8f8f8";


    public static String APP_NAME = "AMT Mobile";
    public static String APP_NAME_UPER_CASE = "AMT Mobile";

    /**
     * The pt/es pattern is day-first and the en pattern month-first. Both join date and time with
     * an underscore, so parsing must use the same pattern that formatted the text.
     */
    public static String dataFormatPtEs = "dd/MM/yyyy_HH:mm:ss";
    public static String dataFormatEn = "MM/dd/yyyy_HH:mm:ss";

    /**
     * Matches one or more of b–f, B–F or 0–9. 'a' and 'A' are excluded, so a full match of "a1"
     * fails while "b1" passes.
     */
    public static String REG_EXPR_CONTA = "[b-fB-F0-9]+";

    public Constantes() {
        this.TAG = this.getClass().getSimpleName();
    }
	
    /**
     * Each group holds four-character event code strings. EVENTOS_USUARIO and EVENTOS_PGM both
     * contain "1422" and "3422", so a lookup that checks groups in turn classifies those codes by
     * whichever group it tests first.
     */
    public static final String[] EVENTOS_ZONA = new String[]{"1130", "1133", "1146", "1131", "1371", "1372", "1383",
            "1570", "1573", "1384","1147","3130", "3133", "3146", "3131", "3371", "3372", "3383",
            "3384","3147"};
	
    public static final String[] EVENTOS_USUARIO = new String[]{"1100", "1110", "1122", "1120", "3110", "3422", "1422", "1409", "3409"};

    public static final String[] EVENTOS_USUARIO_PARTICAO = new String[]{"1401", "1407", "3401", "3456", "3407", "3403", "3408"};

    public static final String[] EVENTOS_DISPOSITVOS_BARRAMENTO = new String[]{"1333", "3333", "1145","3145"};
	
	public static final String[] EVENTOS_PGM = new String[]{"1422","3422"};

    public enum CentralMenuConstants {
        OK, ERROR, UPDATED, INVALID_COMMAND, DISCONTINUED_COMMAND, ERROR_NEW_MODEL
    }

    /**
     * Keys for SharedPreferences entries. Several stored names differ from the field names
     * (CONNECT is stored as "conectar", RECEIVER as "receptor"), so stored data must be read
     * through these constants.
     */
    public static class SHARED_PREFERENCES {
        public static final String ID = "id";
        public static final String LANGUAGE = "language";
        public static final String NEWS_CLICKED = "newsClicked";
        public static final String ALERT_BYPASS_CLICKED = "alert_bypass_clicked";
        public static final String BYPASS_ALERT_DATE = "bypass_alert_date";
        public static final String CONNECT = "conectar";
        public static final String PANEL = "painel";
        public static final String EDIT_PANEL = "editPanel";
        public static final String CHECKED = "checados";
        public static final String CENTRAL = "central";
        public static final String PARTNER = "partner";
        public static final String CLIENT = "client";
        public static final String SOCKET_CONTROLLER = "socketController";
        public static final String CONNECTED_PANEL = "connected_panel";
        public static final String SAVE_PASS_MAP = "SAVE_PASS_MAP";
        public static final String EVENT_INDEX = "indexEvento";
        public static final String AUTO_CONNECT = "autoConnect";
        public static final String CLOSE_CONNECTION = "closeConnection";
        public static final String RECEIVER = "receptor";
        public static final String ALLOW_CLOUD = "permiteCloud";
        public static final String IS_FIRST_ACCESS = "isFirstAccess";
        public static final String DIAGNOSTIC_REPORT = "diagnosticReport";
        /**
         * Boolean key that getTimeout reads to lengthen the socket and splash durations.
         */
        public static final String CONNECTION_TIMEOUT = "connectionTime";
        public static final String HAS_BEEN_ACCEPTED = "hasBeenAccepted";
        public static final String DO_NOT_SHOW_NOTIFICATION_SOUND_DIALOG_ALERT = "dont_show_alert";
        public static final String MAC_AND_PASS = "MAC_AND_PASS";
        public static final String SHOW_GUARDIAN_MIGRATION_INFO = "SHOW_GUARDIAN_MIGRATION_INFO";
        public final static String DISPLAY_GUARDIAN_ONBOARDING_BYPASS_DATE_TIME_FLAG = "DISPLAY_GUARDIAN_ONBOARDING_BYPASS_DATE_TIME_FLAG";
        public final static String DISPLAY_GUARDIAN_ONBOARDING_FLAG = "DISPLAY_GUARDIAN_ONBOARDING_FLAG";
    }

    /**
     * Each constant carries a fixed int that getTimeout returns, adjusted by a stored flag for
     * three of them.
     */
    public enum Timeout {
        TIMEOUT_SOCKET_ETHERNET(5000),
        TIMEOUT_SOCKET_GPRS(25000),
        DELAY_SPLASH(500),
        SLEEP_STATUS_100MS(100),
        SLEEP_STATUS_2S(20),
        SLEEP_STATUS_3S(30),
        SLEEP_STATUS_10S(10000),
        PROBLEMS_ANIMATION_DURATION_MILLI_SECONDS(1000),
        PROBLEMS_ANIMATION_START_OFFSET_MILLIE_SECONDS(20);

        final int value;

        Timeout(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static final int ID_PERFIL_ESCRITORIO = 1;
    public static final int ID_PERFIL_RESIDENCIA = 2;
    public static final int ID_PERFIL_COMERCIO = 3;
    public static final int ID_PERFIL_INDUSTRIA = 4;

    /**
     * Reads CONNECTION_TIMEOUT from the preferences file named after the package, defaulting to
     * false. When the flag is true, TIMEOUT_SOCKET_ETHERNET grows from 5000 to 60000,
     * TIMEOUT_SOCKET_GPRS from 25000 to 90000 and DELAY_SPLASH from 500 to 700. Every other
     * constant returns its own value.
     */
    public static int getTimeout(Timeout timeout, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        boolean settingsTimeout = sharedPreferences.getBoolean(SHARED_PREFERENCES.CONNECTION_TIMEOUT, false);
        // Every enum constant has a case below, so this starting value is never returned for a
        // non-null argument; a null argument throws NullPointerException at the switch.
        int valeu_sleep =  5000 ;
        switch (timeout) {
            case TIMEOUT_SOCKET_ETHERNET:
                    valeu_sleep =  timeout.getValue();
                    valeu_sleep = settingsTimeout ? valeu_sleep + 55000 : valeu_sleep;
                break;
            case TIMEOUT_SOCKET_GPRS:
                    valeu_sleep =  timeout.getValue();
                    valeu_sleep = settingsTimeout ? valeu_sleep + 65000 : valeu_sleep;
                break;
            case DELAY_SPLASH:
                valeu_sleep =  timeout.getValue();
                valeu_sleep = settingsTimeout ? valeu_sleep + 200 : valeu_sleep;
                break;
            case SLEEP_STATUS_100MS:
                valeu_sleep =  timeout.getValue();
                break;
            case SLEEP_STATUS_2S:
                valeu_sleep =  timeout.getValue();
                break;
            case SLEEP_STATUS_3S:
                valeu_sleep =  timeout.getValue();
                break;
            case SLEEP_STATUS_10S:
                valeu_sleep =  timeout.getValue();
                break;
            case PROBLEMS_ANIMATION_DURATION_MILLI_SECONDS:
                valeu_sleep =  timeout.getValue();
                break;
            case PROBLEMS_ANIMATION_START_OFFSET_MILLIE_SECONDS:
                valeu_sleep =  timeout.getValue();
                break;

        }
        return valeu_sleep;
    }

    /**
     * Model codes kept as eight-character binary strings, the same form as the byte constants
     * above.
     */
    public static String AMT1000SMART = "00110110";
    public static String AMT1016NET = "01100001";
    public static String AMT2018EG = "00011110";
    public static String AMT2018ESMART = "00110100";
    public static String AMT4010 = "01000001";
    public static String AMT8000 = "00000001";
    public static String AMT8000LITE = "10001011";
    public static String AMT8000PRO = "10001010";
    public static String ELC6012NET = "00110101";

    /**
     * Language codes are the strings "0", "1" and "2", not ints, so they are compared with equals.
     */
    public static class Language {
        public static String PT = "0";
        public static String ES = "1";
        public static String EN = "2";
    }

    /**
     * Scans PanelModelId.values() in declaration order and returns the name of the first matching
     * id. An unknown id such as 2 yields the fixed fallback string, never null.
     */
    public static String getNameByModelId(int modelId) {
        for (PanelModelId modelInfo : PanelModelId.values()) {
            if (modelInfo.getModelId() == modelId) {
                return modelInfo.getModelName();
            }
        }

        return "Amt Mobile";
    }

    /**
     * Ids mix hex and decimal literals: 0x24 is 36, 0x8A is 138 and 0x8B is 139. No two constants
     * share an id, but the entries for 0x24 and 37 share one display name, so a name does not map
     * back to a single id.
     */
    public enum PanelModelId {
        ANM24NET(0x24, "ANM 24 Net"),
        GPRS1000UN(4, "GPRS 1000 UN"),
        AMT1000SMART(54, "AMT 1000 Smart"),
        AMT1016NET(97, "AMT 1016 Net"),
        AMT2008RF(8, "AMT 2008 RF"),
        AMT2010(16, "AMT 2010"),
        AMT2018(24, "AMT 2018"),
        AMT2018EEG(30, "AMT 2018 E/EG"),
        AMT2018E3G(50, "AMT 2018 E3G"),
        AMT2018ESMART(52, "AMT 2018 E Smart"),
        AMT2110(32, "AMT 2110"),
        AMT2118EG(46, "AMT 2118 EG"),
        AMT3010(48,"AMT 3010"),
        AMT4010SMART(65, "AMT 4010 Smart"),
        AMT8000(1, "AMT 8000"),
        AMT8000PRO(0x8A, "AMT 8000 Pro"),
        AMT8000LITE(0x8B, "AMT 8000 Lite"),
        ELC6012NET(53, "ELC 6012 Net"),
        ANM24NETG2(37, "ANM 24 Net");

        private final int model;
        private final String modelName;

        private PanelModelId(int model, String modelName) {
            this.model = model;
            this.modelName = modelName;
        }

        public int getModelId() {
            return model;
        }

        public String getModelName() {
            return modelName;
        }
    }

}
