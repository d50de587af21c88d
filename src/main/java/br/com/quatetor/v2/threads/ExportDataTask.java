/*
 * Validates a list of receivers on a background thread and returns a map from each receiver to an
 * error code. A receiver that lacks both a MAC and an identification, or has model id 0, is
 * checked either directly over IP (access mode 1) or through a cloud server; other receivers are
 * marked NO_ERROR with no network use. The network paths may fill in the model id, firmware
 * version, connection mode, token and identification, and they save the receiver through the DAO
 * when they succeed. Each path uses the same SocketController and disconnects it in a finally
 * block, so receivers are handled one at a time. A progress dialog with a cancel button is shown,
 * and cancellation is checked between receivers.
 */
package br.com.quatetor.v2.threads;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.Receptor;
import br.com.quatetor.v2.dao.ReceptorDAO;
import br.com.quatetor.v2.listener.AsyncExportDataListener;
import br.com.quatetor.v2.listener.ManageProgressDialog;
import br.com.quatetor.v2.protocolo.Protocol;
import br.com.quatetor.v2.protocolo.ProtocoloReceptorIP;
import br.com.quatetor.v2.protocolo.ProtocoloServidorAMT;
import br.com.quatetor.v2.protocolo.ProtocoloServidorAmt8000;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.services.impl.ExportDataServiceImpl;
import br.com.quatetor.v2.util.Constantes;
import br.com.quatetor.v2.util.TokenHelper;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * The result maps each receiver to one ErrorsType. ManageProgressDialog lets other code cancel the
 * task or reach its dialog.
 */
public class ExportDataTask extends AsyncTask<List<Receptor>, Void, Map<Receptor, ExportDataServiceImpl.ErrorsType>> implements ManageProgressDialog {

    public static final String TAG = ExportDataTask.class.getSimpleName();

    /**
     * Reply texts compared with the third element of receiver replies. b01 counts as success in
     * the link test, the mode probe and the authentication step. In the mode probe, b02 only
     * records that mode's index and does not mark the receiver as connected.
     */
    public static final String b01 = "00000001";
    public static final String b02 = "00000010";

    private final AsyncExportDataListener callback;
    private final List<Receptor> receiversList;
    private final ReceptorDAO dao;
    private final WeakReference<Context> context;
    private final ProgressDialog progressDialog;
    /**
     * One controller serves every receiver and both authentication paths. Each path connects at
     * its start and disconnects in its finally block, so calls must not overlap.
     */
    private final SocketController mSocketController;

    /**
     * Protocol builders shared across receivers. getModelId builds its own instances instead.
     */
    private final ProtocoloServidorAmt8000 protocolISECNetV2;
    private final ProtocoloReceptorIP protocolISECNetV1;

