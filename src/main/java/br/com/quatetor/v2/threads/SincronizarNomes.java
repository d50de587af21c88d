package br.com.quatetor.v2.threads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import br.com.quatetor.v2.bean.Pgm;
import br.com.quatetor.v2.bean.Usuario;
import br.com.quatetor.v2.bean.Zona;
import br.com.quatetor.v2.dao.PgmDAO;
import br.com.quatetor.v2.dao.UsuarioDAO;
import br.com.quatetor.v2.dao.ZonaDAO;
import br.com.quatetor.v2.paineis.Amt1000Smart;
import br.com.quatetor.v2.paineis.Amt2018ESmart;
import br.com.quatetor.v2.paineis.Amt4010;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.protocolo.ProtocoloReceptorIP;
import br.com.quatetor.v2.protocolo.ProtocoloServidorAMT;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.util.Constantes;
import br.com.quatetor.v2.util.Progress;
import br.com.quatetor.v2.util.Util;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * Classe que solicita dados da EEPROM da central e monta uma lista contendo
 * os dados em binário, depois faz um método que converte estes dados em
 * ASCII, a mensagem será concatenada no nome da Zona/usuario
 */
public class SincronizarNomes extends Thread {
    public final String TAG = getClass().getSimpleName();
    private final Handler handler;
    private final long sleepTimer;
    private final Painel painel;
    private final SocketController socketController;
    private final Context context;

    /**
     * O construtor recebe um contexto, um Handler que é responsável por gerenciar a classe Message
     * que é necessária para a ProgressDialog, e um long contendo o tempo para o Thread.sleep
     * que a classe necessita
     */
    public SincronizarNomes(Context context, SocketController socketController, Painel painel, Handler handler, long sleepTimer) {
        this.handler = handler;
        this.socketController = socketController;
        this.painel = painel;
        this.sleepTimer = sleepTimer;
        this.context = context;
    }

    @Override
    public void run() {
        // Holding the socketController lock for the whole run keeps other threads from sending
        // commands between this thread's reads.
        synchronized (socketController) {
            Message message = handler.obtainMessage();
            ArrayList<String> tempResponseHex = new ArrayList<String>();
            List<String> protocolosBRT = new ArrayList<String>();
            initConnect(message, tempResponseHex, protocolosBRT);
        }
    }

