/*
 * Holds one process-wide TCP socket in a static field and carries protocol packets over it.
 * connectSocket opens the socket, and sendCommand writes an int array as bytes and, when asked,
 * reads one reply through readCommand. readCommand sizes the reply from its first bytes and
 * returns each byte as a binary string. The static waitSocket flag serialises sendCommand calls so
 * one thread's write and read don't interleave with another's, while sendCommandByteResponse works
 * without that flag. disconnectSocket hands the current socket to a background SendDisconnectTask,
 * which closes it after its own work; every transmit and receive is also logged to the diagnostic
 * service.
 */
package br.com.quatetor.v2.protocolo;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import br.com.quatetor.v2.listener.DisconnectListener;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.services.ShareDiagnosticService;
import br.com.quatetor.v2.threads.SendDisconnectTask;
import br.com.quatetor.v2.util.Constantes;
import br.com.quatetor.v2.util.Util;
import br.com.quatetor.v2.view.LoginActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class SocketController implements Serializable {

    private static final long serialVersionUID = 5438061397960057610L;
    public static final String IPDNS = "192.168.1.10";
    public static final int PORT = 9010;
    /**
     * Static and replaced on every read, so concurrent readers share the latest buffer;
     * readCommand's lambda reads it through this field.
     */
    public static byte[] dataBuffer;
    public static byte[] data;
    private static final String CATEGORIA = "SocketActivity";
    public final String TAG = getClass().getSimpleName();
    /**
     * Shared by every instance; connectSocket replaces it and all other methods use whatever it
     * currently holds.
     */
    public static Socket socket;
    public static final int API_LEVEL_THREAD_POLICY = 9;

    public static int BUFFER_SIZE = 255;

    private final ShareDiagnosticService diagnosticService;
    /**
     * True while a sendCommand call owns the socket for its write and read.
     */
    public static AtomicBoolean waitSocket;


    public SocketController(ShareDiagnosticService diagnosticService) {
        this.diagnosticService = diagnosticService;
        // Each new instance replaces the shared flag with a fresh one set to false.
        waitSocket = new AtomicBoolean(false);
    }

    public Socket getSocket() {
        return socket;
    }

    /**
     * Método para conectar dispositivo android com central
     *
     * @throws IOException
     */
    public void connectSocket(String server, int port, Context context) throws IOException {
        try {
            Log.d(TAG, "Conect socket");
            socket = new Socket();
            // The same timeout value bounds both each read and the connect attempt.
            socket.setSoTimeout(Constantes.getTimeout(Constantes.Timeout.TIMEOUT_SOCKET_ETHERNET, context)); //timeout to recive data from socket
            socket.setKeepAlive(false);
            socket.connect(new InetSocketAddress(InetAddress.getByName(server), port),
                    Constantes.getTimeout(Constantes.Timeout.TIMEOUT_SOCKET_ETHERNET, context));
            Log.d(TAG, "Conectou");

        } catch (IOException e) {
            Log.e(TAG, (e.getMessage() != null ? e.getMessage() : "Connect socket exception"));
            diagnosticService.logDiagnosticData(new Date().getTime(),TAG, e);
            // The original cause is not attached, so callers see only a message-less IOException;
            // the details go to the log and the diagnostic service.
            throw new IOException();
        }
    }

    /**
     * Método para desconectar dispositivo Android da central. O processo é
     * efetuado, efetuando o envio do comando de desconexão e logo após é
     * executado o desligamento do socket de comunicação entre o aparelho e a
     * central.
     */
    public void disconnectSocket(Painel warningOnDisconnect, DisconnectListener listener) {
        if (socket == null) return;
        // Captured so the task closes this exact socket even if connectSocket later replaces the
        // static field.
        final Socket closing = socket;
        // The socket is closed on the task's thread, after the disconnect command was sent.
        SendDisconnectTask disconnect = new SendDisconnectTask(this, warningOnDisconnect, listener, false) {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    return super.doInBackground(params);
                } finally {
                    try {
                        closing.close();
                    } catch (IOException e) {
                        Log.e(TAG, "", e);
                    }
                }
            }
        };
        // Runs on the thread pool executor, so the task is not queued behind other AsyncTasks on
        // the default serial executor.
        disconnect.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void disconnectSocket() {
        disconnectSocket(null, null);
    }

    /**
     * Método para enviar comando para a central de alarme
     *
     * @param comando
     * @throws Exception
     */
    public List<String> sendCommand(int[] comando) throws Exception {
        return sendCommand(comando, true);
    }

    public List<String> sendCommand(int[] comando, boolean aguardarResposta) throws Exception {

        // Only waits here; the flag is actually claimed by the compareAndSet loop further down.
        while (waitSocket.get()) {
            Thread.sleep(100);
            Log.d(TAG, "esperando comando");
        }

        int[] commandTemp = new int[comando.length];
        StringBuilder hexCommand = new StringBuilder("{");

        for (int i = 0; i < comando.length; i++) {
            commandTemp[i] = comando[i];
            hexCommand.append(Integer.toHexString(comando[i])).append(",");
        }

        // Drops the trailing comma, so {0x0, 0x3a} logs as "{0,3a}".
        hexCommand = new StringBuilder(hexCommand.substring(0, hexCommand.length() - 1));
        hexCommand.append("}");
        Log.i(TAG, "TX: " + hexCommand);
        diagnosticService.logDiagnosticData(new Date().getTime(),TAG,"TX: " + hexCommand, null);

        BufferedOutputStream bufferedOutputStream = null;
        // The buffer size equals the packet length, so the single write goes straight to the
        // socket stream without an explicit flush; an empty comando makes this constructor throw
        // IllegalArgumentException.
        bufferedOutputStream = new BufferedOutputStream(socket.getOutputStream(), comando.length);

        byte[] bytes = new byte[comando.length];
        for (int zc = 0; zc < comando.length; zc++) {
            // The byte cast keeps only the low eight bits of each value.
            bytes[zc] = (byte) comando[zc];
        }

        // The flag is held across both the write and the read, so each reply is read by the thread
        // that sent the request.
        while (!waitSocket.compareAndSet(false, true)) {
            Thread.sleep(100);
        }
        List<String> lista = null;

        try {
            bufferedOutputStream.write(bytes);
            if (aguardarResposta) {
                lista = readCommand();
            }
        } catch (Exception e) {
            // The flag is released before the error is rethrown, wrapped in RuntimeException, so
            // later sends are not blocked.
            waitSocket.set(false);
            throw new RuntimeException(e);
        }

        waitSocket.set(false);
        return lista;
    }

    /**
     * Returns the raw receive buffer instead of strings, and neither waits for nor claims
     * waitSocket.
     */
    public byte[] sendCommandByteResponse(int[] comando, boolean aguardarResposta) throws Exception {

        int[] commandTemp = new int[comando.length];
        StringBuilder hexCommand = new StringBuilder("{");
        for (int i = 0; i < comando.length; i++) {
            commandTemp[i] = comando[i];
            hexCommand.append(Integer.toHexString(comando[i])).append(",");
        }

        hexCommand = new StringBuilder(hexCommand.substring(0, hexCommand.length() - 1));
        hexCommand.append("}");
        Log.i(TAG, "TX: " + hexCommand);
        diagnosticService.logDiagnosticData(new Date().getTime(),TAG,"TX: " + hexCommand, null);

        BufferedOutputStream bufferedOutputStream = null;
        bufferedOutputStream = new BufferedOutputStream(socket.getOutputStream(), comando.length);

        byte[] bytes = new byte[comando.length];
        for (int zc = 0; zc < comando.length; zc++) {
            bytes[zc] = (byte) comando[zc];
        }

        bufferedOutputStream.write(bytes);

        if (aguardarResposta) {
            return readCommandByteResponse();
        } else {
            return null;
        }
    }

    /**
     * Método para efetuar a leitura do comando enviado pela central. O método
     * recebe o byte enviado pela central, e quebra o byte em binario
     * representando-o na forma de uma string "111111(...)". Após a quebra o
     * mesmo passa por uma transformação de binario para hexadecimal e assim é
     * disposto a resposta para a activity responsável.
     *
     * @return Resposta em byte da central na forma de lista.
     * @throws Exception
     */
    private List<String> readCommand() throws Exception {
        try {
            BufferedInputStream bufferedInputStream = new BufferedInputStream(socket.getInputStream(), BUFFER_SIZE);
            dataBuffer = new byte[BUFFER_SIZE];
            List<String> response;
            int amountOfBytesRead;
            int responseSize;

            // A single read of up to 255 bytes; only the zero-header case below keeps reading.
            amountOfBytesRead = bufferedInputStream.read(dataBuffer);
            if (amountOfBytesRead == -1) return new ArrayList<>();

            // Java bytes are signed, so a first byte from 0x80 to 0xFF is negative and misses the
            // positive branch.
            responseSize = dataBuffer[0];

            // A positive first byte counts the bytes after it, so 0x05 keeps 6 bytes including
            // itself.
            if (responseSize > 0) {
                responseSize += 1;
            } else if (responseSize == (byte) 0xFE) {
                // 0xFE compares as -2 and maps to a fixed 10-byte reply.
                responseSize = 10;
            } else if (responseSize == 0 && amountOfBytesRead >= 6) {
                //Usa os bytes 4 e 5 como tamanho do payload
                responseSize = (dataBuffer[5] & 0xFF) | (dataBuffer[4] & 0xFF) << 8;
                // Seven covers the six header bytes and the trailing checksum, so payload bytes
                // 0x00, 0x03 give 10.
                responseSize = responseSize + 7;
                // Only this header gives the reply's whole size, so only here is the rest read when it comes in parts.
                if (responseSize > dataBuffer.length) {
                    dataBuffer = Arrays.copyOf(dataBuffer, responseSize);
                }
                while (amountOfBytesRead < responseSize) {
                    int n = bufferedInputStream.read(dataBuffer, amountOfBytesRead, responseSize - amountOfBytesRead);
                    // If the stream ends early, the loop stops and the returned list is shorter
                    // than responseSize.
                    if (n == -1) break;
                    amountOfBytesRead += n;
                }
            } else {
                //caso não se enquadre em nenhuma das opções acima retorna a lista original
                responseSize = amountOfBytesRead;
            }
            final int size = responseSize;

            // Math.min keeps the list within what actually arrived. toBinaryString sign-extends
            // negative bytes to 32 bits before Util.formatBinario gets them.
            response = IntStream.range(0, Math.min(size, amountOfBytesRead))
                    .mapToObj(ite ->
                            Util.formatBinario(Integer.toBinaryString(dataBuffer[ite]))
                    ).collect(Collectors.toList());
            // The hex form is built only for logging; the method returns the binary strings.
            List<String> hexResponse = response.stream()
                    .map(res -> new BigInteger(res, 2).toString(16))
                    .collect(Collectors.toList());
            Log.w(TAG, "RX: " + hexResponse);
            Log.w(TAG, "RX: " + response);
            diagnosticService.logDiagnosticData(new Date().getTime(),TAG,"RX: " + hexResponse, null);
            return response;
        } catch (IOException e) {
            if (!Util.OPERACAO_CANCELADA_PELO_USUARIO) {
                e.printStackTrace();
            }
            diagnosticService.logDiagnosticData(new Date().getTime(),TAG,e);
            // Read timeouts set through setSoTimeout arrive here as IOException and are rethrown
            // as a plain Exception that carries only the message.
            throw new Exception(e.getMessage());
        }
    }

    private byte[] readCommandByteResponse() throws Exception {
        try {
            BufferedInputStream bufferedInputStream = new BufferedInputStream(socket.getInputStream(), BUFFER_SIZE);
            dataBuffer = new byte[BUFFER_SIZE];
            // The byte count from read is not kept, so callers get all 255 bytes, with unfilled
            // positions left zero.
            bufferedInputStream.read(dataBuffer);
            Log.w(TAG, "RX: " + Arrays.toString(dataBuffer));
            return dataBuffer;
        } catch (IOException e) {
            e.printStackTrace();
            diagnosticService.logDiagnosticData(new Date().getTime(),TAG,e);
            throw new Exception(e.getMessage());
        }
    }

    public List<String> convertToProtocoloAmt8000(List<String> response) {
        // BigInteger.toString(16) gives lowercase "e7", which is why the comparison ignores case.
        String payLoad = new BigInteger(response.get(1), 2).toString(16);
        if (payLoad.equalsIgnoreCase("E7") && LoginActivity.isRecIpAmt8000) {
            // Removes the element at the index given by the first byte's value before removing
            // indices 1 and 0; going from the highest index down keeps the lower indices pointing
            // at the same elements.
            response.remove(Integer.parseInt(response.get(0), 2));
            response.remove(1);
            response.remove(0);
        }
        return response;
    }

    public void setSocketTimeOut(int timeOut) {
        try {
            // socket must already exist; a SocketException is only printed and the old timeout
            // stays in place.
            socket.setSoTimeout(timeOut);
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }
}
