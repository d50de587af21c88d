/*
 * Builds the int arrays the app writes to the AMT sync server, each through montarPacote, which
 * puts the length and command in front and appends the inverted XOR checksum. Text goes in as one
 * byte per char, with a 0x00 separator wherever another variable-length field follows. Only the
 * connection packet is encrypted: every byte, length and checksum included, is XORed with the
 * number the server returned for CMD_SOLICITAR_NUMERO_XOR, so that request must be answered before
 * montaPacoteConexao is called.
 */
package br.com.quatetor.v2.protocolo;

import android.content.Context;
import android.provider.Settings;

import br.com.quatetor.v2.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Pacotes do servidor de sincronismo das centrais AMT (porta 9016).
 *
 * Pacote: [tamanho][comando][dados...][checkSum], como no ProtocoloReceptorIP. A resposta do
 * servidor traz o código no primeiro byte.
 */
public class ProtocoloServidorAMT {

    public static final String IP_SERVIDOR_AMT = "cloud-server.example";
    public static final int CMD_NUMERO_XOR = 0xA1;
    public static final int CMD_CONEXAO = 0xA2;
    public static final int CMD_EXCLUSAO_TOKEN = 0xA3;
    public static final int CMD_ESCOLHA_TERMO = 0xA4;
    public static final int CMD_DELETAR_TOKEN_INICIALIZACAO = 0xA5;
    public static final int CMD_MENSAGEM = 0xA6;
    public static final int CMD_MENSAGEM_PGM = 0xA7;
    public final String TAG = getClass().getSimpleName();

    /**
     * The request has no data and is [0x01, 0xA1, 0x5F], since 0x01 ^ 0xA1 = 0xA0 and 0xA0 ^ 0xFF
     * = 0x5F.
     */
    public static int[] CMD_SOLICITAR_NUMERO_XOR = montarPacote(CMD_NUMERO_XOR, new ArrayList<Integer>());

    /**
     * Pacote de conexão do aplicativo com a central; todos os bytes vão criptografados com o
     * número XOR enviado pelo servidor.
     */
    public int[] montaPacoteConexao(String mac, String token, int tipoConexao, String androidId, int numeroXor, Context context) {
        List<Integer> command = new ArrayList<>();
        // The MAC is uppercased so the same panel yields the same bytes whether it was typed in
        // upper or lower case.
        adicionarTexto(command, mac.toUpperCase());
        command.add(0x00);
        command.add(tipoConexao & 0xFF);
        // The language byte is parsed from the idIdioma string resource; a non-numeric value
        // throws NumberFormatException.
        command.add(Integer.parseInt(context.getResources().getString(R.string.idIdioma)));
        adicionarTexto(command, androidId);
        command.add(0x00);
        // The token is the last field and has no terminator; its end follows from the length byte.
        adicionarTexto(command, token);
        int[] commandArray = montarPacote(CMD_CONEXAO, command);
        // The XOR runs after the checksum is computed, so the checksum covers the plain bytes. For
        // example, with numeroXor 0x20 a length byte of 0x10 is sent as 0x30.
        for (int i = 0; i < commandArray.length; i++) {
            commandArray[i] = commandArray[i] ^ numeroXor;
        }
        return commandArray;
    }

    /**
     * Exclui no servidor o token deste aparelho para a central.
     */
    public int[] montaPacoteExclusaoToken(String mac, Context context) {
        List<Integer> command = new ArrayList<>();
        adicionarTexto(command, mac.toUpperCase());
        command.add(0x00);
        // The ANDROID_ID is what ties the token to this device, next to the MAC that names the
        // panel.
        adicionarTexto(command, getAndroidId(context));
        return montarPacote(CMD_EXCLUSAO_TOKEN, command);
    }

    public int[] montaPacoteEscolhaTermoCliente(int escolha, String androidId) {
        List<Integer> command = new ArrayList<>();
        // escolha takes exactly one byte, so the androidId after it needs no separator.
        command.add(escolha & 0xFF);
        adicionarTexto(command, androidId);
        return montarPacote(CMD_ESCOLHA_TERMO, command);
    }

    /**
     * Exclui no servidor todos os tokens deste aparelho.
     */
    public int[] montarPacoteComandoDeletarTokenInicializacao(Context context) {
        List<Integer> command = new ArrayList<>();
        adicionarTexto(command, getAndroidId(context));
        return montarPacote(CMD_DELETAR_TOKEN_INICIALIZACAO, command);
    }

    /**
     * Nome sincronizado: tipo 1 zona, 2 usuário, 3 tecla, 4 central.
     */
    public int[] montaPacoteMensagem(int tipo, int indice, String mensagem) {
        List<Integer> command = new ArrayList<>();
        // For example, tipo 1, indice 3 and mensagem "AB" give [0x05, 0xA6, 0x01, 0x03, 0x41,
        // 0x42, 0x5D]: the length is 4 data bytes plus the command, and the XOR of the first six
        // bytes, 0xA2, inverted is 0x5D.
        command.add(tipo & 0xFF);
        command.add(indice & 0xFF);
        adicionarTexto(command, mensagem);
        return montarPacote(CMD_MENSAGEM, command);
    }

    public int[] montaPacoteMensagemPgm(int tipo, int indice, String androidId, String mensagem) {
        List<Integer> command = new ArrayList<>();
        command.add(tipo & 0xFF);
        command.add(indice & 0xFF);
        adicionarTexto(command, androidId);
        // The androidId is ended with 0x00 because the message after it also varies in length.
        command.add(0x00);
        adicionarTexto(command, mensagem);
        return montarPacote(CMD_MENSAGEM_PGM, command);
    }

    public static String getServerAddress(WeakReference<Context> contextWeakReference) {
        return IP_SERVIDOR_AMT;
    }

    private String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private void adicionarTexto(List<Integer> command, String texto) {
        // Only the low byte of each char is kept, so chars above U+00FF are cut down to that byte.
        for (int i = 0; i < texto.length(); i++) {
            command.add(texto.charAt(i) & 0xFF);
        }
    }

    private static int[] montarPacote(int comando, List<Integer> dados) {
        List<Integer> command = new ArrayList<>();
        // The length counts the command and the data, but not itself or the checksum.
        command.add(dados.size() + 1); //tamanho
        command.add(comando);
        command.addAll(dados);
        int checkSum = 0x00;
        for (int item : command) {
            checkSum ^= item;
        }
        command.add(checkSum ^ 0xFF); //checkSum
        int[] commandArray = new int[command.size()];
        for (int i = 0; i < command.size(); i++) {
            commandArray[i] = command.get(i);
        }
        return commandArray;
    }
}
