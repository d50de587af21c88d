/*
 * Interprets alarm-panel replies and turns them into handler message codes and on-screen feedback.
 * validateResponse takes a reply as a list of binary digit strings, chooses the command, error and
 * detail positions by panel model and reply length, and passes any error code to
 * validadeTypeError. interpretCommandResponse and interpretBypassCommandResponse then map those
 * codes to snackbars or toasts on the root view. The receiver, callback and root fields come from
 * the three-argument constructor and must be set before those methods run. didArmWork and
 * isArmCommand compare command arrays with the panel's arm commands to decide whether an arm reply
 * needs its status checked again.
 */
package br.com.quatetor.v2.services.impl;

import static br.com.quatetor.v2.util.Constantes.HANDLER_MESSAGE_CANCELED;
import static br.com.quatetor.v2.util.Constantes.HANDLER_MESSAGE_COMPLETED;
import static br.com.quatetor.v2.util.Constantes.HANDLER_MESSAGE_ERROR;
import static br.com.quatetor.v2.util.Constantes.HANDLER_MESSAGE_NAO_ATIVADA_ZONA_ABERTA;
import static br.com.quatetor.v2.util.Constantes.HANDLER_MESSAGE_OPERACAO_NAO_PERMITIDA;
import static br.com.quatetor.v2.util.Constantes.HANDLER_MESSAGE_PARTICAO_SEM_ZONA_HABILITADA;
import static br.com.quatetor.v2.util.Constantes.HANDLER_MESSAGE_SEM_PERMISSAO_BYPASS;
import static br.com.quatetor.v2.util.Constantes.HANDLER_MESSAGE_SEM_PERMISSAO_OPERACAO;
import static br.com.quatetor.v2.util.Constantes.HANDLER_MESSAGE_SENHA_INCORRETA;
import static br.com.quatetor.v2.util.Constantes.HANDLER_MESSAGE_STATUS_PGM;
import static br.com.quatetor.v2.util.Util.getSnackBar;
import static br.com.quatetor.v2.util.Util.toastShow;
import static java.lang.Integer.parseInt;

import android.util.Log;
import android.view.View;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.Receptor;
import br.com.quatetor.v2.listener.ManageProgressDialog;
import br.com.quatetor.v2.paineis.Amt2018;
import br.com.quatetor.v2.paineis.Amt2018ESmart;
import br.com.quatetor.v2.paineis.Amt4010;
import br.com.quatetor.v2.paineis.Amt8000;
import br.com.quatetor.v2.paineis.Anm24Net;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.services.ResponseService;
import br.com.quatetor.v2.util.Constantes;
import br.com.quatetor.v2.util.Constantes.PanelModelId;
import br.com.quatetor.v2.util.Util;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;

public class ResponseServiceImpl implements ResponseService {
    // Defining a home-made tag
    public final String TAG = getClass().getSimpleName();
    /**
     * The receiver's model id decides how validateResponse reads a reply; callback is asked
     * whether the action was cancelled, and root supplies the Context and the anchor for messages.
     */
    protected Receptor receiver;
    protected ManageProgressDialog callback;
    protected View root;

    /**
     * Leaves every field null, so only methods that don't touch receiver, callback or root, such
     * as validadeTypeError, isPackageInvalid, didArmWork and isArmCommand, work on an instance
     * built this way.
     */
    public ResponseServiceImpl() {
    }

    public ResponseServiceImpl(Receptor receiver, ManageProgressDialog callback, View root) {
        this.receiver = receiver;
        this.callback = callback;
        this.root = root;
    }

