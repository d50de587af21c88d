package br.com.quatetor.v2.threads;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.text.format.Formatter;
import android.util.Log;

import br.com.quatetor.v2.bean.Receptor;
import br.com.quatetor.v2.listener.ManageProgressDialog;
import br.com.quatetor.v2.listener.SearchPanelOnNetworkListener;
import br.com.quatetor.v2.services.ShareDiagnosticService;
import br.com.quatetor.v2.services.impl.ShareDiagnosticServiceImpl;
import br.com.quatetor.v2.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.stream.IntStream;

public class SearchPanelOnNetworkTask extends AsyncTask<Void, List<String[]>, List<String[]>>
        implements ManageProgressDialog {

    private final static String TAG = SearchPanelOnNetworkTask.class.getSimpleName();
    private static final byte[] CMD_GET_MAC = new byte[]{0x01, (byte) 0xc4, 0x3a};
    private static final byte[] CMD_GET_MODEL = new byte[]{0x01, (byte) 0xc2, 0x3c};
    private final ShareDiagnosticService shareDiagnosticService;
    private final Context context;
    private final SearchPanelOnNetworkListener callback;
    private final List<Receptor> savedPanels;
    private List<String[]> panelsList;

    public SearchPanelOnNetworkTask(Context context, SearchPanelOnNetworkListener callback, List<Receptor> savedPanels) {
        this.context = context;
        this.callback = callback;
        this.savedPanels = savedPanels;
        this.shareDiagnosticService = new ShareDiagnosticServiceImpl(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<String[]> doInBackground(Void... params) {
        panelsList = new ArrayList<>();
        WifiInfo wifiInfo = ((WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        String rawIp = Formatter.formatIpAddress(ipAddress);
        String[] rawside = rawIp.split("\\.");
        String scannedIp = rawside[0] + "." + rawside[1] + "." + rawside[2] + ".";
        Log.i("device IP", scannedIp + "." + rawside[3]);
        shareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "device IP " + scannedIp + "." + rawside[3], null);
        Date date = new Date();

        if (Util.getSdkLevel() >= 24) {
            IntStream.range(1, 254).parallel().forEach(i -> {
                if (!isActionCancelled() && i != Integer.parseInt(rawside[3])) {
                    validateIfIsPanel(scannedIp + i);
                }
            });
        } else {
            int i = 1;
            while (i < 254) {
                if (!isActionCancelled() && i != Integer.parseInt(rawside[3])) {
                    try {
                        InetAddress inetAddress = InetAddress.getByName(scannedIp + i);
                        if (inetAddress.isReachable(200)) {
                            validateIfIsPanel(scannedIp + i);
                        }
                    } catch (IOException e) {
                        Log.e(TAG, e.getMessage() != null ? e.getMessage() : "");
                    }
                }
                i++;
            }
        }
        if (isActionCancelled()) {
            return new ArrayList<>();
        }
        Log.i("TEMPO", "" + (new Date().getTime() - date.getTime()));
        return panelsList;
    }

    private void validateIfIsPanel(String scannedIp) {
        byte[] response;
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Log.e(TAG, "", e);
        }
        response = sendCommandAndGetResponse(CMD_GET_MAC, scannedIp, 9);
        if (response == null) {
            try {
                Thread.sleep(50);
                response = sendCommandAndGetResponse(CMD_GET_MAC, scannedIp, 9);
            } catch (InterruptedException e) {
                Log.e(TAG, "", e);
            }
        }

        if (response != null && response.length != 0) {
            if (response[0] <= response.length) {
                String mac = buildMac(response);
                shareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "MAC " + mac, null);

                if (!mac.isEmpty()) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        Log.e(TAG, "", e);
                    }
                    response = sendCommandAndGetResponse(CMD_GET_MODEL, scannedIp, 19);

                    if (response == null) {
                        try {
                            Thread.sleep(50);
                            response = sendCommandAndGetResponse(CMD_GET_MODEL, scannedIp, 19);
                        } catch (InterruptedException e) {
                            Log.e(TAG, "", e);
                        }
                    }

                    if (response != null && response.length != 0) {
                        if (response[0] <= response.length) {
                            String model = buildModel(response);
                            shareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "Model " + model, null);
                            Log.d("Model", "" + model.toUpperCase());
                            Log.d("IP", "" + scannedIp);
                            Log.d("MAC", "" + mac.toUpperCase());
                            Log.d(TAG, "===============");
                            String[] data = new String[]{scannedIp.toUpperCase(), mac.toUpperCase(), model.toUpperCase()};
                            boolean panelExists = false;
                            if (Util.getSdkLevel() >= 24) {
                                panelExists = savedPanels.stream().parallel().anyMatch(s -> s.getMacCentral() != null && !s.getMacCentral().isEmpty() && s.getMacCentral().equals(mac.toUpperCase()));
                            }

                            if (savedPanels.isEmpty() || !panelExists) {
                                synchronized (this.panelsList) {
                                    this.panelsList.add(data);
                                    List[] lists = new List[1];
                                    lists[0] = this.panelsList;
                                    publishProgress(lists);
                                }
                            }

                        }
                    }
                }
            }
        }
    }

    private String buildMac(byte[] response) {
        StringBuilder responseMac = new StringBuilder();
        int length = response.length - 1;
        for (int i = 2; i < length; i++) {
            responseMac.append(String.format("%02x", response[i]));
        }
        if (responseMac.toString().equals("000000000000") ||
                responseMac.toString().equals("ffffffffffff")) {
            responseMac = new StringBuilder();
        }
        if (isActionCancelled()) {
            return "";
        }
        return responseMac.toString();
    }

    private String buildModel(byte[] response) {
        StringBuilder responseModelTemp = new StringBuilder();
        String responseModel;

        if (response[0] == 0) {
            return "AMT Intelbras";
        }
        for (int x = 2; x <= response[0] && x < response.length; x++) {
            responseModelTemp.append((char) response[x]);
        }
        responseModel = responseModelTemp.toString().toUpperCase().trim().replaceAll("\u000F", "")
                .replaceAll("\0", "").replaceAll("]", "").replaceAll("\\.", "")
                .replaceAll("\\*", "").replaceAll("SMART5", "SMART")
                .replaceAll("SMART2", "SMART").replaceAll("E3GS", "E3G")
                .replaceAll("LITEV", "LITE").replaceAll("8000G", "8000");
        if (responseModel.equals("5")) {
            return "ELC 6012 NET";
        } else if (responseModel.equals("XEG 4000 SMART")) {
            return "AMT 4010";
        } else if (responseModel.equals("ANM24NETG2")) {
            return "ANM 24 NET";
        } else if (responseModel.equals("00000000000") || responseModel.equals("fffffffffff")
                || responseModel.isEmpty()) {
            return "AMT Intelbras";
        }
        if (isActionCancelled()) {
            return "";
        }
        return responseModel;
    }

    private Socket connectSocket(String ip) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(ip, 9009), 200);
            socket.setSoTimeout(2000);
        } catch (IOException e) {
            shareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, e);
            Log.e(TAG, e.getMessage() != null ? e.getMessage() : "search panel");
            socket = null;
        }
        return socket;
    }

    private byte[] sendCommandAndGetResponse(byte[] cmd, String ip, int responseLength) {
        Socket connection = connectSocket(ip);
        if (connection == null) {
            return new byte[]{};
        } else {
            DataOutputStream output;
            DataInputStream input;
            try {
                output = new DataOutputStream(connection.getOutputStream());
                input = new DataInputStream(connection.getInputStream());
                output.write(cmd);
            } catch (IOException e) {
                shareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, e);
                Log.e(TAG, e.getMessage() != null ? e.getMessage() : "search panel");
                closeConnection(connection);
                return null;
            }

            if (isActionCancelled()) {
                closeConnection(connection);
                return null;
            }

            try {
                byte[] readCmd = new byte[responseLength];
                input.read(readCmd);
                output.close();
                input.close();
                connection.close();
                return readCmd;
            } catch (IOException e) {
                shareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, e);
                Log.e(TAG, e.getMessage() != null ? e.getMessage() : "search panel");
                closeConnection(connection);
                return null;
            }
        }
    }

    private void closeConnection(Socket connection) {
        try {
            connection.close();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage() != null ? e.getMessage() : "search panel");
        }
    }

    @Override
    protected void onPostExecute(List<String[]> lstPainel) {
        super.onPostExecute(lstPainel);
        if (lstPainel.size() > 0) {
            callback.onSearchPanelComplete(true, lstPainel);
        } else {
            callback.onSearchPanelComplete(false, new ArrayList<>());
        }
    }

    @SafeVarargs
    @Override
    protected final void onProgressUpdate(List<String[]>... progress) {
        super.onProgressUpdate(progress);
        callback.onPanelFound(progress[0]);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    public void cancel() {
        cancel(true);
    }

    @Override
    public void incrementProgress(int increment) {
        // Not implemented.
    }

    @Override
    public boolean isActionCancelled() {
        return isCancelled();
    }

    @Override
    public Optional<ProgressDialog> getProgressDialogIfExists() {
        return Optional.empty();
    }
}
