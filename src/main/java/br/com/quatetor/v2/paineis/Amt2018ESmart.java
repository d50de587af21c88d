package br.com.quatetor.v2.paineis;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.adapter.ZonaAdapter;
import br.com.quatetor.v2.adapter.ZonesAdapter;
import br.com.quatetor.v2.bean.Particao;
import br.com.quatetor.v2.bean.Pgm;
import br.com.quatetor.v2.bean.Problema;
import br.com.quatetor.v2.bean.Receptor;
import br.com.quatetor.v2.bean.StatusCategory;
import br.com.quatetor.v2.bean.StatusItem;
import br.com.quatetor.v2.bean.Zona;
import br.com.quatetor.v2.dao.ParticaoDAO;
import br.com.quatetor.v2.dao.PgmDAO;
import br.com.quatetor.v2.dao.ReceptorDAO;
import br.com.quatetor.v2.dao.ZonaDAO;
import br.com.quatetor.v2.protocolo.ProtocoloReceptorIP;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.util.Constantes;
import br.com.quatetor.v2.util.Util;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class Amt2018ESmart extends Painel {
    protected static final int BUFFER_EVENTS = 16384;
    protected static final int EVENTS_POINTER_INDEX = 28446;
    protected static final int INDEX_USER_PARTITION_PERMISSION = 95;
    protected static final int INDEX_ZONE_TAMPER = 70;
    protected static final int INDEX_ZONE_TYPE = 135;
    protected static final int INDEX_ZONE_WIRELESS_DEVICE = 64;
    protected static final int INDEX_BATTERY = 32;
    protected static final int INDEX_ZONE_IN_SHORT = 76;
    protected static final int INDEX_ZONE_BATTERY = 82;
    protected static final int INDEX_ZONE_SUPERVISION_MODE = 132;
    protected static final int INDEX_ZONE_SUPERVISION_FAILURE = 97;
    protected static final int INDEX_ZONE_DEVICE_SIGNAL = 108;
    protected static final int INDEX_ZONE_DEVICE_MODEL = 100;
    protected static final int INDEX_XG_MODULE = 164;
    protected static final int INDEX_XG_MODULE_TYPE = 165;
    protected static final int INDEX_PHONE_CARRIER = 168;
    protected static final int INDEX_CHIP_ID = 169;
    protected static final int INDEX_IMEI = 189;
    protected static final int CMD_STATUS = 0x5d;

    protected static final int INDEX_PHONE_NETWORK = 136; //Campo com informação de 4g / 3g ou 2g
    protected static final int INDEX_CONNEXIONS_STATUS = 137; // Campo com status de IP e dominios (Online/Offline)
    protected static final int INDEX_IP = 138;//4 Registradores, cada um endereço referente aos octetos do IP
    protected static final int INDEX_MASK = 142;//4 Registradores, cada um endereço referente aos octetos do mascara de subrede
    protected static final int INDEX_GATEWAY = 146;//4 Registradores, cada um endereço referente aos octetos do gateway
    protected static final int INDEX_DNS_1 = 150;//4 Registradores, cada um endereço referente aos octetos do DNS 1
    protected static final int INDEX_DNS_2 = 154;//4 Registradores, cada um endereço referente aos octetos do DNS 2
    protected static final int INDEX_MAC = 158;//6 Registradores, cada um endereço referente aos octetos do MAC

    private static final long serialVersionUID = 1L;
    private final String TAG = this.getClass().getSimpleName();
    private static final String FLAG = "Amt2018ESmart";
    private final int[] mCommandReadEeprom = new int[]{0x5c};

    @Override
    public List<String> getStatus(SocketController socketController) throws Exception {
        totalZonaAberta = 0;
        totalZonaFechada = 0;
        totalZonaDisparada = 0;
        totalZonaAnulada = 0;

        final int[] lCmdDados = new int[]{CMD_STATUS};
        return socketController.sendCommand(new ProtocoloReceptorIP().montaMyHome(lCmdDados, this.getReceptor().getSenha()));
    }


    @Override
    public Painel updateStatusAttributes(List<String> resposta, Context ctx, boolean refresh) {
        Boolean tempBoolean = false;
        setCommandError(tempBoolean);
        try {
            if (resposta.get(1).equals("11101001") && resposta.size() > 3) {
                setVersaoFirmware(new BigInteger(resposta.get(21), 2).intValue());

                /** Índice 22, correspondente a bit 7 é particionado ou nao	 */
                this.partitionedPanel = resposta.get(22).charAt(7) == '1';
                Log.d(TAG, "particionada: " + this.partitionedPanel);

                /** Atribui se partição A está armada ao atributo centralAtivaA.
                 * */
                {
                    partitionAArmed = resposta.get(23).charAt(7) == '1';
                    stayAArmed = resposta.get(94).charAt(7) == '1';

                    Log.d(TAG, "centralAtivaA: " + partitionAArmed + " - Stay: " + stayAArmed);
                }

                /** Atribui se partição B está armada ao atributo centralAtivaB.
                 * */
                {
                    partitionBArmed = resposta.get(23).charAt(6) == '1';
                    stayBArmed = resposta.get(94).charAt(6) == '1';
                    Log.d(TAG, "centralAtivaB: " + partitionBArmed + " - Stay: " + stayBArmed);
                }

                /** Índice 39, correspondente a bit 5 para ter sido disparado	 */
                if (ignoreAlarmTriggered) {
                    ignoreAlarmTriggered = false;
                    sirenTriggered = false;
                } else {
                    sirenTriggered = resposta.get(39).charAt(5) == '1';
                }
                Log.i(TAG, "SireneDisparada: " + sirenTriggered);


                /*salva os valores de bateria*/
                updateBatteryStatus(resposta);

                /** Processa as saídas e salva o valor ao atributo pgms	 */
                setPgms(updatePgms(ctx, getReceptor().getId(), resposta));

                /** Processa as zonas e salva o valor ao atributo zonas	 */
                setZonas(updateZones(ctx, this, resposta, refresh));

                /** Processa as zonas habilitadas e salva o valor ao atributo enabledZonesList	 */
                setEnabledZonesList(updateEnabledZonesList(getZonas()));

                /** Atribui o novo código hash ao atributo messageHashCode.
                 * */
                updateMessagesHash(resposta.get(35), ctx);


                /** Monta a lista de problemas a partir dos bits de status	 */
                setProblemas(updateProblems(ctx, resposta, newMessages));

                /** Monta as partições do equipamento	 */
                setParticoes(updatePartitions(resposta, ctx));

                if (resposta.size() > 135) {
                    setPanelGeneralStatusList(updateGeneralNetworkStatus(resposta, ctx));
                }

                setCommandError(tempBoolean);
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
            setCommandError(true);
        }
        return this;
    }


    @Override
    public void updateBatteryStatus(List<String> resposta) {

        /** Índice 32, correspondente a bit 7 */
        this.envoltorio = resposta.get(32).charAt(7);
        /** Índice 32, correspondente a bit 6 */
        this.primeiroNivel = resposta.get(32).charAt(6);
        /** Índice 32, correspondente a bit 5 */
        this.segundoNivel = resposta.get(32).charAt(5);
        /** Índice 32, correspondente a bit 4 */
        this.terceiroNivel = resposta.get(32).charAt(4);
        /** Índice 32, correspondente a bit 3 */
        this.envoltorioPisc = resposta.get(32).charAt(3);

    }

    protected List<Zona> updateEnabledZonesList(List<Zona> zonasStatusList) {
        List<Zona> resultList;
        if (Util.getSdkLevel() >= Build.VERSION_CODES.N) {
            resultList = zonasStatusList.stream().filter(Zona::isEnabled).collect(Collectors.toList());
            return resultList;
        } else {
            resultList = new ArrayList<>();
            for (Zona zona : zonasStatusList) {
                if (zona.isEnabled()) resultList.add(zona);
            }
            return resultList;
        }
    }

    protected void updateMessagesHash(final String messagesHash, final Context ctx) {
        final ReceptorDAO dao = new ReceptorDAO(ctx);

        Receptor currentReceptor = dao.getById(getReceptor().getId());
        this.messageHashCode = messagesHash;

        if (currentReceptor.getMessagesHash() != Integer.parseInt(messagesHash, 2)) {
            newMessages = true;
        } else {
            newMessages = false;
        }
    }

    private List<Particao> updatePartitions(List<String> resposta, Context ctx) {
        String zona_tmp_a = "";
        String zona_tmp_b = "";
        for (int i = 46, j = 52; i <= 51 && j <= 57; i++, j++) {
            zona_tmp_a = Util.removerLixoCampo(resposta.get(i)) + zona_tmp_a;
            zona_tmp_b = Util.removerLixoCampo(resposta.get(j)) + zona_tmp_b;
        }

        // Se não tiver nenhuma partição cadastrada, exibir somente as duas partições padrão
        List<Particao> listParticiones = new ArrayList<>();
        defineStay(resposta, zona_tmp_a, zona_tmp_b);


        if (this.getParticoes() != null) {

            for (int i = 0, z = 14; i < 2; i++, z--) {
                listParticiones.add(new Particao(i, (this.getParticoes().get(i).getDescricao() != null && !this.getParticoes().get(i).getDescricao().isEmpty() ? this.getParticoes().get(i).getDescricao() : (ctx.getString(R.string.lblPatitionEvents) + (i == 0 ? " A" : " B"))), resposta.get(95).charAt(7 - i), i == 0 ? this.partitionAstay : this.partitionBstay));

                /** Índice 95, bit da partição do usuário
                 @caso 0, o usuário não tem acesso à partição e o botão power é restringido
                 */
                if (resposta.size() > 95)
                    if (resposta.get(95).charAt(7 - i) == '0')
                        this.getReceptor().setBotaoPower(this.getReceptor().getBotaoPower() & z);

            }
        } else {
            // Particao A
            listParticiones.add(new Particao(0, (ctx.getString(R.string.lblPatitionEvents) + " A"), resposta.size() > 95 ? resposta.get(95).charAt(7) : '\u0001', this.partitionAstay));


            // Particao B
            listParticiones.add(new Particao(1, (ctx.getString(R.string.lblPatitionEvents) + " B"), resposta.size() > 95 ? resposta.get(95).charAt(6) : '\u0001', this.partitionBstay));

            {
                ParticaoDAO particaoDAO = new ParticaoDAO(ctx);
                for (Particao particao : listParticiones) {
                    try {
                        particao.setIdReceptor(this.getReceptor().getId());
                        particaoDAO.salvar(particao);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }

        }
        return listParticiones;
    }

    protected void defineStay(List<String> resposta, String zona_tmp_a, String zona_tmp_b) {
        /*Percorre a string binaria e verifica se zonaStay está ativa, se estiver verificar se o mesmo bit em
        zona_tmp_a ou zona_tmp_b está, caso nao esteja nem em A nem em B é o valor é atribuido ao Stay*/
        for (int i = 0; i < 48; i++) {
            if (zona_tmp_a.charAt(i) == '1' && this.zonaStay.charAt(i) == '1') {
                this.partitionAstay = true;
                if (resposta.size() > 95)
                    this.partitionAstay = resposta.get(95).charAt(7) == '1';
            }

            if (zona_tmp_b.charAt(i) == '1' && this.zonaStay.charAt(i) == '1') {
                this.partitionBstay = true;
                if (resposta.size() > 95)
                    this.partitionBstay = resposta.get(95).charAt(6) == '1';
            }

            if (this.zonaStay.charAt(i) == '1') {
                if ((this.zonaStay.charAt(i) != zona_tmp_a.charAt(i)) && (this.zonaStay.charAt(i) != zona_tmp_b.charAt(i))) {
                    this.stay = true;
                    continue;
                }
                continue;
            }
        }

        if (!this.stay) this.stay = this.partitionAstay && this.partitionBstay;
    }

    protected List<Zona> updateZones(Context ctx, Painel painel, List<String> resposta, Boolean newMessages) {
        totalZonaAberta = 0;
        totalZonaFechada = 0;
        totalZonaDisparada = 0;
        totalZonaAnulada = 0;
        zonaAberta = "";
        zonaAnulada = "";
        zonaViolada = "";
        zonaStay = "";
        enabledZones = "";


        for (int i = 1; i <= 18; i++) {

            if (i <= 6) {
                zonaAberta = Util.removerLixoCampo(resposta.get(i + 1)) + zonaAberta;
                continue;
            }
            if (i >= 7 && i <= 12) {
                zonaViolada = Util.removerLixoCampo(resposta.get(i + 1)) + zonaViolada;
                continue;
            }
            if (i >= 13 && i <= 18) {
                zonaAnulada = Util.removerLixoCampo(resposta.get(i + 1)) + zonaAnulada;
            }
        }
        for (int i = 58; i <= 63; i++) {
            zonaStay = Util.removerLixoCampo(resposta.get(i)) + zonaStay;
        }
        //proxima linha é o range de bytes que as zonas habilitadas estão gravadas
        for (int i = 40; i <= 45; i++) {
            enabledZones = Util.removerLixoCampo(resposta.get(i)) + enabledZones;
        }


        /**
         * Atribui os status das zonas por zonaAberta ou
         * zonaDisparada.
         */
        ZonaDAO zonaDAO;
        zonaDAO = new ZonaDAO(ctx);
        List<Zona> zonaList = updateZonesPrimaryStatus(ctx, painel, zonaDAO.getZonasByReceptor(painel.getReceptor().getId()));


        /**
         * Atribui os status das zonas/dispositivos (Sem fio ou em curto).
         */
        if (getVersaoFirmware() >= 0x22) updateZonesDevicesStatus(resposta, zonaList, ctx);

        return zonaList;
    }

    protected List<Zona> updateZonesPrimaryStatus(Context ctx, Painel painel, List<Zona> zonaList) {
        String labelList;
        boolean ignorarZonaAberta = true;

        /**Percorre as zonas e verifica se estão fechadas, abertas ou anuladas e muda status de acordo*/
        for (int i = 0, j = 47; i <= 47; j--, i++) {
            zonaList.get(j).setEnabled(enabledZones.charAt(i) == '1');
            /*Zona fechada*/
            zonaList.get(j).setStatus(2);

             /*Verifica o bit que define se a zona esta em Stay*/
            if (zonaStay.charAt(j) == '1')
                zonaList.get(i).setZoneStay(true);

            if (zonaAnulada.charAt(i) == '0') {
                if (zonaAberta.charAt(i) == '1') {
                    /*Zona está aberta*/
                    zonaList.get(j).setStatus(1);
                    zonaList.get(j).setZoneOpen(zonaAberta.charAt(i));
                    totalZonaAberta++;
                    ignorarZonaAberta = false;
                }
                if (zonaViolada.charAt(i) == '1') {
                    /*Zona disparada*/
                    zonaList.get(j).setStatus(3);
                    zonaList.get(j).setZoneAlarm(zonaViolada.charAt(i));
                    totalZonaDisparada++;
                    ignorarZonaAberta = false;
                }
            } else if (zonaAnulada.charAt(i) == '1') {
                zonaList.get(j).setStatus(0);
                zonaList.get(j).setZoneBypass(zonaAnulada.charAt(i));
                //Zona está anulada
                totalZonaAnulada++;
                ignorarZonaAberta = false;
            }
            if (ignorarZonaAberta) totalZonaFechada++;
            else ignorarZonaAberta = true;
        }

        //Para o caso de não ter Zonas em Stay, atribui false para todos
        if (!zonaStay.contains("1")) {
            this.stay = false;
            this.partitionAstay = false;
            this.partitionBstay = false;
        }

        /*Altera o label de alguns elementos, conforme informação retornada do banco*/
        List<Zona> zonas = new ZonaDAO(ctx).getZonasByReceptor(painel.getReceptor().getId());
        if (zonas != null && !zonas.isEmpty()) {
            for (int i = 0; i < zonas.size(); i++) {
                labelList = zonas.get(i).getDescricao();
                zonaList.get(i).setDescricao(labelList);
            }
        }


        return zonaList;
    }

    protected void updateZonesDevicesStatus(List<String> resposta, List<Zona> zonaList, Context ctx) {

        /*Percorre as zonas e verifica as flags que indicam se são dispisitivos sem fio.*/

        zoneConectionType = Integer.parseInt(resposta.get(INDEX_ZONE_TYPE), 2);
        boolean isWirelessZoneIndex = false;
        int zoneWirelessIndex = 0;
        int zoneWirelessDataIndex = 0;
        int zoneByteIndex = 0;
        int zoneBitIndex = 7;

        for (Zona zona : zonaList) {
            List<StatusItem> statusItemList = new ArrayList<>();
            boolean zoneInShort = false;
            boolean isWirelessDevice = false;
            boolean hasSupervision = false, batteryOk = false, supervisionFailure = false, hasTamper = false, signalLEDModeIP = false;
            int signalLevel = 0;


            if ((zona.getIdZona() < 25) && (
                    zoneConectionType == 2 || zoneConectionType == 3 || zoneConectionType == 6 || zoneConectionType == 7)) {
                zoneInShort = resposta.get(INDEX_ZONE_IN_SHORT + zoneByteIndex).charAt(zoneBitIndex) == '1';
            }

            if (zona.getIdZona() >= 25) {
                isWirelessZoneIndex = true;
                isWirelessDevice = resposta.get(INDEX_ZONE_WIRELESS_DEVICE + zoneByteIndex).charAt(zoneBitIndex) == '1';
                if (isWirelessDevice) {
                    hasSupervision = resposta.get(INDEX_ZONE_SUPERVISION_MODE + zoneWirelessDataIndex).charAt(zoneBitIndex) == '1';
                    batteryOk = resposta.get(INDEX_ZONE_BATTERY + zoneWirelessDataIndex).charAt(zoneBitIndex) == '0';
                    if (hasSupervision) {
                        supervisionFailure = resposta.get(INDEX_ZONE_SUPERVISION_FAILURE + zoneWirelessDataIndex).charAt(zoneBitIndex) == '1';
                        signalLevel = (Integer.parseInt(resposta.get(INDEX_ZONE_DEVICE_SIGNAL + zoneWirelessIndex), 2)) * 10;
                        signalLEDModeIP = resposta.get(INDEX_ZONE_DEVICE_MODEL + zoneWirelessDataIndex).charAt(zoneBitIndex) == '1';
                    }
                }
                // Os bytes de dados sem fio só avançam ao fim de um byte de zonas sem fio
                if (zoneBitIndex == 0) zoneWirelessDataIndex++;
            }

            if (hasTamper = (
                    zoneConectionType == 1
                            || zoneConectionType == 3
                            || zoneConectionType == 5
                            || zoneConectionType == 6)
                    || zona.getIdZona() >= 25) {

                hasTamper = resposta.get(INDEX_ZONE_TAMPER + zoneByteIndex).charAt(zoneBitIndex) == '1';
            }


            if (zona.getIdZona() >= 25) {
                String title = ctx.getResources().getString(R.string.zone_wirelles_device_title);
                statusItemList.add(new StatusItem(title, ""));
            }


            if (hasSupervision) {
                if (signalLEDModeIP) {
                    String title = ctx.getResources().getString(R.string.zone_tamper_title);
                    String value = hasTamper ? ctx.getResources().getString(R.string.zone_tamper_opened) : ctx.getResources().getString(R.string.zone_tamper_closed);
                    statusItemList.add(new StatusItem(title, value));
                }
            }

            if ((zona.getIdZona() < 25) && (
                    zoneConectionType == 2 || zoneConectionType == 3 || zoneConectionType == 6 || zoneConectionType == 7)) {
                String title = ctx.getResources().getString(R.string.zone_short_circuit_title);
                String value = zoneInShort ? ctx.getResources().getString(R.string.zone_short_circuit_yes) : ctx.getResources().getString(R.string.zone_short_circuit_no);
                statusItemList.add(new StatusItem(title, value));
            }


            if (isWirelessZoneIndex & isWirelessDevice) {
                {
                    String title = ctx.getResources().getString(R.string.zone_battery_title);
                    String value = batteryOk ? ctx.getResources().getString(R.string.zone_ok) : ctx.getResources().getString(R.string.zone_battery_low);
                    statusItemList.add(new StatusItem(title, value));
                    title = ctx.getResources().getString(R.string.zone_mode_title);
                    value = hasSupervision ? ctx.getResources().getString(R.string.zone_mode_supervised) : ctx.getResources().getString(R.string.zone_mode_not_supervised);
                    statusItemList.add(new StatusItem(title, value));
                }
                if (hasSupervision) {
                    String title = ctx.getResources().getString(R.string.zone_supervision_title);
                    String value = supervisionFailure ? ctx.getResources().getString(R.string.zone_supervision_failure) : ctx.getResources().getString(R.string.zone_ok);
                    statusItemList.add(new StatusItem(title, value));

                    if (signalLevel > 1000) {
                        statusItemList.clear();
                        title = ctx.getResources().getString(R.string.zone_device_model_title);
                        value = ctx.getResources().getString(R.string.zone_device_model_ip_camera);
                        statusItemList.add(new StatusItem(title, value));
                    } else {
                        title = ctx.getResources().getString(R.string.zone_signal_level_title);
                        value = signalLevel + "%";
                        statusItemList.add(new StatusItem(title, value));

                        title = ctx.getResources().getString(R.string.zone_device_model_title);
                        value = signalLEDModeIP ? "IVP" : "XAS";
                        statusItemList.add(new StatusItem(title, value));
                    }
                }
            }

            zona.setZoneStatusList(statusItemList);

            zoneBitIndex--;
            if (zoneBitIndex < 0) {
                zoneByteIndex++;
                zoneBitIndex = 7;
            }

            if (isWirelessZoneIndex) zoneWirelessIndex++;
            isWirelessZoneIndex = false;

        }

    }

    protected List<StatusCategory> updateGeneralNetworkStatus(List<String> resposta, Context ctx) {
        List<StatusCategory> statusCategoryList = new ArrayList<>();
        List<StatusItem> statusItemList = new ArrayList<>();
        statusItemList.add(new StatusItem(ctx.getString(R.string.status_panel_model), Constantes.getNameByModelId(getReceptor().getModelId())));
        {
            int versaoFirmware = getVersaoFirmware();
            String version = Integer.toString((byte) ((versaoFirmware & 0x000000F0) >> 4)) + "." +
                    Integer.toString((byte) (versaoFirmware & 0x0000000F)) + ".0";
            statusItemList.add(new StatusItem(ctx.getString(R.string.status_firmware_version), version));
        }

        {
            String mac = parseMac(resposta, INDEX_MAC, INDEX_MAC + 6);
            statusItemList.add(new StatusItem("MAC", mac.toUpperCase()));
        }

        statusCategoryList.add(new StatusCategory(ctx.getString(R.string.status_general), statusItemList));

        //Monta os status dos periféricos
        {
            List<StatusItem> itemArrayList = new ArrayList<>();
            int phoneNetwork = Integer.parseInt(resposta.get(INDEX_PHONE_NETWORK), 2);
            if (phoneNetwork == 0) {
                itemArrayList.add(new StatusItem(ctx.getString(R.string.status_data_network), "GPRS"));
            } else if (phoneNetwork == 1) {
                itemArrayList.add(new StatusItem(ctx.getString(R.string.status_data_network), "3G"));
            } else {
                itemArrayList.add(new StatusItem(ctx.getString(R.string.status_data_network), "4G"));
            }

            itemArrayList.add(new StatusItem("IP 1 - Ethernet", resposta.get(INDEX_CONNEXIONS_STATUS).charAt(7) == '1' ? "Online" : "Offline"));
            itemArrayList.add(new StatusItem("IP 2 - Ethernet", resposta.get(INDEX_CONNEXIONS_STATUS).charAt(6) == '1' ? "Online" : "Offline"));
            itemArrayList.add(new StatusItem("Cloud - Ethernet", resposta.get(INDEX_CONNEXIONS_STATUS).charAt(5) == '1' ? "Online" : "Offline"));

            itemArrayList.add(new StatusItem("IP 1 - GPRS/3G/4G", resposta.get(INDEX_CONNEXIONS_STATUS).charAt(3) == '1' ? "Online" : "Offline"));
            itemArrayList.add(new StatusItem("IP 2 - GPRS/3G/4G", resposta.get(INDEX_CONNEXIONS_STATUS).charAt(2) == '1' ? "Online" : "Offline"));
            itemArrayList.add(new StatusItem("IP Cloud - GPRS/3G/4G", resposta.get(INDEX_CONNEXIONS_STATUS).charAt(1) == '1' ? "Online" : "Offline"));
            statusCategoryList.add(new StatusCategory(ctx.getString(R.string.status_connections), itemArrayList));
        }

        // Monta os status das configurações de rede
        {
            List<StatusItem> itemArrayList = new ArrayList<>();
            //região Endeço de IP
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                stringBuilder.append(Integer.parseInt(resposta.get(INDEX_IP + i), 2));
                if (i < 3) stringBuilder.append(".");
            }
            itemArrayList.add(new StatusItem(ctx.getString(R.string.status_ip_address), stringBuilder.toString()));
            stringBuilder.setLength(0);
            //endregion

            //região mascara de rede
            for (int i = 0; i < 4; i++) {
                stringBuilder.append(Integer.parseInt(resposta.get(INDEX_MASK + i), 2));
                if (i < 3) stringBuilder.append(".");
            }
            itemArrayList.add(new StatusItem(ctx.getString(R.string.status_network_mask), stringBuilder.toString()));
            stringBuilder.setLength(0);
            //endregion

            //região Gateway
            for (int i = 0; i < 4; i++) {
                stringBuilder.append(Integer.parseInt(resposta.get(INDEX_GATEWAY + i), 2));
                if (i < 3) stringBuilder.append(".");
            }
            itemArrayList.add(new StatusItem(ctx.getString(R.string.status_gateway), stringBuilder.toString()));
            stringBuilder.setLength(0);
            //endregion

            //região DNS 1
            for (int i = 0; i < 4; i++) {
                stringBuilder.append(Integer.parseInt(resposta.get(INDEX_DNS_1 + i), 2));
                if (i < 3) stringBuilder.append(".");
            }
            itemArrayList.add(new StatusItem("DNS 1", stringBuilder.toString()));
            stringBuilder.setLength(0);
            //endregion

            //região DNS 2
            for (int i = 0; i < 4; i++) {
                stringBuilder.append(Integer.parseInt(resposta.get(INDEX_DNS_2 + i), 2));
                if (i < 3) stringBuilder.append(".");
            }
            itemArrayList.add(new StatusItem("DNS 2", stringBuilder.toString()));
            stringBuilder.setLength(0);
            //endregion

            statusCategoryList.add(new StatusCategory(ctx.getString(R.string.status_network_adapter), itemArrayList));
        }
        // Monta os status dos módulos XG
        {
            List<StatusItem> itemArrayList = new ArrayList<>();
            int xgModule, xg3gModuleType;
            String phoneCarrier;
            xgModule = Integer.parseInt(resposta.get(INDEX_XG_MODULE), 2);
            itemArrayList.add(new StatusItem(ctx.getString(R.string.status_cellphone_module), xgModule == 0 ? ctx.getString(R.string.status_cellphone_module_absent) : ctx.getString(R.string.zone_wirelles_device_present)));
            if (xgModule == 1) {
                xg3gModuleType = Integer.parseInt(resposta.get(INDEX_XG_MODULE_TYPE), 2);
                String xgModuleType = xg3gModuleType == 1 ? "XG 2G" : xg3gModuleType == 2 ? "XG 3G" : xg3gModuleType == 3 ? "XG 4G" : ctx.getString(R.string.status_cellphone_module_absent);
                itemArrayList.add(new StatusItem(ctx.getString(R.string.status_cellphone_module_title), xgModuleType));

                // Qualidade sinal
                itemArrayList.add(new StatusItem(ctx.getString(R.string.status_signal_level), Integer.parseInt(resposta.get(0xa6), 2) + "%"));

                // Chip utilizado
                itemArrayList.add(new StatusItem(ctx.getString(R.string.status_chip_used), "Chip " + Integer.parseInt(resposta.get(0xa7), 2)));

                // Operadora
                int phoneCarrierVal = Integer.parseInt(resposta.get(INDEX_PHONE_CARRIER), 2);
                switch (phoneCarrierVal) {
                    case 0: {
                        phoneCarrier = "Claro";
                        break;
                    }
                    case 1: {
                        phoneCarrier = "Oi";
                        break;
                    }
                    case 2: {
                        phoneCarrier = "Tim";
                        break;
                    }
                    case 3: {
                        phoneCarrier = "Vivo";
                        break;
                    }
                    default: {
                        phoneCarrier = ctx.getString(R.string.status_unknown);
                    }
                }
                itemArrayList.add(new StatusItem(ctx.getString(R.string.status_cell_phone_carrier), phoneCarrier));

                // Chip ID
                StringBuilder chipId = new StringBuilder();
                for (int i = 0; i < 20; i++) {
                    chipId.append((char) (Integer.parseInt(resposta.get(INDEX_CHIP_ID + i), 2)));
                }
                itemArrayList.add(new StatusItem("Chip ID", chipId.toString()));

                // IMEI
                StringBuilder imei = new StringBuilder();
                for (int i = 0; i < 15; i++) {
                    imei.append((char) (Integer.parseInt(resposta.get(INDEX_IMEI + i), 2)));
                }
                itemArrayList.add(new StatusItem("IMEI", imei.toString()));
            }
            statusCategoryList.add(new StatusCategory(ctx.getString(R.string.status_xg_module), itemArrayList));
        }

        return statusCategoryList;
    }

    @Override
    public int[] getByPassCommand(List<Integer> zonasSelecionadas, ZonesAdapter zonaAdapter) {
        int[] cmdDados = new int[7];
        Map<Integer, Integer> zonasCheck = buildSelectedZonesMap(zonasSelecionadas, zonaAdapter);
        List<String> zonasAnular = new ArrayList<>();

        int count = 1;
        String zonas = "";
        for (Map.Entry<Integer, Integer> map : zonasCheck.entrySet()) {
            zonas = (map.getValue() == 1 ? '1' : '0') + zonas;
            if (count == 8) {
                zonasAnular.add(zonas);
                zonas = "";
                count = 0;
            }
            count++;
        }
        cmdDados[0] = 0x42;
        cmdDados[1] = Integer.parseInt(zonasAnular.get(0), 2);
        cmdDados[2] = Integer.parseInt(zonasAnular.get(1), 2);
        cmdDados[3] = Integer.parseInt(zonasAnular.get(2), 2);
        cmdDados[4] = Integer.parseInt(zonasAnular.get(3), 2);
        cmdDados[5] = Integer.parseInt(zonasAnular.get(4), 2);
        cmdDados[6] = Integer.parseInt(zonasAnular.get(5), 2);
        ZonaAdapter.zonasSelecionadas.clear();
        ZonaAdapter.ultimoStatus.clear();
        return cmdDados;
    }

    @Override
    public boolean isCompleteArmed() {
        return this.isPartitionAArmed() && this.isPartitionBArmed()
                && !isStayAArmed() && !isStayBArmed();
    }

    @Override
    public boolean isPartialArmed() {
        return (this.isPartitionAArmed() && !this.isPartitionBArmed())
                || (!this.isPartitionAArmed() && this.isPartitionBArmed()) || isArmedStay();
    }

    @Override
    public boolean isArmedStay() {
        return isStayAArmed() || isStayBArmed();
    }

    @Override
    public boolean isCompleteStayArmed() {
        return isStayAArmed() && isStayBArmed();
    }

    private Map<Integer, Integer> buildSelectedZonesMap(List<Integer> zonasSelecionadas, ZonesAdapter zonaAdapter) {
        Map<Integer, Integer> map = new HashMap<>();
        int qtdZonas = getZonas().size();
        for (int i = 0; i < qtdZonas; i++) {
            map.put(i + 1, 0);
        }

        for (Integer zona : zonasSelecionadas) {
            map.put((int) zonaAdapter.getItemId(zona), 1);
        }

        return map;
    }

    protected List<Pgm> updatePgms(Context ctx, int idReceptor, List<String> resposta) {

        PgmDAO pgmDAO = new PgmDAO(ctx);
        List<Pgm> pgmsByReceptor = pgmDAO.getPgmsByReceptor(this.getReceptor().getId());
        List<Pgm> userPgmList = new ArrayList<>();

        //Carrega o array de pgm's
        if (pgmsByReceptor.size() > 0) {
            String usrPermissionPgm;

            int j = 7, k = 1;
            int cmdOutros = 0x31;
            for (Pgm pgm : pgmsByReceptor) {
                if (resposta.size() > 96) {
                    usrPermissionPgm = resposta.get(96);
                    if (usrPermissionPgm.charAt(j) == '1') {
                        j--;
                        pgm.setEnable(resposta.get(39).charAt(k++) == '1');
                        pgm.setProtocolCommand(cmdOutros++);
                        pgm.setUserPgm(true);
                        userPgmList.add(pgm);
                    } else j--;
                } else {
                    pgm.setEnable(resposta.get(39).charAt(k++) == '1');
                    pgm.setProtocolCommand(cmdOutros++);
                    pgm.setUserPgm(true);
                    userPgmList.add(pgm);
                }
            }
        }
        return userPgmList;
    }

    protected static List<Problema> updateProblems(Context ctx, List<String> resposta, boolean newMessages) {
        List<Problema> problemas = new ArrayList<>();
        try {
            if (newMessages)
                problemas.add(new Problema(ctx.getString(R.string.msgNewMessages)));

            /** Índice 30, correspondente a bit 7 para falta energia elétrica */
            if (resposta.get(30).charAt(7) == '1') {
                problemas.add(new Problema(ctx.getString(R.string.msgFaltaRedeEletrica)));
            }
            /** Índice 30, correspondente a bit 6 para bateria baixa */
            if (resposta.get(30).charAt(6) == '1') {
                problemas.add(new Problema(ctx.getString(R.string.msgBateriaBaixa)));
            }
            /** Índice 30, correspondente a bit 5 para bateria ausente */
            if (resposta.get(30).charAt(5) == '1') {
                problemas.add(new Problema(ctx.getString(R.string.msgBateriaAusenteOuInvertida)));
            }
            /** Índice 30, correspondente a bit 4 para bateria em curto */
            if (resposta.get(30).charAt(4) == '1') {
                problemas.add(new Problema(ctx.getString(R.string.msgBateriaEmCurto)));
            }
            /** Índice 30, correspondente a bit 3 para saída auxiliar sobrecarregada */
            if (resposta.get(30).charAt(3) == '1') {
                problemas.add(new Problema(ctx.getString(R.string.msgSobrecargaSaidaAuxiliar)));
            }

            /** Índice 31, correspondente a bit 7 à 4 para problema no teclado */
            for (int i = 7, k = 1; i >= 4; i--, k++) {
                if (resposta.get(31).charAt(i) == '1') {
                    problemas.add(new Problema(ctx.getString(R.string.msgProblemaTeclado, k)));
                }
            }

            /** Índice 31, correspondente a bit 3 até 0 para problema no receptor */
            for (int i = 3, k = 1; i >= 0; i--, k++) {
                if (resposta.get(31).charAt(i) == '1') {
                    problemas.add(new Problema(ctx.getString(R.string.msgProblemaReceptor, k)));
                }
            }

            /** Índice 33, correspondente a bit 3, até 0 para tamper no teclado */
            for (int i = 3, k = 1; i >= 0; i--, k++) {
                if (resposta.get(33).charAt(i) == '1') {
                    problemas.add(new Problema(ctx.getString(R.string.msgProblemaTamperTeclado, k)));
                }
            }

            /** Índice 34, correspondente a bit 7 para corte no fio da sirene */
            if (resposta.get(34).charAt(7) == '1') {
                problemas.add(new Problema(ctx.getString(R.string.msgCorteFioSirene)));
            }
            /** Índice 34, correspondente a bit 6 para curto no fio da sirene */
            if (resposta.get(34).charAt(6) == '1') {
                problemas.add(new Problema(ctx.getString(R.string.msgCurtoFioSirene)));
            }
            /** Índice 34, correspondente a bit 5 para corte da linha telefônica */
            if (resposta.get(34).charAt(5) == '1') {
                problemas.add(new Problema(ctx.getString(R.string.msgCorteLinhaTelefonica)));
            }
            /** Índice 34, correspondente a bit 4 para falha ao comunicar evento */
            if (resposta.get(34).charAt(4) == '1') {
                problemas.add(new Problema(ctx.getString(R.string.msgFalhaComunicarEvento)));
            }
            /** Índice 70, correspondente a bit 7 até bit 0 para tamper na zona */

            for (int i = 70, j = 1; i <= 75; i++)
                for (int k = 7; k >= 0; j++, k--) {
                    if (resposta.get(i).charAt(k) == '1') {
                        problemas.add(new Problema(ctx.getString(R.string.msgTamperNaZona, j)));
                    }
                }

            /** Índice 76, correspondente a bit 7 até bit 0 para curto na zona */

            for (int i = 76, j = 1; i <= 81; i++)
                for (int k = 7; k >= 0; j++, k--) {
                    if (resposta.get(i).charAt(k) == '1') {
                        problemas.add(new Problema(ctx.getString(R.string.msgCurtoNaZona, j)));
                    }
                }
            /** Índice 82, correspondente a bit 7 até bit 0 para bateria baixa do sensor da zona */

            for (int i = 82, j = 1; i <= 87; i++)
                for (int k = 7; k >= 0; j++, k--) {
                    if (resposta.get(i).charAt(k) == '1') {
                        problemas.add(new Problema(ctx.getString(R.string.msgBateriaBaixaSensorDaZona, j)));
                    }
                }

        } catch (
                Exception e) {
            e.printStackTrace();
        }
        return problemas;
    }

    @Override
    public List<Zona> getZonesToDisplay() {
        return getEnabledZonesList();
    }

    @Override
    public int[] getCommandReadEeprom() {
        return mCommandReadEeprom;
    }

    @Override
    public int[] readEventsBuffer(int index) {
        byte byte_a, byte_b;
        int address = index * 8;
        final int IndexEsp = 16384 + address;

        final int[] lCmdDados = new int[4];
        lCmdDados[0] = getCommandReadEeprom()[0];

        byte_a = (byte) ((IndexEsp >> 8) & 0xff);

        byte_b = (byte) ((IndexEsp) & 0xff);


        lCmdDados[1] = byte_a;
        lCmdDados[2] = byte_b;
        lCmdDados[3] = 128;

        return lCmdDados;
    }

    @Override
    public int[] getEventBufferIndexCommand() {
        return new int[]{getCommandReadEeprom()[0], 0x6f, 0x1e, 0x01};
    }

    private String parseMac(List<String> resposta, int indexInicial, int indexFinal) {
        StringBuilder mac = new StringBuilder();

        for (int i = indexInicial; i < indexFinal; i++) {
            BigInteger big = new BigInteger(resposta.get(i), 2);
            String format = String.format("%2s", big.toString(16)).replace(' ', '0');
            mac.append(format);
            if (i < indexFinal - 1) mac.append(":");
        }

        return mac.toString().toUpperCase();
    }
}