    @Override
    public int validateResponse(final List<String> responseList) {

        // An invalid package returns at once, before the model checks and before the cancellation
        // check at the end.
        if (isPackageInvalid(responseList))
            return HANDLER_MESSAGE_ERROR;

        int mHandlerMessage = HANDLER_MESSAGE_COMPLETED;
        String strResposta, strErro;

        // The long-frame branch covers AMT8000, AMT8000PRO, AMT8000LITE and ELC6012NET only: the
        // two ANM24 ids are excluded here even though isConnectedTo8000Server accepts them, so
        // they take the short-reply branch.
        if (!(receiver.getModelId() == PanelModelId.ANM24NETG2.getModelId() ||
                receiver.getModelId() == PanelModelId.ANM24NET.getModelId()) &&
                isConnectedTo8000Server()) {

            // At least eight elements are needed because a short frame keeps its error byte at
            // index 7.
            if (responseList.size() < 8)
                return HANDLER_MESSAGE_ERROR;

            // Frames of 12 or more elements hold the command at index 8, the error at 9 and the
            // detail at 10; shorter ones use 6, 7 and 8. For example, a 10-element reply reads its
            // command at 6 and its error at 7.
            int commandIndex = responseList.size() < 12 ? 6 : 8;

            // ELC6012NET always reads its command at index 8, even when a short frame puts its
            // error byte at 7.
            if (receiver.getModelId() == PanelModelId.ELC6012NET.getModelId())
                commandIndex = 8;

            // Catches an 8-element ELC6012NET reply, where index 8 does not exist.
            if (commandIndex >= responseList.size())
                return HANDLER_MESSAGE_ERROR;

            // Each element is parsed as base 2 and rendered as uppercase hex so it can be compared
            // with "FD" and the command codes; an element that is not binary makes parseInt throw
            // NumberFormatException out of this method.
            strResposta = Integer.toString(Integer.parseInt(
                    responseList.get(commandIndex), 2), 16).toUpperCase();
            strErro = Integer.toString(Integer.parseInt(
                    responseList.get(responseList.size() >= 12 ? 9 : 7), 2), 16).toUpperCase();

            // Only an error byte of FD marks a failure; any other value keeps
            // HANDLER_MESSAGE_COMPLETED.
            if (strErro.equals("FD")) {
                // For command codes 40, 45 and 21 the command itself is the error:
                // validadeTypeError returns 40, 45 and HANDLER_MESSAGE_SEM_PERMISSAO_OPERACAO for
                // them.
                if (strResposta.equals("40") || strResposta.equals("45") ||
                        strResposta.equals("21")) {
                    mHandlerMessage = validadeTypeError(strResposta);
                } else {
                    // Otherwise the detail byte is rendered in decimal, not hex, to match the
                    // two-digit cases of validadeTypeError. For example, "00110101" is 53 and maps
                    // to HANDLER_MESSAGE_SENHA_INCORRETA. An 8-element reply has no detail byte
                    // and gives a plain error.
                    mHandlerMessage = responseList.size() < 9 ? HANDLER_MESSAGE_ERROR : validadeTypeError(Integer.toString(Integer.parseInt(
                            responseList.get(responseList.size() >= 12 ? 10 : 8), 2), 10).toUpperCase());
                }
            }
        } else {
            // A short reply of exactly three elements carries its status in element 2, where
            // "11111110" means success and anything else goes unchanged to validadeTypeError as a
            // binary string. Any other length stays COMPLETED.
            if (responseList.size() == 3) {
                if (!responseList.get(2).equals("11111110"))
                    mHandlerMessage = validadeTypeError(responseList.get(2));
            }
        }

        // A cancelled action replaces whatever was computed with -1.
        if (callback.isActionCancelled())
            return  -1;

        return mHandlerMessage;
    }

    /**
     * True for the six listed model ids; validateResponse removes the two ANM24 ids itself.
     */
    private boolean isConnectedTo8000Server() {
        return receiver.getModelId() == PanelModelId.AMT8000.getModelId() ||
                receiver.getModelId() == PanelModelId.AMT8000PRO.getModelId() ||
                receiver.getModelId() == PanelModelId.AMT8000LITE.getModelId() ||
                receiver.getModelId() == PanelModelId.ELC6012NET.getModelId() ||
                receiver.getModelId() == PanelModelId.ANM24NET.getModelId() ||
                receiver.getModelId() == PanelModelId.ANM24NETG2.getModelId();
    }

