package br.com.quatetor.v2.protocolo;

import java.util.ArrayList;
import java.util.List;

/**
 * Pacotes das centrais de protocolo V1 e do receptor IP.
 *
 * Pacote: [tamanho][comando][dados...][checkSum]. O tamanho conta o comando e os dados; o
 * checkSum é o XOR dos bytes anteriores com os bits invertidos (igual ao pacote E7 do
 * ProtocoloServidorAmt8000).
 */
public class ProtocoloReceptorIP {

    public final String TAG = getClass().getSimpleName();
    public static final int CMD_MY_HOME = 0xE9;
    public static final int CMD_TESTA_CONEXAO = 0xE0;
    public static final int CMD_ATUALIZAR = 0xE8;
    public static final int CMD_DESCONECTAR = 0xEA;
    public static final int CMD_EVENTOS = 0xEB;
    public static final int CMD_IDENTIFICACAO = 0xEC;
    public static final int CMD_SINCRONIZA_TOKEN = 0xED;
    public static final int CMD_LER_EEPROM = 0x12;
    public static final int TAMANHO_TOTAL_SENHA = 0x06;
    /**
     * Endereço de origem usado nos pacotes V2 da ANM 24 Net.
     */
    public static final int[] ID_ANM24NET = {0x00, 0xF1};

    public static int[] E0 = montarPacote(CMD_TESTA_CONEXAO, new ArrayList<Integer>());
    public static int[] CMD_REFRESH = montarPacote(CMD_ATUALIZAR, new ArrayList<Integer>());
    public static int[] CMD_DESCONECTAR_SOCKET = montarPacote(CMD_DESCONECTAR, new ArrayList<Integer>());
    public static int[] CMD_BUSCAR_EVENTOS = montarPacote(CMD_EVENTOS, new ArrayList<Integer>());

    /**
     * Monta o comando para a central com a senha do usuário.
     *
     * @param dados comando da central (ex.: 0x5A status)
     * @param senha senha do usuário
     * @return pacote MyHome
     */
    public int[] montaMyHome(int[] dados, String senha) {
        List<Integer> command = converterSenha(senha);
        for (int dado : dados) {
            command.add(dado & 0xFF);
        }
        return montarPacote(CMD_MY_HOME, command);
    }

    /**
     * Comando de leitura da EEPROM: 0x12, endereço MSB, endereço LSB e quantidade de bytes.
     */
    public int[] readEEPROM(short endereco, short tamanho) {
        return new int[]{CMD_LER_EEPROM, (endereco >> 8) & 0xFF, endereco & 0xFF, tamanho & 0xFF};
    }

    /**
     * Pacote V2 de leitura dos eventos da ANM 24 Net; indices são pares (0, índice).
     */
    public int[] montarLeituraEventos(int[] indices) {
        return montarPacoteAnm24Net(0x39, 0x00, indices);
    }

    public int[] montarSincronismoNomeCentralAnm24Net() {
        return montarPacoteAnm24Net(0x31, 0xE0, new int[]{0x00});
    }

    public int[] montarSincronismoUsuarioAnm24Net(int[] indices) {
        return montarPacoteAnm24Net(0x32, 0xE0, indices);
    }

    public int[] montarSincronismoZonaAnm24Net(int[] indices) {
        return montarPacoteAnm24Net(0x33, 0xE0, indices);
    }

    /**
     * Pede ao receptor IP a conexão com a conta.
     *
     * @param conta conta da central no receptor
     * @param tipo  tipo de conexão (69, 71 ou 72)
     * @param cmd   227 consulta, 228 conecta
     */
    public int[] montarStatusConexao(String conta, int tipo, int cmd) {
        List<Integer> command = converterDigitos(conta);
        command.add(tipo);
        return montarPacote(cmd, command);
    }

    /**
     * Envia ao receptor IP o token do aparelho para as notificações.
     */
    public int[] syncNewTypeToken(String token, String androidId, String aparelho) {
        List<Integer> command = new ArrayList<>();
        adicionarTexto(command, token);
        command.add(0x00);
        adicionarTexto(command, androidId);
        command.add(0x00);
        adicionarTexto(command, aparelho);
        return montarPacote(CMD_SINCRONIZA_TOKEN, command);
    }

    /**
     * Identificação com a senha de download.
     */
    public int[] montarComandoIdentify(String senha) {
        return montarPacote(CMD_IDENTIFICACAO, converterSenha(senha));
    }

    private int[] montarPacoteAnm24Net(int comando, int subComando, int[] indices) {
        List<Integer> command = new ArrayList<>();
        command.add(0x00); //id - LSB
        command.add(0x00); //id - LSB
        command.add(ID_ANM24NET[0]); //id - LSB
        command.add(ID_ANM24NET[1]); //id - LSB
        command.add(0x00); //extended - MSB
        command.add(indices.length + 2); //tamanho
        command.add(comando);
        command.add(subComando);
        for (int indice : indices) {
            command.add(indice & 0xFF);
        }
        command.add(checkSum(command)); //checkSum
        return converterArray(command);
    }

    /**
     * Senha com 6 posições: '0' vira 0x0A, os demais dígitos seu valor, completada com 0x00.
     */
    private List<Integer> converterSenha(String senha) {
        List<Integer> command = converterDigitos(senha);
        while (command.size() < TAMANHO_TOTAL_SENHA) {
            command.add(0x00);
        }
        return command;
    }

    private List<Integer> converterDigitos(String digitos) {
        List<Integer> command = new ArrayList<>();
        for (int i = 0; i < digitos.length(); i++) {
            char s = digitos.charAt(i);
            if (s == '0') {
                command.add(0x0A);
            } else {
                command.add(Integer.decode("0x" + s));
            }
        }
        return command;
    }

    private void adicionarTexto(List<Integer> command, String texto) {
        for (int i = 0; i < texto.length(); i++) {
            command.add(texto.charAt(i) & 0xFF);
        }
    }

    private static int[] montarPacote(int comando, List<Integer> dados) {
        List<Integer> command = new ArrayList<>();
        command.add(dados.size() + 1); //tamanho
        command.add(comando);
        command.addAll(dados);
        command.add(checkSum(command)); //checkSum
        return converterArray(command);
    }

    private static int checkSum(List<Integer> command) {
        int checkSum = 0x00;
        for (int item : command) {
            checkSum ^= item;
        }
        return checkSum ^ 0xFF;
    }

    private static int[] converterArray(List<Integer> command) {
        int[] commandArray = new int[command.size()];
        for (int i = 0; i < command.size(); i++) {
            commandArray[i] = command.get(i);
        }
        return commandArray;
    }
}