    private void initConnect(Message message, ArrayList<String> tempResponseHex, List<String> protocolosBRT) {
        try {
            // This thread has no Looper of its own, so it gets one before any work runs.
            Looper.prepare();
            //Iniciar consulta na central e consequente passagem da mensagem para o handler
            short sLength, sStartZoneByteLowBAXE, sEnderecoUsuarios;
            short sEndAddress;
            short sUltimoUsuario;
            sLength = (short) 0xBD;
            sStartZoneByteLowBAXE = (short) 0x5800;
            sEnderecoUsuarios = (short) 2048;
            sUltimoUsuario = (short) 0x59;
            ProtocoloReceptorIP protocoloReceptorIP = new ProtocoloReceptorIP();
            //valida se a operação foi cancelada pelo usuario
            if (!Util.OPERACAO_CANCELADA_PELO_USUARIO) {
                //valida se o painel é da versão Win 2018
                //caso seja então segue para a sincronização do 2018, caso contrário segue o fluxo padrão da sincronização dos nomes
                if (painel instanceof Amt2018ESmart) {
                    //valida se não foi cancelado a operação pelo usuario
                    if (!Util.OPERACAO_CANCELADA_PELO_USUARIO) {
                        Progress.incrementProgressBy(5);
                        syncNames(message, sStartZoneByteLowBAXE, sLength, sUltimoUsuario, (short) 0x6607, tempResponseHex, protocoloReceptorIP);
                    }

                } else {
                    //valida se o painel é um AMT4010, se sim o tamanho da última leitura é diferente
                    sEndAddress = painel instanceof Amt4010 ? (short) 0x63 : (short) 0x43;
                    //envia o comando de identificação e percorre a resposta
                    for (String array : socketController.sendCommand(protocoloReceptorIP.montarComandoIdentify(painel.getReceptor().getSenhaDownload()))) {
                        //adiciona ao array formatado em hexadecimal
                        protocolosBRT.add(new BigInteger(array, 2).toString(16));
                    }
                    //ResponseSucess
                    if (!Util.OPERACAO_CANCELADA_PELO_USUARIO) {
                        // Byte 3 of the identify reply is compared as lowercase hex without
                        // leading zeros. Any value other than "50" or "53" leaves message.what
                        // unset, but the message is still sent.
                        if (protocolosBRT.get(3).equals("50")) {
                            if (painel instanceof Amt4010 && !painel.getReceptor().getModoAcesso().equals(1)) {
                                ProtocoloServidorAMT protocoloServidorAMT = new ProtocoloServidorAMT();
                                PgmDAO pgmDAO = new PgmDAO(context);
                                List<Pgm> pgmList = pgmDAO.getPgmsByReceptor(painel.getReceptor().getId());
                                for (Pgm pgm : pgmList) {
                                    String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                                    socketController.sendCommand(protocoloServidorAMT.montaPacoteMensagemPgm(5, pgm.getIdPgm(), deviceId, pgm.getDescricao()));
                                }
                            }
                            socketController.sendCommand(ProtocoloReceptorIP.CMD_BUSCAR_EVENTOS);
                            Progress.incrementProgressBy(5);
                            // 2048 + 12 * 189 = 0x10DC, so there are 13 reads. The last one is
                            // 0x63 bytes for Amt4010 or 0x43 for the others.
                            syncNames(message, sEnderecoUsuarios, sLength, sEndAddress, (short) 0x10DC, tempResponseHex, protocoloReceptorIP);
                        } else if (protocolosBRT.get(3).equals("53")) {
                            message.obj = Constantes.HANDLER_MESSAGE_SENHA_INCORRETA;
                            message.what = Constantes.HANDLER_MESSAGE_SENHA_INCORRETA;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Log.i(TAG, "##########################ERRO##########################");
            message.obj = Constantes.HANDLER_MESSAGE_ERROR;
            message.what = Constantes.HANDLER_MESSAGE_ERROR;
            ex.printStackTrace();
        } finally {
            // Exactly one message reaches the handler on success, wrong password, cancel or error.
            handler.sendMessage(message);
        }
    }

    /**
     * Lê os blocos de memória da central, do endereço inicial até o último endereço,
     * acumulando os dados recebidos na lista e depois os converte em nomes.
     */
    private void syncNames(Message message, short sStartZoneByteLow, short sDouLengthSenha, short sInitAddress, short sUltimoUsuario, List<String> tempReponseHex, ProtocoloReceptorIP protocoloReceptorIP) throws Exception {
        //valida se o usuario cancelou a operação, ou seja, fechou a dialog
        if (!Util.OPERACAO_CANCELADA_PELO_USUARIO) {
            //faz um for começando do primeiro endereço até o endereço final que a central utiliza, em modelos diferentes seleciona o "ultimoUsuario" com um endereço diferente
            for (short b = sStartZoneByteLow; b <= sUltimoUsuario; b += sDouLengthSenha) {
                //cancela a operação
                if (Util.OPERACAO_CANCELADA_PELO_USUARIO) {
                    // After a cancel, the names are not translated and the handler still gets the
                    // completed code.
                    Progress.setProgress(100);
                    message.what = Constantes.HANDLER_MESSAGE_COMPLETED;
                    break;
                } else if (b == sUltimoUsuario) {
                    //sempre limitando o límite da quantidade de dados que vão ser sincronizados
                    sDouLengthSenha = sInitAddress;
                }
                //valida se o painel configurado é Win 2018
                if (painel instanceof Amt2018ESmart) {
                    int[] getCommand;
                    //montando o byte baixo
                    byte byteBaixo = (byte) (b & 0xFF);
                    byte byteAlto = (byte) (b >> 8 & 0xFF);
                    int reponseHeader;
                    // Amt1000Smart replies and firmware 24 or later put three header items before
                    // the data. Older firmware puts two.
                    if (painel instanceof Amt1000Smart || painel.getVersaoFirmware() >= 24) {
                        reponseHeader = 3;
                    } else {
                        reponseHeader = 2;
                    }
                    int length = sDouLengthSenha;
                    getCommand = new int[] {0x5c, byteAlto, byteBaixo, length};
                    ArrayList<String> tempResponseHex = socketController.sendCommand(protocoloReceptorIP.montaMyHome(getCommand, painel.getReceptor().getSenha()));
                    // Byte 0 of the reply gives the frame size. It keeps size - 2 data items after
                    // the header.
                    tempReponseHex.addAll(tempResponseHex.subList(reponseHeader, new BigInteger(tempResponseHex.get(0), 2).intValue() - 2 + reponseHeader)); //the first indexes hold the response header, we only need the command response
                } else {
                    ArrayList<String> tempResponseHex = socketController.sendCommand(protocoloReceptorIP.readEEPROM(b, sDouLengthSenha));
                    // Byte 2 of the reply gives the size. It keeps size - 1 items starting at
                    // index 4.
                    tempReponseHex.addAll(tempResponseHex.subList(4, new BigInteger(tempResponseHex.get(2), 2).intValue() - 1 + 4)); //indexes 0 to 3 hold the response header, we only need the command response
                }
                // Each block read adds 3 to the progress.
                Progress.incrementProgressBy(3);
                Thread.sleep(sleepTimer);
            }
        }
        if (!Util.OPERACAO_CANCELADA_PELO_USUARIO) {
            translateMenssagens(tempReponseHex);
            Progress.incrementProgressBy(7);
        }
        message.what = Constantes.HANDLER_MESSAGE_COMPLETED;
    }

    /**
     * Método que percorre os dados da central em blocos de 16 bytes, convertendo cada bloco
     * em texto até encontrar um byte nulo ou dois espaços seguidos.
     * Os textos são atribuídos às zonas e aos usuários e, no modo de acesso 0, enviados também
     * como mensagens.
     */
    private void translateMenssagens(List<String> data) {
            ZonaDAO zonaDAO = new ZonaDAO(context);
            UsuarioDAO usuarioDAO = new UsuarioDAO(context);
            String descricao = "";

            List<Zona> zonaList = zonaDAO.getZonasByReceptor(painel.getReceptor().getId());
        ProtocoloServidorAMT protocoloIP = new ProtocoloServidorAMT();

        List<Usuario> usuarios = usuarioDAO.getUsuariosByReceptor(painel.getReceptor().getId());
        //para controlar os nomes na lista são usados dois valores, o início e o fim de cada bloco
        //isso significa que ele vai percorrer os números de 0 a 15 e de 16 a 31 e assim por diante
        int c = 0;
        int d = 15;
        // Bytes 0-1023 are 64 zone names of 16 bytes each. Name i goes to zonaList entry i. Blocks
        // beyond the list size are dropped, and zones past 64 keep their old names.
        for (int i = 0; c < 1024; c = c + 16, d = d + 16, i++) {
            descricao = "";
            //o controle C e D aumentam em casa loop dando acesso as linhas.
            for (int l = c; l <= d; l++) {
                //só continua concatenando a string com os números hexadecimais.
                if (!data.get(l).equals("00000000") && !(data.get(l).equals("00100000") && data.get(l + 1).equals("00100000"))) {
                    int valor = verifyChar(data.get(l));
                    descricao += (char) valor;
                } else {
                    break;
                }
            }
            if (i < zonaList.size()) {
                Zona zona = zonaList.get(i);
                zona.setDescricao(descricao);
                // Each zone is saved and sent on its own, so one failure does not stop the
                // remaining names.
                try {
                    zonaDAO.salvar(zona);

                    if (painel.getReceptor().getModoAcesso() == 0) {
                        // Type 1 messages use the zone id.
                        List<String> respostaZona = socketController.sendCommand(protocoloIP.montaPacoteMensagem(1, zona.getIdZona(), descricao));
                        Log.i("MENSAGENS_ZONAS", respostaZona.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Progress.incrementProgressBy(10);

        // Bytes 1024-2047 are 64 user names. Name o goes to usuarios entry o, and the message
        // carries the index o, not a database id.
        for (int o = 0; c < 2048; c = c + 16, d = d + 16, o++) {
            descricao = "";
            //o controle C e D aumentam em casa loop dando acesso as linhas.
            for (int l = c; l <= d; l++) {
                //só continua concatenando a string com os números hexadecimais.
                if (!data.get(l).equals("00000000") && !(data.get(l).equals("00100000") && data.get(l + 1).equals("00100000"))) {
                    int valor = verifyChar(data.get(l));
                    descricao += (char) valor;
                } else {
                    break;
                }
            }
            // Only this exact 16-character block is rewritten.
            if (descricao.equals("Usuario MasterCe")) {
                descricao = "Usuario Master";
            }

            //cada usuário da lista passa a ter o campo nome preenchido e é salvo no banco
            try {
                if (o < usuarios.size()) {
                    Usuario usuario = usuarios.get(o);
                    usuario.setNome(descricao);
                    usuarioDAO.salvar(usuario);

                    if (painel.getReceptor().getModoAcesso() == 0) {
                        List<String> respostaUsuario = socketController.sendCommand(protocoloIP.montaPacoteMensagem(2, o, descricao));
                        Log.i("MENSAGENS_USUARIOS", respostaUsuario.toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Progress.incrementProgressBy(10);

        //Se o modo de acesso for 0 então envia também as mensagens de janelas e a mensagem Web
        if (painel.getReceptor().getModoAcesso() == 0) {
            //pula um bloco antes das mensagens de janelas
            c = c + 16;
            d = d + 16;
            int fimJanelas = c + (painel instanceof Amt4010 ? 288 : 256);
            for (int u = 0; c < fimJanelas; u++, c = c + 16, d = d + 16) {
                descricao = "";
                //o controle C e D aumentam em casa loop dando acesso as linhas.
                for (int l = c; l <= d; l++) {
                    //só continua concatenando a string com os números hexadecimais.
                    if (!data.get(l).equals("00000000") && !(data.get(l).equals("00100000") && data.get(l + 1).equals("00100000"))) {
                        int valor = verifyChar(data.get(l));
                        descricao += (char) valor;
                    } else {
                        break;
                    }
                }

                //enviando mensagens de janelas
                try {
                    List<String> respostaMsgJanela = socketController.sendCommand(protocoloIP.montaPacoteMensagem(3, (u+1), descricao));
                    Log.i("MENSAGENS_USUARIOS", respostaMsgJanela.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Progress.incrementProgressBy(10);

            // One block follows for the Web message. Because l < d is used, at most 15 bytes are
            // read.
            int fimWeb = c + 16;
            for (; c < fimWeb; c = c + 16, d = d + 16) {
                StringBuilder uuid = new StringBuilder();
                for (int l = c; l < d; l++) {
                    if (!data.get(l).equals("00000000") && !(data.get(l).equals("00100000") && data.get(l + 1).equals("00100000"))){
                        int valor = verifyChar(data.get(l));
                        uuid.append((char) valor);
                    } else {
                        break;
                    }
                }

                //enviando mensagens Web
                try {
                    // The Web message is always sent with index 1.
                    List<String> respostaWeb = socketController.sendCommand(protocoloIP.montaPacoteMensagem(4, 1, uuid.toString()));
                    Log.i("MENSAGENS_USUARIOS", respostaWeb.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Progress.incrementProgressBy(19);
        }
    }

    /**
     * Método que converte o byte em binário para decimal, trocando os códigos
     * dos caracteres especiais da central pelos seus valores correspondentes
     */
    private int verifyChar(String hexResult) {
        // The input must be an 8-character binary string, because it is parsed with radix 2.
        int result;
        //caracteres para conversão de í, õ, ã, ç, ó, é, í...
        int list[] = {0b11100010, 0b11100011, 0b11100001, 0b11100000, 0b11101010, 0b11101001, 0b11101101, 0b11110100, 0b11110011, 0b11110101, 0b11111010, 0b11111100, 0b11100111, 0b11000001, 0b11000000, 0b11000011, 0b11000010, 0b11001001, 0b11001010, 0b11001101, 0b11010011, 0b11010100, 0b11010101, 0b11011010, 0b11011100, 0b11000111, 0b10110000, 0b10111001, 0b10110010, 0b10110011};
        // The entries of fixed_list and list are paired by index. Both arrays must keep 30
        // entries, because the loop bound is fixed at 30.
        int fixed_list[] = {0b1111110, 0b1111111, 0b10000000, 0b10000001, 0b10000010, 0b10000011, 0b10000100, 0b10000101, 0b10000110, 0b10000111, 0b10001000, 0b10001001, 0b10001010, 0b10001011, 0b10001100, 0b10001101, 0b10001110, 0b10001111, 0b10010000, 0b10010001, 0b10010010, 0b10010011, 0b10010100, 0b10010101, 0b10010110, 0b10010111, 0b10011110, 0b10011111, 0b10100000, 0b10100001};
        //transformando a string em número
        int low_byte = Integer.parseInt(hexResult, 2);
        //se o byte for acima de 125 é porque é um caractere especial
        if (low_byte > 125) {
            //faz um for no array de caracteres especiais
            for (int j = 0; j < 30; j++) {
                //se o byte lido for igual a um dos códigos de caracteres especiais da central
                if (low_byte == fixed_list[j]) {
                    //o byte passa a ter o valor correspondente ao caractere especial
                    low_byte = (int) list[j];
                }
            }
        }
        result = low_byte;
        return result;
    }

}