    @Override
    public boolean isPackageInvalid(List<String> responseList) {
        // A null or empty list is invalid. For lists longer than eight elements, elements 7 and 8
        // are also parsed as base-2 BigIntegers and compared in lowercase hex, and a non-binary
        // element throws NumberFormatException.
        return responseList == null || responseList.size() == 0 || (responseList.size() > 8 &&
                (new BigInteger(responseList.get(7), 2).
                        toString(16).equals("fd") && new BigInteger(responseList.get(8), 2).toString(16).equals("if")));
    }

    /* 53 -> Senha incorreta
     * 32 -> Partição sem zona
     * 39 -> Não ativada (zona aberta)
     * 63 -> Zona desabilitada
     * 21 -> Sem permissão de ativar/desativar partição
     * */
    @Override
    public int validadeTypeError(final String typeError) {

        // Two kinds of code arrive here: 8-digit binary strings from short replies, which map to
        // handler constants, and two-digit strings from the long-frame path. The codes 40, 32, 39,
        // 63, 45 and 55 come back as their own numeric values, which the interpret methods compare
        // against parseInt of the same text. A null, empty or unknown code gives
        // HANDLER_MESSAGE_ERROR.
        if (typeError == null || typeError.isEmpty())
            return HANDLER_MESSAGE_ERROR;

        switch (typeError.toUpperCase()) {

            case "00101010":
                return HANDLER_MESSAGE_OPERACAO_NAO_PERMITIDA;
            case "11100100":
                return HANDLER_MESSAGE_NAO_ATIVADA_ZONA_ABERTA;
            case "11100110":
                return HANDLER_MESSAGE_SEM_PERMISSAO_BYPASS;
            case "11101011":
                return HANDLER_MESSAGE_SEM_PERMISSAO_OPERACAO;
            case "11101010":
                return HANDLER_MESSAGE_PARTICAO_SEM_ZONA_HABILITADA;
            case "11100111":
                return HANDLER_MESSAGE_SEM_PERMISSAO_OPERACAO;
            case "53":
                return HANDLER_MESSAGE_SENHA_INCORRETA;
            case "40":
                return Integer.parseInt("40");
            case "32":
                return Integer.parseInt("32");
            case "39":
                return Integer.parseInt("39");
            case "63":
                return Integer.parseInt("63");
            case "45":
                return Integer.parseInt("45");
            case "21":
                return HANDLER_MESSAGE_SEM_PERMISSAO_OPERACAO;
            case "55":
                return  Integer.parseInt("55");
            default:
                return HANDLER_MESSAGE_ERROR;
        }
    }