    public ExportDataTask(List<Receptor> receivers,
                          SocketController controller,
                          ReceptorDAO dao,
                          ProgressDialog progressDialog,
                          AsyncExportDataListener callback,
                          WeakReference<Context> context
    ) {
        this.mSocketController = controller;
        this.callback = callback;
        this.receiversList = receivers;
        this.dao = dao;
        this.context = context;
        this.progressDialog = progressDialog;
        this.protocolISECNetV2 = new ProtocoloServidorAmt8000();
        this.protocolISECNetV1 = new ProtocoloReceptorIP();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The negative button dismisses the dialog and calls cancel(). The worker then sees
        // isActionCancelled() before the next receiver or step and returns null.
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.get().getString(android.R.string.cancel), (dialog, which) -> {
            dialog.dismiss();
            this.cancel();
        });
        progressDialog.show();
    }

    @SafeVarargs
    @Override
    protected final Map<Receptor, ExportDataServiceImpl.ErrorsType> doInBackground(List<Receptor>... lists) {

        // Works on the list given to the constructor. A cancel that happens before any work starts
        // produces null.
        if (isActionCancelled()) return null;

        return validateReceiversAndGetMac(receiversList);
    }

    @Override
    protected void onPostExecute(Map<Receptor, ExportDataServiceImpl.ErrorsType> isReceiversWithErrorsList) {
        super.onPostExecute(isReceiversWithErrorsList);
        // Null stands for cancellation. Any map goes to the validation callback, and that includes
        // an empty map from an empty receiver list.
        if (isReceiversWithErrorsList == null) {
            callback.onExportDataCanceled(progressDialog);
        } else {
            callback.onReceiversValidationComplete(isReceiversWithErrorsList, progressDialog);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Once a task is cancelled, AsyncTask calls onCancelled instead of onPostExecute, so the
        // dialog is handed back to the callback here too.
        callback.onExportDataCanceled(progressDialog);
    }

    @Override
    public void cancel() {
        // Passing true sets the flag read by isActionCancelled() and also lets AsyncTask interrupt
        // the worker thread.
        this.cancel(true);
    }

    @Override
    public boolean isActionCancelled() {
        return this.isCancelled();
    }

    @Override
    public Optional<ProgressDialog> getProgressDialogIfExists() {
        return Optional.of(progressDialog);
    }

    /**
     * Walks the receivers in order and merges each single-entry result into one map. A receiver
     * equal as a HashMap key to an earlier one overwrites the earlier entry.
     */
    private Map<Receptor, ExportDataServiceImpl.ErrorsType> validateReceiversAndGetMac(List<Receptor> receiversList) {
        Map<Receptor, ExportDataServiceImpl.ErrorsType> errorMap = new HashMap<>();
        boolean isLocalMode;
        // The token and Android id are read once and reused for every cloud authentication in this
        // run.
        String token = TokenHelper.getToken();
        String androidId = Settings.Secure.getString(context.get().getContentResolver(), Settings.Secure.ANDROID_ID);

        for (Receptor receiver : receiversList) {

            if (isActionCancelled()) return null;

            // Access mode 1 selects the direct IP path, and any other value goes through the cloud
            // server.
            isLocalMode = receiver.getModoAcesso() == 1;

            // Only receivers missing both the MAC and the identification, or with model id 0, go
            // to the network. Example: a receiver with a MAC set and model id 5 gets NO_ERROR at
            // once. One with model id 0 and access mode 2 goes to authenticateCloud.
            Map<Receptor, ExportDataServiceImpl.ErrorsType> status =
                    ((receiver.getMacCentral() == null || receiver.getMacCentral().isEmpty())
                            && (receiver.getReceiverIdentification() == null || receiver.getReceiverIdentification().isEmpty()))
                            || receiver.getModelId() == 0
                            ?
                    !isLocalMode
                            ? authenticateCloud(receiver, mSocketController, context.get(), token, androidId)
                            : authenticateIpReceiver(receiver)
                    :
                    new HashMap<Receptor, ExportDataServiceImpl.ErrorsType>() {{
                        put(receiver, ExportDataServiceImpl.ErrorsType.NO_ERROR);
                    }};


            // A null status comes from a cancellation inside authenticateIpReceiver or from
            // processResponse accepting a connection mode. The fallback then reports
            // PANEL_MODEL_ERROR while the model id is still 0, and NO_ERROR otherwise.
            if (status != null) errorMap.putAll(status);
            else {
                if (receiver.getModelId() == 0) {
                    errorMap.put(receiver, ExportDataServiceImpl.ErrorsType.PANEL_MODEL_ERROR);
                } else {
                    errorMap.put(receiver, ExportDataServiceImpl.ErrorsType.NO_ERROR);
                }
            }
        }

        // A cancel that arrives after the last receiver still discards the partly built map.
        if (isActionCancelled()) return null;

        return errorMap;
    }

    /**
     * Connects to the receiver's own address and tests the link. It probes connection modes,
     * authenticates, and then detects whether the reply marks an 8822 panel. It fills in the model
     * id and reads the MAC into the identification before saving the receiver. Failures before the
     * model and MAC stage map to SERVER_ERROR, NOT_CONNECTED_ERROR or password errors.
     */
    private Map<Receptor, ExportDataServiceImpl.ErrorsType> authenticateIpReceiver(Receptor receiver) {

        try {

            if (isActionCancelled()) return null;

            try { // para conectar no socket do receptor

                // A port text that is not numeric throws NumberFormatException and is reported as
                // SERVER_ERROR, the same as a failed connection.
                mSocketController.connectSocket(receiver.getIpdns(), Integer.parseInt(receiver.getPorta()), context.get());

            } catch (IOException | NumberFormatException e) {

                Log.e(TAG, "", e);
                return errorMap(receiver, ExportDataServiceImpl.ErrorsType.SERVER_ERROR);
            }

            // These are reply list positions: index 2 holds the status compared with b01/b02, and
            // index 3 of the refresh reply is used to detect an 8822.
            int msgTipoConexaoLenght = 3, msgConta = 2;

            try { // para testar a comunicação com o receptor

                List<String> msgTestaConexao = mSocketController.sendCommand(ProtocoloReceptorIP.E0);

                // A cancel noticed here is reported as NOT_CONNECTED_ERROR rather than null, so
                // the caller records it for this receiver.
                if (isActionCancelled() || !msgTestaConexao.get(msgConta).equals(b01)) {
                    disconnectSocket(mSocketController);

                    return errorMap(receiver, ExportDataServiceImpl.ErrorsType.NOT_CONNECTED_ERROR);
                }
            } catch (Exception e) {
                Log.e(TAG, "", e);

                return errorMap(receiver, ExportDataServiceImpl.ErrorsType.SERVER_ERROR);
            }

            boolean isConectado;
            int indice = 0;

            boolean is8822 = false;
            // These mode codes are tried in this order, each sent with 227 in the probe. The
            // chosen one is sent again with 228 to authenticate.
            int[] statusConexoes = new int[]{69, 71, 72};

            {
                int i = 0;
                isConectado = false;
                // Stops at the first b01 or after all three codes. Example: replies b02 then b01
                // set indice to 1 and isConectado to true, and the third code is never sent.
                while (i < statusConexoes.length && !isConectado) {

                    int[] statusConexao = protocolISECNetV1.montarStatusConexao(receiver.getConta(), statusConexoes[i], 227);
                    try { // para verificar o modo de conexao que estará habilitado
                        List<String> msgModoConexao = mSocketController.sendCommand(statusConexao);

                        if (msgModoConexao.get(msgConta).equals(b01)) {

                            isConectado = true;
                            indice = i;
                        } else if (msgModoConexao.get(msgConta).equals(b02)) {

                            indice = i;
                        }

                        i++;

                    } catch (Exception e) {
                        Log.e(TAG, "", e);

                        return errorMap(receiver, ExportDataServiceImpl.ErrorsType.SERVER_ERROR);
                    }
                }

                // Any mode other than the first switches the socket to the GPRS timeout for the
                // remaining commands.
                if (indice != 0) {

                    mSocketController.setSocketTimeOut(Constantes.getTimeout(Constantes.Timeout.TIMEOUT_SOCKET_GPRS, context.get()));
                }
            }

            // If every reply was b02 or something else, the receiver is not connected, even though
            // indice may have moved.
            if (!isConectado) {

                return errorMap(receiver, ExportDataServiceImpl.ErrorsType.NOT_CONNECTED_ERROR);
            }

            // Repeats the selected mode code with 228; a b01 reply counts as authenticated.
            int[] statusConexao = protocolISECNetV1.montarStatusConexao(receiver.getConta(), statusConexoes[indice], 228);


            int[] statusCmdRemoto;

            boolean isAuthenticated;
            try { // para enviar o comando de conexão do modo de conexao

                List<String> msgAutenticacao = mSocketController.sendCommand(statusConexao);
                isAuthenticated = msgAutenticacao.get(msgConta).equals(b01);

                if (!isAuthenticated) {
                    return errorMap(receiver, ExportDataServiceImpl.ErrorsType.NOT_CONNECTED_ERROR);
                }

                List<String> msgModelo = mSocketController.sendCommand(ProtocoloReceptorIP.CMD_REFRESH);
                // The refresh reply's index 3 binary text is turned into hex, and "80" marks the
                // panel as an 8822. That panel then uses the AMT 8000 command set.
                is8822 = new BigInteger(msgModelo.get(msgTipoConexaoLenght), 2).toString(16).equals("80");

                if (is8822) {

                    // The download password is preferred when non-empty, otherwise the regular
                    // password is sent.
                    String senha = receiver.getSenhaDownload() != null && !receiver.getSenhaDownload().isEmpty() ? receiver.getSenhaDownload() : receiver.getSenha();
                    int[] versao = {0, 0};
                    statusCmdRemoto = protocolISECNetV2.autenticaConexaoRemota(senha, versao);
                    msgModelo = mSocketController.convertToProtocoloAmt8000(mSocketController.sendCommand(statusCmdRemoto));

                    int codMsgModelo = 8;
                    // Field 8 of the converted reply is read as a decimal number. A value of 1
                    // gives PASSWORD_ERROR, and any other value lets the flow continue.
                    int acessoRemoto = Integer.parseInt(msgModelo.get(codMsgModelo));
                    isAuthenticated = acessoRemoto != 1;

                    if (!isAuthenticated) {
                        return errorMap(receiver, ExportDataServiceImpl.ErrorsType.PASSWORD_ERROR);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "", e);

                return errorMap(receiver, ExportDataServiceImpl.ErrorsType.SERVER_ERROR);
            }

            try {
                if (isAuthenticated) {

                    // The model id is fetched only while it is still 0. A receiver that already
                    // has a model goes straight to the MAC read.
                    if (is8822 && receiver.getModelId() == 0) {
                        int[] versao = {0, 0};
                        List<String> msgModelo = mSocketController.convertToProtocoloAmt8000(mSocketController.sendCommand(protocolISECNetV2.getStatusCompletoCentral(versao)));

                        receiver.setModelId(Integer.parseInt(msgModelo.get(8), 2));
                    } else if (!is8822 && receiver.getModelId() == 0) {

                        int[] cmd = new int[]{90};
                        getModelId(cmd, receiver, false);

                        // getModelId sets 65 when command 90 (0x5A) gets a particular
                        // three-element reply. The query is then repeated with 91 (0x5B).
                        if (receiver.getModelId() == 65) {
                            // 5A
                            getModelId(new int[]{91}, receiver, false); // 5B
                        }

                        // 225 is what getModelId sets for the other three-element reply, and it is
                        // reported as a password problem.
                        if (receiver.getModelId() == 225) {
                            return errorMap(receiver, ExportDataServiceImpl.ErrorsType.PASSWORD_ERROR);
                        }

                        if (receiver.getModelId() == 0) {
                            return errorMap(receiver, ExportDataServiceImpl.ErrorsType.PANEL_MODEL_ERROR);
                        }
                    }

                    List<String> mac;
                    // The command form depends on is8822. For other panels, the EEPROM address
                    // depends on the model id found above.
                    int[] readMacCmd = getReadMacCommand(receiver.getModelId(), is8822);

                    if (is8822) {

                        mac = mSocketController.convertToProtocoloAmt8000(mSocketController.sendCommand(readMacCmd));

                        // Bytes 11 to 16 of the converted reply (the end index is exclusive)
                        // become the 12-character identification.
                        receiver.setReceiverIdentification(parseMac(mac, 11, 17));

                    } else {
                        int indextMacStartIndex = 3;
                        int indextMacEndIndex = 9;

                        mac = mSocketController.sendCommand(protocolISECNetV1.montaMyHome(readMacCmd, receiver.getSenha()));

                        // With this three-element reply the MAC bytes move one position later, to
                        // indexes 4 through 9 of the next reply.
                        if (mac.size() == 3 && mac.get(2).equals("11100010")) { // central pediu identificação com a senha de download

                            indextMacStartIndex = 4;
                            indextMacEndIndex = 10;

                            if (receiver.getSenhaDownload() != null && !receiver.getSenhaDownload().isEmpty()) {

                                mSocketController.sendCommand(protocolISECNetV1.montarComandoIdentify(receiver.getSenhaDownload()));

                                // Rebuilds the EEPROM address from bytes 1 and 2 of the read
                                // command and asks for 6 bytes. Example: {0x5C, 0x06, 0xF0, 0x06}
                                // gives address 0x06F0.
                                mac = mSocketController.sendCommand(protocolISECNetV1.readEEPROM((short) (readMacCmd[1] << 8 | readMacCmd[2]), (short) 6));
                            } else {

                                return errorMap(receiver, ExportDataServiceImpl.ErrorsType.DOWNLOAD_PASSWORD_ERROR);
                            }
                        }

                        receiver.setReceiverIdentification(parseMac(mac, indextMacStartIndex, indextMacEndIndex));

                        if (receiver.getReceiverIdentification() == null || receiver.getReceiverIdentification().isEmpty()) {

                            return errorMap(receiver, ExportDataServiceImpl.ErrorsType.READ_MAC_ERROR);
                        }
                    }

                    // Persists the model id, firmware version and identification collected above.
                    dao.salvar(receiver);

                    return errorMap(receiver, ExportDataServiceImpl.ErrorsType.NO_ERROR);
                }
            } catch (Exception e) {
                Log.e(TAG, "", e);

                return errorMap(receiver, ExportDataServiceImpl.ErrorsType.READ_MAC_ERROR);
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return errorMap(receiver, ExportDataServiceImpl.ErrorsType.SERVER_ERROR);
        } finally {

            // Runs on every exit from the outer try, including early returns and the cancellation
            // check, so the next receiver starts with a fresh connection.
            disconnectSocket(mSocketController);
        }
        return null;
    }


    /**
     * Each element is binary text, and the index range is end-exclusive. Each byte becomes two hex
     * digits, padded with '0', and the result is uppercased. Example: "00001010" gives "a", then "
     * a", then "0a". Six bytes give 12 characters.
     */
    private String parseMac(List<String> mac, int indextMacStartIndex, int indextMacEndIndex) {
        StringBuilder macSb = new StringBuilder();
        for (int i = indextMacStartIndex; i < indextMacEndIndex; i++) {
            String temp = String.format("%2s", new BigInteger(mac.get(i), 2).toString(16)).replace(' ', '0');
            macSb.append(temp);
        }
        return macSb.toString().toUpperCase();
    }

    private void disconnectSocket(SocketController mSocketController) {
        if (mSocketController == null) return;
        mSocketController.disconnectSocket();
    }

    /**
     * For the 8000 protocol the model id is not used. Otherwise the command is 0x5C, the address
     * high and low bytes, and a length of 6. Example: 0x6F00 gives {0x5C, 0x6F, 0x00, 0x06}.
     */
    private int[] getReadMacCommand(int modelId, boolean is8000) {
        if (is8000) {
            return getRead8000MacCommand();
        } else {

            int indexMac = 0x06F0;
            if (modelId == Constantes.PanelModelId.AMT1000SMART.getModelId() ||
                    modelId == Constantes.PanelModelId.AMT2018ESMART.getModelId()) {
                indexMac = 0x6F00;
            }

            return new int[]{
                    0x5C, indexMac >> 8 & 0xFF, indexMac & 0xFF, 0x06
            };
        }
    }

    /**
     * Builds nine payload bytes and appends their checksum, 0x69, traced as 0x03^0x3F^0xAA then
     * ^0xFF. The ten entries are then wrapped with a length of 11.
     */
    private int[] getRead8000MacCommand() {

        List<Integer> pacoteLista = new ArrayList<>();
        pacoteLista.add(0);

        pacoteLista.add(0);
        pacoteLista.add(0);
        pacoteLista.add(0);
        pacoteLista.add(0);
        pacoteLista.add(0x03);
        pacoteLista.add(0x3F);

        pacoteLista.add(0xaa);
        pacoteLista.add(0x00);

        pacoteLista.add(checkSum(pacoteLista));

        return buildAmt8000IpReceiverPackage(pacoteLista, pacoteLista.size() + 1);
    }


    /**
     * XORs every entry and inverts the low eight bits. Example: [0x03, 0x3F] gives 0x3C, and 0x3C
     * ^ 0xFF = 0xC3. Entries above 0xFF would carry high bits into the result.
     */
    private int checkSum(List<Integer> pacote) {
        int checkSum = 0;
        try {
            for (int i = 0; i < pacote.size(); i++) {
                int b = pacote.get(i);
                checkSum = checkSum ^ b;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return checkSum ^ 0xFF;
    }

    /*
     *  A composição de um pacote é o seguinte:
     *
     *  Tamanho : valor informado em length
     *  Comando : E7H representa o protocolo do AMT 8000 para receptor IP
     *  Dados : são os dados do pacote
     *  CheckSum: é o XOR dos bytes anteriores com os bits invertidos.
     *
     * */
    private int[] buildAmt8000IpReceiverPackage(List<Integer> data, int length) {
        // The trailing checksum covers the length byte, 0xE7 and the data. For the MAC read this
        // gives 1 + 1 + 10 + 1 = 13 ints.
        List<Integer> packages = new ArrayList<>();

        packages.add(length);
        packages.add(0xE7);
        packages.addAll(data);
        packages.add(checkSum(packages));

        int[] finalPackage = new int[packages.size()];

        // Unboxed into an int array because the socket controller's sendCommand takes int[].
        for (int i = 0; i < packages.size(); i++) finalPackage[i] = packages.get(i);

        return (finalPackage);
    }

    /**
     * Writes the model id (and for non-8000, the firmware version) into the receiver instead of
     * returning them. Any exception is logged and swallowed, so a failed query leaves the model id
     * unchanged. That lets the callers' 0 checks catch the failure.
     */
    private void getModelId(int[] cmd, Receptor receiver, boolean is8000) {
        try {
            ProtocoloReceptorIP protocolReceptorIP = new ProtocoloReceptorIP();
            ProtocoloServidorAMT protocolServerIP = new ProtocoloServidorAMT();
            ProtocoloServidorAmt8000 protocolCloud8000 = new ProtocoloServidorAmt8000();
            String androidId = Settings.Secure.getString(context.get().getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            if (!is8000) {
                if (receiver.getModoAcesso() != 1) {
                    //REFATORAR | VERIFICAR SE É UTIL
                    mSocketController.sendCommand(protocolServerIP.montaPacoteEscolhaTermoCliente(1, androidId));
                }
                // The reply of the extra packet sent for non-local receivers is discarded. Only
                // this reply is used.
                List<String> result = mSocketController.sendCommand(protocolReceptorIP.montaMyHome(cmd, receiver.getSenha()));
                int modelo;
                // Two three-element replies are turned into the marker ids 65 and 225, which
                // callers treat as "retry with 91" and "password error".
                if (result.size() == 3 && result.get(2).equals("11100101")) {

                    receiver.setModelId(65);
                    return;

                } else if (result.size() == 3 && result.get(2).equals("11100001")) {

                    receiver.setModelId(225);
                    return;

                } else {
                    int mode = 0;
                    // Command 0x5A puts the model at index 20 and the firmware at 21. Any other
                    // command (0x5B here) uses 26 and 27.
                    if (cmd[0] == 0x5A) {
                        mode = 21;
                        modelo = 20;
                    } else {
                        mode = 27;
                        modelo = 26;
                    }

                    receiver.setModelId(Integer.parseInt(result.get(modelo), 2));
                    receiver.setFirmwareVersion(Integer.parseInt(result.get(mode), 2));

                    return;
                }
            } else {
                List<String> msgModelo = mSocketController.convertToProtocoloAmt8000(mSocketController.sendCommand(protocolCloud8000.getStatusCompletoCentral(new int[]{0, 1})));

                receiver.setModelId(Integer.parseInt(msgModelo.get(8), 2));
            }
        } catch (Exception e) {
            Log.e(TAG, null, e);
        }
    }


    /**
     * Thin wrapper so the cloud paths send through the controller they were given.
     */
    private List<String> sendCommand(int[] cmd, SocketController socketController) throws Exception {
        return socketController.sendCommand(cmd);
    }

    /**
     * Trata a resposta do servidor ao pedido de conexão com a central.
     *
     * @param receiver   receptor em validação
     * @param paket      pacote de resposta do servidor
     * @param controller socket em uso
     * @param context    contexto da aplicação
     * @param token      token do dispositivo
     * @param is8000     se a resposta segue o protocolo do AMT 8000
     */
    private Map<Receptor, ExportDataServiceImpl.ErrorsType> processResponse(Receptor receiver,
                                                                            List<String> paket,
                                                                            SocketController controller,
                                                                            Context context,
                                                                            String token,
                                                                            boolean is8000) {
        // The status sits at field 8 in AMT 8000 replies and at field 0 in the older server
        // replies, both as binary text.
        int control = is8000
                ? Integer.parseInt(paket.get(8), 2)
                : Integer.parseInt(paket.get(0), 2);

        if (!is8000) {
            if (isValidConnectionType(control)) {
                receiver.setModoConexao((char) control);

                // Mode 69 keeps the default timeout, and the other accepted modes switch to the
                // GPRS timeout.
                if (control != 69) {
                    controller.setSocketTimeOut(Constantes.getTimeout(Constantes.Timeout.TIMEOUT_SOCKET_GPRS, context));
                }

                // Null tells validateReceiversAndGetMac to decide the result from the model id
                // alone.
                return null;
            } else if (control == 230) {
                // Code 230 means the link is ready. The token is refreshed, the model is read with
                // 0x5A, and the receiver is saved before disconnecting.
                setupReceiverToken(receiver, context, token);
                getModelId(new int[]{90}, receiver, false);
                if (receiver.getModelId() == 225) {
                    return errorMap(receiver, ExportDataServiceImpl.ErrorsType.PASSWORD_ERROR);
                }

                if (receiver.getModelId() == 0) {
                    return errorMap(receiver, ExportDataServiceImpl.ErrorsType.PANEL_MODEL_ERROR);
                }

                dao.salvar(receiver);

                disconnectSocket(controller);

                return errorMap(receiver, ExportDataServiceImpl.ErrorsType.NO_ERROR);

            } else if (control == 228) {
                // Code 228 flags the receiver as 8000. Rerunning authenticateCloud then takes the
                // 8000 branch with a freshly read token and Android id.
                receiver.setIs8000(true);
                return authenticateCloud(receiver, controller, context, TokenHelper.getToken(),
                        Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            } else {

                return mapErrorByResponseCode(control, receiver);
            }
        } else {
            // In AMT 8000 replies, 0 means authenticated, 1 means wrong password and 0x32 means a
            // server failure. Any other value falls through to NOT_CONNECTED_ERROR.
            if (control == 0) {

                setupReceiverToken(receiver, context, token);
                receiver.setIs8000(true);

                getModelId(new int[]{}, receiver, true);

                if (receiver.getModelId() == 0) {
                    return errorMap(receiver, ExportDataServiceImpl.ErrorsType.PANEL_MODEL_ERROR);
                }

                dao.salvar(receiver);

                disconnectSocket(controller);

                return errorMap(receiver, ExportDataServiceImpl.ErrorsType.NO_ERROR);
            } else if (control == 1) {

                return errorMap(receiver, ExportDataServiceImpl.ErrorsType.PASSWORD_ERROR);
            } else if (control == 0x32) {

                return errorMap(receiver, ExportDataServiceImpl.ErrorsType.SERVER_ERROR);
            }
        }

        return errorMap(receiver, ExportDataServiceImpl.ErrorsType.NOT_CONNECTED_ERROR);
    }

    /**
     * Only 253 is reported as not connected, and every other unexpected code is reported as a
     * server error.
     */
    private Map<Receptor, ExportDataServiceImpl.ErrorsType> mapErrorByResponseCode(int codigoModoConexao, Receptor receptor) {
        if (codigoModoConexao == 253) { //Not Connected
            return errorMap(receptor, ExportDataServiceImpl.ErrorsType.NOT_CONNECTED_ERROR);

        } else {
            return errorMap(receptor, ExportDataServiceImpl.ErrorsType.SERVER_ERROR);
        }
    }

    /**
     * Keeps the stored token only when it is non-empty, equals the current token, and was stored
     * under the current language id. Otherwise both the token and the language id are overwritten.
     */
    private void setupReceiverToken(Receptor item, Context c, String token) {
        if (item.getToken() != null && (!item.getToken().isEmpty()
                && item.getToken().equals(token)
                && Integer.parseInt(c.getResources().getString(R.string.idIdioma)) == item.getIdiomaToken())) {
            return;
        }
        item.setToken(token);
        item.setIdiomaToken(Integer.parseInt(c.getResources().getString(R.string.idIdioma)));
    }

    /**
     * Wraps one receiver and one error into a new map so callers can merge it with putAll.
     */
    private Map<Receptor, ExportDataServiceImpl.ErrorsType> errorMap(Receptor item, ExportDataServiceImpl.ErrorsType error) {
        return new HashMap<Receptor, ExportDataServiceImpl.ErrorsType>() {{
            put(item, error);
        }};
    }

    /**
     * Reads the element at the given index as binary and then takes its first two hex digits,
     * padding a single digit with '0'. Example: "00000101" gives "5", then "05", then 5.
     * Non-binary text gives 0.
     */
    private int decodeConnectToServerResponse(List<String> result, int index) {
        int value = 0;
        try {
            String hexValue = Integer.toString(Integer.parseInt(result.get(index), 2), 16);

            if (hexValue.length() == 1) {
                StringBuilder sb = new StringBuilder();
                sb.append("0");
                sb.append(hexValue);
                hexValue = sb.toString();
            }
            value = Integer.decode("0x" + hexValue.charAt(0) + hexValue.charAt(1));
        } catch (NumberFormatException e) {
            value = 0;
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Sends the protocol's mobile connect command over the already connected controller and
     * returns the reply fields.
     */
    private List<String> connectToServer(SocketController controller, Protocol protocol) throws Exception {
        int[] cmd = protocol.mobileConectaServidor();


        if (controller.getSocket().isClosed())
            controller.getSocket().close();


        return sendCommand(cmd, controller);
    }

    /**
     * Needs a MAC and a password before any network use, and uses the MAC as the identification
     * when none is set. Non-8000 receivers go through the older server on port 9016, and 8000
     * receivers through port 9009. Unknown 8000 connection codes clear the 8000 flag and retry by
     * the older path.
     */
    private Map<Receptor, ExportDataServiceImpl.ErrorsType> authenticateCloud(
            Receptor receiver, SocketController socketController,
            Context context, String token, String androidId) {
        if (receiver.getMacCentral() == null
                || receiver.getMacCentral().isEmpty()) {

            return errorMap(receiver, ExportDataServiceImpl.ErrorsType.READ_MAC_ERROR);
        }

        if (receiver.getSenha() == null || receiver.getSenha().isEmpty()) {

            return errorMap(receiver, ExportDataServiceImpl.ErrorsType.PASSWORD_ERROR);
        }
        if (receiver.getReceiverIdentification() == null ||
                receiver.getReceiverIdentification().isEmpty()) {
            receiver.setReceiverIdentification(receiver.getMacCentral());
        }

        // An empty token leaves any stored token untouched. processResponse may still replace it
        // later.
        if (!token.isEmpty()) {
            receiver.setToken(token);
        }


        try {
            if (!receiver.is8000()) {
                try {
                    socketController.connectSocket(ProtocoloServidorAMT.getServerAddress(new WeakReference<>(context)),
                            9016, context);

                    // The server sends a number in element 1 of its reply, and the connection
                    // packet is built with it.
                    int xorValue = decodeConnectToServerResponse(
                            socketController.sendCommand(ProtocoloServidorAMT.CMD_SOLICITAR_NUMERO_XOR, true), 1);

                    List<String> response = sendCommand(
                            new ProtocoloServidorAMT().montaPacoteConexao(receiver.getMacCentral(),
                                    token, receiver.getModoConexao(), androidId, xorValue, context), socketController
                    );

                    return processResponse(receiver, response, socketController, context, token, false);
                } catch (Exception e) {
                    Log.e(TAG, "Error connecting with server", e);
                    return errorMap(receiver, ExportDataServiceImpl.ErrorsType.SERVER_ERROR);
                }
            } else {
                try {
                    socketController.connectSocket(ProtocoloServidorAmt8000.getServerAddress(new WeakReference<>(context)),
                            9009, context);

                    // The value decoded from field 8 of the connect reply is passed into the
                    // enable packet. The MAC is uppercased for that packet.
                    int value = decodeConnectToServerResponse(
                            connectToServer(socketController, new ProtocoloServidorAmt8000()), 8);

                    List<String> response = sendCommand(new ProtocoloServidorAmt8000()
                            .enableMobileAPPConnection(receiver.getMacCentral().toUpperCase(),
                                    value, token, androidId, receiver.getModoConexao(), context), socketController);


                    int msgConexao;
                    // Field 8 of the enable reply selects the branch. Fields 9 and 10 carry the
                    // version used to build the authentication packet when the code is 0.
                    msgConexao = Integer.parseInt(response.get(8), 2);

                    switch (msgConexao) {
                        case 0:
                            int[] versao = new int[]{Integer.parseInt(response.get(9), 2),
                                    Integer.parseInt(response.get(10), 2)};
                            List<String> authResponse;
                            try {
                                authResponse = sendCommand(protocolISECNetV2.autenticaConexaoRemota(receiver.getSenha(), versao), socketController);
                            } catch (Exception e) {
                                return errorMap(receiver, ExportDataServiceImpl.ErrorsType.SERVER_ERROR);
                            }

                            return processResponse(receiver, authResponse, socketController, context, token, true);
                        case 1:

                            return errorMap(receiver, ExportDataServiceImpl.ErrorsType.NOT_CONNECTED_ERROR);

                        case 2:

                            return errorMap(receiver, ExportDataServiceImpl.ErrorsType.SERVER_ERROR);

                        default:
                            // Clearing the flag makes the recursive call take the port 9016 path
                            // instead of looping back here.
                            receiver.setIs8000(false);

                            return authenticateCloud(receiver, socketController, context, token, androidId);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Error in AMT 8000 protocol communication", e);
                    return errorMap(receiver, ExportDataServiceImpl.ErrorsType.SERVER_ERROR);
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "General authentication error", e);
            return errorMap(receiver, ExportDataServiceImpl.ErrorsType.SERVER_ERROR);
        } finally {

            // Closes the controller on every exit. A nested call through processResponse or
            // recursion closes it again, which a later connect reopens.
            disconnectSocket(socketController);
        }

    }

    /**
     * The connection mode codes processResponse accepts from the older server; any of them is
     * stored as the receiver's connection mode.
     */
    private boolean isValidConnectionType(int connectionType) {
        return connectionType == 254
                || connectionType == 69
                || connectionType == 70
                || connectionType == 71;
    }

    @Override
    public void incrementProgress(int progress) {
    }
}
