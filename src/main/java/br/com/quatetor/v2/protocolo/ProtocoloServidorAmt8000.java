/*
 * Builds the int-array packets the app sends to an AMT 8000 panel, and picks the server host from
 * the app language. Each builder fills a list with a six-byte header, then command bytes and
 * payload, then appends checkSum over everything before it. The header holds four id bytes, of
 * which the last two come from idArray when one is passed, then an extended byte and a size byte.
 * Nine builders read the static LoginActivity.isRecIpAmt8000 flag, either through
 * convertPackageToClourOrRecepIp or through the same branch inline, to choose between a plain
 * array and a montaPacoteReceptorIpAmt8000 frame. enableMobileAPPConnection also XORs the finished
 * packet with a numeric password.
 */
package br.com.quatetor.v2.protocolo;

import android.content.Context;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.util.Constantes;
import br.com.quatetor.v2.view.LoginActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProtocoloServidorAmt8000 implements Protocol {

    /**
     * Host returned by getServerAddress for every language except Constantes.Language.ES, which
     * gets the other host constant.
     */
    public static final String IP_SERVIDOR_AMT_8000 = "amt8000.server.example";
    public static final String GLOBAL_AMT_8000_INTELBRAS = "global.amt8000.server.example";
    public static final int PORTA_SERVIDOR_8000 = 9009;
    public static final int MOBILE_APP = 0x03;
    public static final int TIPO_MENSAGENS_CENTRAL = 0x04;
    public static final int TIPO_MENSAGENS_ZONAS = 0x01;
    public static final int TIPO_MENSAGENS_USUARIOS = 0x02;
    public static final int TIPO_MENSAGENS_DISPOSITIVOS = 0x03;
    public static final int TIPO_MENSAGENS_PARTICAO = 0x06;
    public static final int DEVICE_SEM_FIO_PGM = 0x06;
    /**
     * Number of password digit bytes that autenticaConexaoRemota reserves; shorter passwords are
     * padded with zero bytes up to this count.
     */
    public static final int TAMANHO_TOTAL_SENHA = 0x06;
    public final String TAG = getClass().getSimpleName();
    /**
     * Two-element command pairs meant as the sync argument of montarSincronismoAmt8000; in every
     * sync pair the first byte varies and the second is 0xE0.
     */
    public static int COMANDO_SYNC_USUARIO[] = {0x32, 0xE0};
    public static int COMANDO_SYNC_ZONA[] = {0x33, 0xE0};
    public static int COMANDO_SYNC_PARTICAO[] = {0x34, 0xE0};
    public static int COMANDO_SYNC_NOME_CENTRAL[] = {0x31, 0xE0};
    public static int COMANDO_SYNC_SIRENE[] = {0x38, 0xE0};
    public static int COMANDO_SYNC_TECLADO[] = {0x36, 0xE0};
    public static int COMANDO_SYNC_PGM[] = {0x35, 0xE0};
    public static int COMANDO_READ_EEPROM[] = {0x3F, 0x12};

    /**
     * Método responsável por montar a string de autenticação para conexão da
     * central com o servidor de sincronismo.
     *
     * @return pacote de autenticação
     */
    @Override
    public int[] mobileConectaServidor() throws UnsupportedOperationException {
        // All four id bytes stay zero here, and the result is never wrapped for the receptor IP
        // path. Size 0x03 counts the three bytes after the header, and the checksum works out as
        // 0x03^0x30^0xF6 = 0xC5, then 0xC5^0xFF = 0x3A.
        List<Integer> command = new ArrayList<Integer>();
        command.add(0x00); //id - LSB
        command.add(0x00); //id - LSB
        command.add(0x00); //id - LSB
        command.add(0x00); //id - LSB
        command.add(0x00); //extended - MSB
        command.add(0x03); //tamanho
        command.add(0x30); //Acesso Remoto
        command.add(0xF6); //Autentica Usuario
        command.add(0x00); //Senha Remoto
        command.add(checkSum(command)); //checkSum
        int[] commandArray = new int[command.size()];
        for (int i = 0; i < command.size(); i++) {
            commandArray[i] = command.get(i);
        }
        return commandArray;
    }

    public int[] enableMobileAPPConnection(String id, int senha, String aplicativo, String modelo, int tipoConexao, Context context) {
        // Header byte 5 (identificadorConexao) is a placeholder that is overwritten with the
        // payload size once the whole payload is known.
        List<Integer> command = new ArrayList<Integer>();
        command.add(0x00); //id - LSB
        command.add(0x00); //id - LSB
        command.add(0x00); //id - LSB
        command.add(0x00); //id - LSB
        command.add(0x00); //tipoDispositivo
        command.add(0x00); //identificadorConexao
        command.add(0xFF); //Acesso Remoto
        command.add(0xF2); //HabilitaConexaoRemotoModeloDispositivo
        command.add(0x06); //Connection TYPE
        // modelo is read as hex text, two characters per byte, so "0A1B" adds 0x0A and 0x1B. An
        // odd length throws StringIndexOutOfBoundsException and a non-hex character throws
        // NumberFormatException.
        for (int i = 0; i < modelo.length(); i += 2) {
            String indexItem = "0x" + modelo.charAt(i) + modelo.charAt(i + 1);
            command.add(Integer.decode(indexItem));
        }
        // id is parsed the same way as modelo, so it has the same even-length and hex-only rules.
        for (int i = 0; i < id.length(); i += 2) {
            String indexItem = "0x" + id.charAt(i) + id.charAt(i + 1);
            command.add(Integer.decode(indexItem));
        }
        command.add(0x00);

        // Only 0x45 and 0x47 pass through unchanged; any other value, including zero, is sent as
        // 0x48.
        if (tipoConexao == 0x45) {
            command.add(0x45);
        } else if (tipoConexao == 0x47) {
            command.add(0x47);
        } else {
            command.add(0x48);
        }

        for (int i = 0; i < 0x04; i++) {
            command.add(0x00);
        }

        command.add(0x03);
        // The language byte is the idIdioma string resource parsed as a decimal integer; a
        // non-numeric resource throws NumberFormatException.
        command.add(Integer.parseInt(context.getResources().getString(R.string.idIdioma)));

        // Each character of aplicativo is added as its char code, one element per character.
        for (int i = 0; i < aplicativo.length(); i++) {
            command.add(((int) aplicativo.charAt(i)));
        }
        // The size is the count of elements after the six header bytes, taken before the checksum
        // is appended so the checksum is not counted. For example, a 2-byte modelo, a 2-byte id
        // and a 3-char aplicativo give 3+2+2+1+1+4+1+1+3 = 18.
        command.set(5,command.size()-6); //Payload size

        // The checksum is taken over the plain bytes, and it is then XORed together with the rest,
        // so a receiver has to undo the XOR before checking it.
        command.add(checkSum(command)); //CheckSum

        // Every element is XORed with senha, including the header and the checksum.
        List<Integer> commandCriptografado = criptografarPacote(command, senha);

        int[] commandArray = new int[commandCriptografado.size()];

        for (int i = 0; i < commandCriptografado.size(); i++) {
            commandArray[i] = commandCriptografado.get(i);
        }
        return commandArray;
    }

    /**
     * Changes the given list in place and returns that same list. XOR with one value is its own
     * inverse, so 0x30 ^ 0x12 = 0x22 and 0x22 ^ 0x12 = 0x30 again.
     */
    public List<Integer> criptografarPacote(List<Integer> command, int password) {

        for (int i = 0; i < command.size(); i++) {
            command.set(i, command.get(i) ^ password);
        }
        return command;
    }

    public int[] autenticaConexaoRemota(String senha, int[] idArray) {
        // Size 0x0B = 11 counts the three command bytes, the six password digit bytes and the two
        // trailing bytes.
        List<Integer> command = new ArrayList<Integer>();
        command.add(0x00); //id - LSB
        command.add(0x00); //id - LSB
        command.add(idArray[0]); //id - LSB
        command.add(idArray[1]); //id - LSB
        command.add(0x00); //extended - MSB
        command.add(0x0B); //tamanho
        command.add(0xF0); //Acesso Remoto
        command.add(0xF0); //Autentica Usuario
        command.add(0x03); //Connection Type
        // Password characters '0' and NUL both become 0x0A; any other character is decoded as a
        // single hex digit. So "1234" adds 01 02 03 04 and is then padded with two zero bytes,
        // while a non-hex character throws NumberFormatException.
        for (int i = 0; i < senha.length(); i++) {
            char s = senha.charAt(i);
            if (s == 0) {
                command.add(0x0A);
            } else if (s == '0') {
                command.add(0x0A);
            } else {
                String indexItem = "0x" + s;
                command.add(Integer.decode(indexItem));
            }
        }
        // Padding applies only below six characters; a longer password adds every character
        // without trimming.
        if (senha.length() < TAMANHO_TOTAL_SENHA) {
            for (int i = 0; i < TAMANHO_TOTAL_SENHA - senha.length(); i++) {
                command.add(0x00); //Senha Remoto
            }
        }
        command.add(0x01); //Função não utilizada
        command.add(0x00); // Identificador de conexão utilizada apenas no protocolo SSL
        command.add(checkSum(command)); //checkSum
        return convertPackageToClourOrRecepIp(command);
    }

    public int[] montaPacoteExclusaoDadosCentral(String mac, int[] idArray) {
        // tamanho counts the two command bytes plus macValue. For example, a 12-character mac
        // gives a 20-character value and a size of 22. The "AMT8000-" prefix is upper-cased along
        // with the mac, and each character is sent as its char code.
        List<Integer> command = new ArrayList<Integer>();
        String macValue = "AMT8000-" + mac;
        int tamanho = macValue.length() + 2;
        command.add(0x00); //id - LSB
        command.add(0x00); //id - LSB
        command.add(idArray[0]); //id - LSB
        command.add(idArray[1]); //id - LSB
        command.add(0x00); //extended - MSB
        command.add(tamanho); //tamanho
        command.add(0x40); //Acesso Remoto -> cleanUserData
        command.add(0x01); //Autentica Usuario

        for (char numb : macValue.toUpperCase().toCharArray()) {
            command.add(((int) numb));
        }

        command.add(checkSum(command)); //checkSum
        return convertPackageToClourOrRecepIp(command);
    }

    public int[] removerTokenAmt8000(String identificadorDispositivo, String token, int[] idArray) {
        List<Integer> command = new ArrayList<Integer>();
        // The size counts the two command bytes, the format byte and both strings. For example, a
        // 10-character identifier and a 20-character token give 33.
        int tamanho = identificadorDispositivo.length() + token.length() + 3;
        command.add(0x00); //id - LSB
        command.add(0x00); //id - LSB
        command.add(idArray[0]); //id - LSB
        command.add(idArray[1]); //id - LSB
        command.add(0x00); //extended - MSB
        command.add(tamanho); //tamanho
        command.add(0xFF); //Acesso Remoto -> cleanUserData
        command.add(0xFB); //Autentica Usuario

        for (char numb : identificadorDispositivo.toUpperCase().toCharArray()) {
            command.add(((int) numb));
        }
        command.add(0x01); //Token format - bit2
        // Unlike the identifier above, the token is sent without case conversion.
        for (char numb : token.toCharArray()) {
            command.add(((int) numb));
        }
        command.add(checkSum(command)); //checkSum
        return convertPackageToClourOrRecepIp(command);
    }

    public int[] montaPacoteMensagemAmt8000(int[] idArray, int type, int subType, String message) {
        List<Integer> command = new ArrayList<Integer>();
        // The size counts two command bytes, type, subType and the message characters, so "Hi"
        // gives 6. The result is always a plain array and is never receptor-IP wrapped.
        int tamanho = (message.length() + 4);
        command.add(0x00); //id - LSB
        command.add(0x00); //id - LSB
        command.add(idArray[0]); //id - LSB
        command.add(idArray[1]); //id - LSB
        command.add(0x00); //extended - MSB
        command.add(tamanho); //tamanho
        command.add(0x21); //Acesso Remoto -> cleanUserData
        command.add(0xF1); //Autentica Usuario
        command.add(type);
        command.add(subType);

        for (int i = 0; i < message.length(); i++) {
            command.add((int) message.charAt(i));
        }

        command.add(checkSum(command)); //checkSum
        int[] commandArray = new int[command.size()];
        for (int i = 0; i < command.size(); i++) {
            commandArray[i] = command.get(i);
        }
        return commandArray;
    }

    /**
     * Prefixes the size and 0xE7, then appends a second checksum over that prefix plus the inner
     * packet, including the inner checksum. addAll copies the elements, so the caller's list is
     * not changed. Callers pass command.size() + 1, so a 9-element status packet gets size 10 and
     * a 12-element result.
     */
    public int[] montaPacoteReceptorIpAmt8000(List<Integer> command, int tamanho) {

        List<Integer> commandReceptorIp = new ArrayList<>();
        commandReceptorIp.add(tamanho); //tamanho
        commandReceptorIp.add(0xE7); //Receptor IP
        commandReceptorIp.addAll(command);
        commandReceptorIp.add(checkSum(commandReceptorIp));//checkSum
        int[] commandArrayReceptorIp = new int[commandReceptorIp.size()];
        for (int i = 0; i < commandReceptorIp.size(); i++) {
            commandArrayReceptorIp[i] = commandReceptorIp.get(i);
        }
        return commandArrayReceptorIp;
    }

    public int[] getStatusCompletoCentral(int[] idArray) {
        // Size 0x02 covers just the two command bytes, 0x0B and 0x4A.
        List<Integer> command = new ArrayList<>();
        command.add(0x00); //id - LSB
        command.add(0x00); //id - LSB
        command.add(idArray[0]); //id - LSB
        command.add(idArray[1]); //id - LSB
        command.add(0x00); //extended - MSB
        command.add(0x02); //tamanho
        command.add(0x0B); //Acesso Remoto -> cleanUserData
        command.add(0x4A); //Autentica Usuario
        command.add(checkSum(command)); //checkSum
        return convertPackageToClourOrRecepIp(command);
    }

    public int[] getStatusSinalPGM8000(int[] idArray) {
        // Size 0x03 covers the two command bytes plus the trailing 0x06.
        List<Integer> command = new ArrayList<>();
        command.add(0x00); //id - LSB
        command.add(0x00); //id - LSB
        command.add(idArray[0]); //id - LSB
        command.add(idArray[1]); //id - LSB
        command.add(0x00); //extended - MSB
        command.add(0x03); //tamanho
        command.add(0x0B); //Acesso Remoto -> cleanUserData
        command.add(0x73); //Autentica Usuario
        command.add(0x06);
        command.add(checkSum(command)); //checkSum
        return convertPackageToClourOrRecepIp(command);
    }

    public int[] desconectarDispositivoRemoto(int[] idArray) {
        List<Integer> command = new ArrayList<>();
        command.add(0x00); //id - LSB
        command.add(0x00); //id - LSB
        command.add(idArray[0]); //id - LSB
        command.add(idArray[1]); //id - LSB
        command.add(0x00); //extended - MSB
        command.add(0x02); //tamanho
        command.add(0xF0); //Acesso Remoto
        command.add(0xF1); //desconectado
        command.add(checkSum(command)); //checkSum
        return convertPackageToClourOrRecepIp(command);
    }

    /**
     * XORs every element and then inverts the low eight bits with ^0xFF, so an empty list yields
     * 0xFF. If the loop throws, the error is printed and the XOR gathered so far is used.
     */
    public int checkSum(List<Integer> command) {
        int checkSum = 0x00;
        try {

            for (int i = 0; i < command.size(); i++) {
                checkSum ^= command.get(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return checkSum ^ 0xFF;
    }

    public int[] montarSincronismoNomeCentralAmt8000(int[] idArray) {
        // Stays null and is returned as null when any step throws, for example when idArray has
        // fewer than two elements.
        int[] commandArray = null;

        try {
            List<Integer> command = new ArrayList<Integer>();
            command.add(0x00); //id - LSB
            command.add(0x00); //id - LSB
            command.add(idArray[0]); //id - LSB
            command.add(idArray[1]); //id - LSB
            command.add(0x00); //extended - MSB
            // Size 3 counts the two sync bytes plus the single index byte 0x00.
            command.add(0x03); //tamanho
            command.add(0x31); //Sincronismo
            command.add(0xE0); //nome central
            command.add(0x00); //Index
            command.add(checkSum(command));

            if (LoginActivity.isRecIpAmt8000) {
                commandArray = montaPacoteReceptorIpAmt8000(command, command.size() + 1);
            } else {
                commandArray = new int[command.size()];
                for (int i = 0; i < command.size(); i++) {
                    commandArray[i] = command.get(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commandArray;
    }

    /**
     * Only sync[0] and sync[1] are used, and tamanho = index.length + 2. For example,
     * COMANDO_SYNC_ZONA with index {0x01, 0x02} gives size 4 and body 0x33 0xE0 0x01 0x02.
     */
    public int[] montarSincronismoAmt8000(int[] sync, int[] index, int[] idArray) {
        int[] commandArray = null;

        try {
            List<Integer> command = new ArrayList<Integer>();
            command.add(0x00); //id - LSB
            command.add(0x00); //id - LSB
            command.add(idArray[0]); //id - LSB
            command.add(idArray[1]); //id - LSB
            command.add(0x00); //extended - MSB
            command.add(index.length + 2); //tamanho
            command.add(sync[0]); //Sincronismo
            command.add(sync[1]);
            for (int i : index) {
                command.add(i);
            }
            command.add(checkSum(command));

            if (LoginActivity.isRecIpAmt8000) {
                commandArray = montaPacoteReceptorIpAmt8000(command, command.size() + 1);
            } else {
                commandArray = new int[command.size()];
                for (int i = 0; i < command.size(); i++) {
                    commandArray[i] = command.get(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commandArray;
    }

    public int[] comandBypass(int[] zone, int[] idArray) {
        List<Integer> command = new ArrayList<>();
        command.add(0x00); //id - LSB
        command.add(0x00); //id - LSB
        command.add(idArray[0]); //id - LSB
        command.add(idArray[1]); //id - LSB
        command.add(0x00); //extended - MSB
        // The size is fixed at 0x0B = 11, which counts the three bytes before the zones plus eight
        // zone bytes, so zone needs eight entries for the size to match.
        command.add(0x0B); //tamanho
        command.add(0x40); //Acesso Remoto other (function)
        command.add(0x1F); //Autentica Usuario or zona do Bypass
        command.add(0xFF); //Enable bypass or Disable (00)
        for (int i = 0; i < zone.length; i++) {
            command.add(zone[i]); //Zone for Bypass
        }
        command.add(checkSum(command)); //checkSum

        int[] commandArray;

        if (LoginActivity.isRecIpAmt8000) {
            commandArray = montaPacoteReceptorIpAmt8000(command, command.size() + 1);
        } else {
            commandArray = new int[command.size()];

            for (int i = 0; i < command.size(); i++) {
                commandArray[i] = command.get(i);
            }
        }
        return commandArray;
    }

    /**
     * Shared ending for most builders. The receptor flag is read at call time, so a packet is
     * framed according to the flag as it stands when it is built.
     */
    private int[] convertPackageToClourOrRecepIp(List<Integer> command) {
        int[] commandArray;
        if (LoginActivity.isRecIpAmt8000) {
            commandArray = montaPacoteReceptorIpAmt8000(command, command.size() + 1);
        } else {
            commandArray = new int[command.size()];
            for (int i = 0; i < command.size(); i++) {
                commandArray[i] = command.get(i);
            }
        }
        return commandArray;
    }

    public int [] deleteToken(String token) {

        List<Integer> command = new ArrayList<Integer>();
        // i is the write index for the copy loop at the end.
        int i = 0x00;
        command.add(0x00); //id - LSB
        command.add(0x00); //id - LSB
        command.add(0x00); //id - LSB
        command.add(0x00); //id - LSB
        command.add(0x00); //extended - MSB
        // Placeholder that is overwritten at the set call below, once the token length is known.
        command.add(0x00); //tamanho
        command.add(0xF0);
        command.add(0xC1);

        for (char numb : token.toCharArray()) {
            command.add(((int) numb));
        }

        // The size counts the two command bytes plus the token characters, measured before the
        // checksum is appended. For example, a 32-character token gives 34.
        command.set(5,command.size() - 6);
        command.add(checkSum(command));

        int[] commandArray = new int[command.size()];

        for (int item : command) {
            commandArray[i] = item;
            i++;
        }
        return commandArray;
    }

    public static String getServerAddress(WeakReference<Context> contextWeakReference) {
        // get() returns null once the context has been collected, and getString would then throw
        // NullPointerException, so the caller must keep the context alive.
        Context context = contextWeakReference.get();
        String serverName = context.getString(R.string.idIdioma);
        if (serverName.equals(Constantes.Language.ES)) {
            return GLOBAL_AMT_8000_INTELBRAS;
        } else {
            return IP_SERVIDOR_AMT_8000;
        }
    }
}