    @Override
    public void interpretCommandResponse(final int msgCallback, final int[] comand,
                                         final Painel amt) {

        // chave holds the message the finally block shows; branches that show their own snackbar
        // set it back to null first so the message does not appear twice.
        String chave = null;

        // A cancelled callback produces no feedback at all.
        if (msgCallback != HANDLER_MESSAGE_CANCELED) {
            try {

                // Partitioned panels: re-check the partition status after an arm command
                if (!(amt instanceof Amt8000 || amt instanceof Anm24Net ||
                        (amt instanceof Amt4010 && amt.getVersaoFirmware() > 50) ||
                        (amt instanceof Amt4010 && amt.getVersaoFirmware() == 19) ||
                        amt instanceof Amt2018ESmart) &&
                        (amt.getReceptor().getBotaoPower() == 0 || amt.getReceptor().getBotaoPower() ==  15) &&
                        msgCallback == HANDLER_MESSAGE_COMPLETED && comand != null && amt.isPartitionedPanel() &&
                        isArmCommand(comand, amt) && didArmWork(comand, amt)) {
                    // Reached only for panels outside the listed models and firmware whose
                    // botaoPower is 0 or 15, after a completed partitioned arm command whose
                    // cached status already shows the partition armed. After a 100 ms pause the
                    // status is fetched again over a new SocketController and applied, and if the
                    // partition is still armed the method returns without any message.
                    try {
                        Thread.sleep(100);
                        if (didArmWork(comand, amt.updateStatusAttributes(
                                amt.getStatus(new SocketController(new ShareDiagnosticServiceImpl(root.getContext()))),
                                root.getContext(), false)))
                            return;
                    } catch (Exception e) {
                        // A failed re-read is logged and then falls through to the arm-error
                        // snackbar.
                        Log.e(TAG, e.getMessage() != null ? e.getMessage() : "Response service 179");
                        e.printStackTrace();
                    }

                    // Shown when the fresh status no longer has the partition armed, or when the
                    // re-read failed.
                    chave = root.getContext().getString(R.string.generic_arm_error_message_1) +
                            root.getContext().getString(R.string.generic_arm_error_message_2);
                    getSnackBar(root, chave).show();
                    chave = null;
                    return;
                }

                /* - Erro socket */
                if (msgCallback == HANDLER_MESSAGE_ERROR ||
                        msgCallback == HANDLER_MESSAGE_STATUS_PGM) {
                    // HANDLER_MESSAGE_STATUS_PGM gets the same socket-error toast as a plain
                    // error.
                    toastShow(root.getContext(), root.getContext().getString(R.string.msgErroSocket));
                    return;
                }

                // The raw codes 40 and 45 come from the command-byte path of validateResponse; two
                // snackbars are shown one after the other.
                if(msgCallback == parseInt("40") || msgCallback == parseInt("45")) {
                    getSnackBar(root, root.getContext().getString(R.string.all_generic_error_message)).show();
                    getSnackBar(root, root.getContext().getString(R.string.all_try_again_message)).show();
                    return;
                }

                // Starting from an empty chave means finally shows nothing for codes no branch
                // below matches, HANDLER_MESSAGE_COMPLETED included.
                chave = "";
                /* - O sistema está violado (zona aberta) */
                if (msgCallback == HANDLER_MESSAGE_NAO_ATIVADA_ZONA_ABERTA ||
                        msgCallback == parseInt("39")) {
                    // Amt2018 panels of model AMT2018EEG or AMT1016NET, and Amt4010 panels with
                    // firmware 25 to 48, get a combined arm error at once; other panels get the
                    // open-zone message through finally.
                    if(is1016or2018EGor4010v1_9To3_0(amt)){
                        chave = root.getContext().getString(R.string.generic_arm_error_message_1) +
                                root.getContext().getString(R.string.generic_arm_error_message_3);
                    	getSnackBar(root, chave).show();
                        chave = null;
                        return;
                    }else
                        chave = root.getContext().getString(R.string.msgZonaAberta);
                }

                /* - Zona desabilitada */
                if (msgCallback == parseInt("63")) {
                    // The early return still lets finally show chave; the two
                    // partition-without-zone branches below work the same way.
                    chave = root.getContext().getString(R.string.msgZonaDesabilitada);
                    return;
                }

                /* - Partição sem zona */
                if (msgCallback == parseInt("32")) {
                    chave = root.getContext().getString(R.string.msgParticaoSemZona);
                    return;
                }

                /* - Partição sem zona*/
                if (msgCallback == HANDLER_MESSAGE_PARTICAO_SEM_ZONA_HABILITADA) {
                    chave = root.getContext().getString(R.string.msgParticaoSemZona);
                    return;
                }

                /* - Você não tem permissão para acionar esta partição! */
                if (msgCallback == HANDLER_MESSAGE_SEM_PERMISSAO_OPERACAO)
                    chave = root.getContext().getString(R.string.erro_permissao_operacao);

                /* - Senha incorreta */
                if (msgCallback == HANDLER_MESSAGE_SENHA_INCORRETA)
                    chave = root.getContext().getString(R.string.msgErroSenhaDownload);


            } finally {
                // Shows whatever non-empty message a branch left, including branches that returned
                // early.
                if (chave != null && !chave.isEmpty())
                    Util.getSnackBar(root, chave).show();
            }
        }
    }

