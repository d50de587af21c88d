/*
 * Stores everything about one receiver connection: address and port, account, passwords, the
 * profile, the access mode, cloud and token settings, four partition names with use flags, and
 * model and firmware data. It has only the implicit no-argument constructor, so every instance
 * starts with null references, zero ints, the char value 0 and false flags, and is filled field by
 * field through setters. No equals or hashCode is defined, so receivers compare by identity.
 */
package br.com.quatetor.v2.bean;

import java.io.Serializable;

public class Receptor implements Serializable {

    /**
     * Named values for modoAcesso; a new Receptor's modoAcesso is 0, which is the value of
     * MODO_ACESSO_DIRETO.
     */
    public static final int MODO_ACESSO_DIRETO = 0;
    public static final int MODO_ACESSO_RECEPROR_IP = 1;
    public static final int MODO_ACESSO_IP_LOCAL = 2;

    /**
     * Per-instance simple name of the runtime class; not transient, so it is serialized with the
     * object.
     */
    public final String TAG = getClass().getSimpleName();
    /**
     * Fixed so that serialized receivers keep loading after class changes that leave the layout
     * compatible.
     */
    private static final long serialVersionUID = 4660722025967853850L;

    private Integer id;
    private String ipdns;
    /**
     * Held as a String, so no numeric range is checked here.
     */
    private String porta;
    private String conta;
    private String descricao;
    /**
     * senha, senhaDownload and token are plain fields without transient, so they are part of the
     * serialized form.
     */
    private String senha;
    /**
     * Serializing a receiver also writes the referenced Perfil, which is itself Serializable.
     */
    private Perfil perfil;
    private int modoAcesso;
    private String macCentral;
    private String senhaDownload;
    private int botaoPower;
    private boolean primeiraConexao;
    /**
     * Four name slots, A to D, each paired with a usarPart flag of the same letter below; all four
     * flags start false.
     */
    private String namePartA;
    private String namePartB;
    private String namePartC;
    private String namePartD;
    private boolean usarPartA;
    private boolean usarPartB;
    private boolean usarPartC;
    private boolean usarPartD;
    private String token;
    private int comunicaCloud;
    /**
     * Holds the char value 0 until setModoConexao is called.
     */
    private char modoConexao;
    private int messagesHash;
    private boolean reconnected;
    private boolean syncToken;
    private int modelId;
    private String receiverIdentification;
    private boolean savePassword;
    private boolean is8000;
    private int firmwareVersion;
    private int idiomaToken;

    public int getIdiomaToken() {
        return idiomaToken;
    }

    public void setIdiomaToken(int idiomaToken) {
        this.idiomaToken = idiomaToken;
    }

    /**
     * Most boolean getters here use a get prefix (getReconnected, getSyncToken,
     * getPrimeiraConexao, getUsarPartA to D), while isSavePassword uses is and is8000 reuses the
     * field name, so code reading these flags must use the exact method names.
     */
    public boolean getReconnected() {
        return reconnected;
    }

    public void setReconnected(boolean reconnected) {
        this.reconnected = reconnected;
    }

    public boolean is8000 () {
        return is8000;
    }

    public void setIs8000 (boolean is8000) {
        this.is8000 = is8000;
    }

    public boolean getSyncToken() {
        return syncToken;
    }

    public void setSyncToken(boolean syncToken) {
        this.syncToken = syncToken;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getIpdns() {
        return ipdns;
    }

    public void setIpdns(String ipdns) {
        this.ipdns = ipdns;
    }

    public String getPorta() {
        return porta;
    }

    public void setPorta(String porta) {
        this.porta = porta;
    }

    public String getConta() {
        return conta;
    }

    public void setConta(String conta) {
        this.conta = conta;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public Perfil getPerfil() {
        return perfil;
    }

    public void setPerfil(Perfil perfil) {
        this.perfil = perfil;
    }

    public int getModoAcesso() {
        return modoAcesso;
    }

    public void setModoAcesso(int modoAcesso) {
        this.modoAcesso = modoAcesso;
    }

    public String getMacCentral() {
        return macCentral;
    }

    public void setMacCentral(String macCentral) {
        this.macCentral = macCentral;
    }

    public String getSenhaDownload() {
        return senhaDownload;
    }

    public void setSenhaDownload(String senhaDownload) {
        this.senhaDownload = senhaDownload;
    }

    public int getBotaoPower() {
        return botaoPower;
    }

    public void setBotaoPower(int botaoPower) {
        this.botaoPower = botaoPower;
    }

    public boolean getPrimeiraConexao() {
        return primeiraConexao;
    }

    public void setPrimeiraConexao(boolean primeiraConexao) {
        this.primeiraConexao = primeiraConexao;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getComunicaCloud() {
        return comunicaCloud;
    }

    public void setComunicaCloud(int comunicaCloud) {
        this.comunicaCloud = comunicaCloud;
    }

    public int getMessagesHash() {
        return messagesHash;
    }

    public void setMessagesHash(int messagesHash) {
        this.messagesHash = messagesHash;
    }

    public char getModoConexao() {
        return modoConexao;
    }

    public void setModoConexao(char modoConexao) {
        this.modoConexao = modoConexao;
    }

    public String getNamePartA () {
        return namePartA;
    }

    public void setNamePartA (String namePartA) {
        this.namePartA = namePartA;
    }

    public String getNamePartB () {
        return namePartB;
    }

    public void setNamePartB (String namePartB) {
        this.namePartB = namePartB;
    }

    public String getNamePartC () {
        return namePartC;
    }

    public void setNamePartC (String namePartC) {
        this.namePartC = namePartC;
    }

    public String getNamePartD () {
        return namePartD;
    }

    public void setNamePartD (String namePartD) {
        this.namePartD = namePartD;
    }

    public boolean getUsarPartA () {
        return usarPartA;
    }

    public void setUsarPartA (boolean usarPartA) {
        this.usarPartA = usarPartA;
    }

    public boolean getUsarPartB () {
        return usarPartB;
    }

    public void setUsarPartB (boolean usarPartB) {
        this.usarPartB = usarPartB;
    }

    public boolean getUsarPartC () {
        return usarPartC;
    }

    public void setUsarPartC (boolean usarPartC) {
        this.usarPartC = usarPartC;
    }

    public boolean getUsarPartD () {
        return usarPartD;
    }

    public void setUsarPartD (boolean usarPartD) {
        this.usarPartD = usarPartD;
    }

    public int getModelId () {
        return modelId;
    }

    public void setModelId (int modelId) {
        this.modelId = modelId;
    }

    public String getReceiverIdentification () {
        return receiverIdentification;
    }

    public void setReceiverIdentification (String receiverIdentification) {
        this.receiverIdentification = receiverIdentification;
    }

    public boolean isSavePassword () {
        return savePassword;
    }

    public void setSavePassword (boolean savePassword) {
        this.savePassword = savePassword;
    }

    public int getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(int firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }
}