    @Override
    public boolean interpretBypassCommandResponse(final int msgCallback) {
        /* - Sem permissão de bypass de zonas */
        if (msgCallback == HANDLER_MESSAGE_SEM_PERMISSAO_BYPASS ||
                msgCallback == parseInt("55") ||
                msgCallback == HANDLER_MESSAGE_SEM_PERMISSAO_OPERACAO) {
            // The raw code 55 and the no-permission codes all mean the bypass was refused.
            Util.getSnackBar(root, root.getContext().getString(R.string.erro_permissao_bypass)).show();
            return false;
        }

        // 63 is the same value validadeTypeError returns for "63", here compared as a literal.
        if(msgCallback == 63) {
            Util.getSnackBar(root, root.getContext().getString(R.string.zones_bypass_all_error_message)).show();
            return false;
        }

        // Every other value counts as success and shows no message.
        return true;
    }

    /**
     * && binds tighter than ||, so each partition's arm and stay-arm commands are checked only
     * against that partition's armed flag. The central arm command is not among them.
     */
    public boolean didArmWork(final int[] command, final Painel amt){
        return (Arrays.equals(command, amt.getComandoAtivarA()) ||
                Arrays.equals(command, amt.getComandoAtivarStayA())) &&
                amt.isPartitionAArmed() ||
                (Arrays.equals(command, amt.getComandoAtivarB()) ||
                    Arrays.equals(command, amt.getComandoAtivarStayB())) &&
                amt.isPartitionBArmed() ||
                (Arrays.equals(command, amt.getComandoAtivarC()) ||
                    Arrays.equals(command, amt.getComandoAtivarStayC())) &&
                amt.isPartitionCArmed() ||
                (Arrays.equals(command, amt.getComandoAtivarD()) ||
                    Arrays.equals(command, amt.getComandoAtivarStayD())) &&
                amt.isPartitionDArmed();
    }

    /**
     * Also accepts the central arm command, so this can be true while didArmWork is false.
     */
    public boolean isArmCommand(final int[] command, final Painel amt){
        return (Arrays.equals(command, amt.getComandoAtivarCentral()) ||
                Arrays.equals(command, amt.getComandoAtivarA()) ||
                Arrays.equals(command, amt.getComandoAtivarStayA()) ||
                Arrays.equals(command, amt.getComandoAtivarB()) ||
                Arrays.equals(command, amt.getComandoAtivarStayB()) ||
                Arrays.equals(command, amt.getComandoAtivarC()) ||
                Arrays.equals(command, amt.getComandoAtivarStayC()) ||
                Arrays.equals(command, amt.getComandoAtivarD()) ||
                Arrays.equals(command, amt.getComandoAtivarStayD()));
    }

    /**
     * The last term recognises an Amt8000 command frame by its values at indexes 6, 7 and 9; the
     * length check keeps those indexes in range.
     */
    public static boolean isDisarmCommand(final int[] command, final Painel amt){
        return  Arrays.equals(command, amt.getComandoDesativarCentral()) ||
                Arrays.equals(command, amt.getComandoDesativarA()) ||
                Arrays.equals(command, amt.getComandoDesativarB()) ||
                Arrays.equals(command, amt.getComandoDesativarC()) ||
                Arrays.equals(command, amt.getComandoDesativarD()) ||
                (amt instanceof Amt8000 && command.length >= 10  && command[6] == 64 &&
                 command[7] == 30 && command[9] == 0);
    }

    /**
     * An Amt2018 qualifies by its receiver's model id; otherwise only an Amt4010 with firmware 25
     * through 48 inclusive does. A panel without a receptor throws NullPointerException.
     */
    public boolean is1016or2018EGor4010v1_9To3_0(Painel amt) throws NullPointerException {
        if (amt instanceof Amt2018)
            return amt.getReceptor().getModelId() == Constantes.PanelModelId.AMT2018EEG.getModelId() ||
                    amt.getReceptor().getModelId() == Constantes.PanelModelId.AMT1016NET.getModelId();

        return amt instanceof Amt4010 && amt.getVersaoFirmware() <= 48 && amt.getVersaoFirmware() >= 25;
    }
}
