package br.com.quatetor.v2.paineis;

import android.content.Context;
import android.util.Log;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.adapter.ZonaAdapter;
import br.com.quatetor.v2.bean.Pgm;
import br.com.quatetor.v2.bean.Problema;
import br.com.quatetor.v2.bean.Zona;
import br.com.quatetor.v2.dao.PgmDAO;
import br.com.quatetor.v2.dao.ZonaDAO;
import br.com.quatetor.v2.protocolo.ProtocoloReceptorIP;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.util.Util;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Status parser and command builder for this panel model. Every reply field is treated as an
 * eight-character binary string, so charAt(0) is the most significant bit and charAt(7) the least.
 * The "bit 7" notes in this file count string positions, not bit weights.
 */
public class Anm24Net extends Painel {

	private static final long serialVersionUID = 1L;
	private static final int CMD_STATUS = 0x5A;
	public static final int INDEX_BATTERY = 32;
	
	public final String TAG = this.getClass().getSimpleName();
	private static final String FLAG = "Anm24Net";
	
	public Anm24Net() {
		super();
	}

	/**
	 * The zone counters are cleared before asking for status, so the totals read zero if the reply
	 * is never parsed. updateZones resets them again when parsing succeeds.
	 */
	@Override
	public List<String> getStatus(SocketController socket) throws Exception {
		
		// Reinicia valores zerado
				totalZonaAberta = 0;
				totalZonaFechada = 0;
				totalZonaDisparada = 0;
				totalZonaAnulada = 0;
		
		// The single status byte is framed with the receptor's password, and the returned list is
		// the reply that updateStatusAttributes reads.
		return socket.sendCommand(new ProtocoloReceptorIP().montaMyHome(new int[] { CMD_STATUS }, getReceptor().getSenha()));
	}

	/**
	 * Fills this panel from a status reply and always returns this. On any exception the error is
	 * logged, commandError is set to true, and only the fields set before the failing step change.
	 * Otherwise commandError is set to false.
	 */
	@Override
	public Painel updateStatusAttributes(List<String> response, Context context, boolean zeroedZones) {
		Boolean commandError = false;
		this.setCommandError(commandError);

		try {

			// Field 1 is read before the size check runs, so a reply with fewer than two fields
			// throws here and is caught below. The reads that follow go up to field 43. A shorter
			// reply throws at the first read past its end and is caught the same way.
			if (response.get(1).equals("11101001") && response.size() > 3) {

				// Altera a versão do Firmware
				this.setVersaoFirmware(new BigInteger(response.get(21), 2).intValue());

				// verifica se a central esta particionado <>=0
				this.partitionedPanel = response.get(22).charAt(7) == '1' ? true: false;
				Log.i(FLAG, "particionada: " + this.partitionedPanel);

				// Se particao = A e A=1 então ativada indiferente da particao B
				if (response.get(23).charAt(7) == '1') // bit 7 do comsen 24h
					this.partitionAArmed = true;
				else
					this.partitionAArmed = false;
				Log.i(FLAG, "centralAtivaA: " + this.partitionAArmed);

				// Se B = 1 então ativada indiferente da particao A
				if (response.get(23).charAt(6) == '1') // bit 6 do comsen 24h
					this.partitionBArmed = true;
				else
					this.partitionBArmed = false;
				Log.i(FLAG, "centralAtivaB: " + this.partitionBArmed);

				// verifica se a sirene esta disparada
				this.sirenTriggered = response.get(39).charAt(5) == '1' ? true : false;
				Log.i(FLAG, "SireneDisparada: " + this.sirenTriggered);
				

				// The order matters when something fails. A throw in updatePgms, for example when
				// no PGM is stored, skips updateZones and updateProblems. The previous zones and
				// problems then stay in place.
				updateBatteryStatus(response);
				setPgms(updatePgms(context, (Painel)this, response));
				setZonas(updateZones(context, (Painel)this, response, zeroedZones)); 
				setProblemas(updateProblems(context, response, this.newMessages));

				this.setCommandError(commandError);

			}

			return this;

		} catch (Exception ex) {
			Log.e(TAG, String.valueOf(ex.getMessage()), ex);
			this.setCommandError(true);
			return this;
		}

	}

	/**
	 * Copies five bits of field 32, starting at the least significant end. Position 7 goes to
	 * envoltorio, positions 6, 5 and 4 go to the three levels, and position 3 goes to
	 * envoltorioPisc.
	 */
	@Override
	public void updateBatteryStatus(List<String> response) {
		 envoltorio = response.get(INDEX_BATTERY).charAt(7);
		 primeiroNivel =  response.get(INDEX_BATTERY).charAt(6);
		 segundoNivel =  response.get(INDEX_BATTERY).charAt(5);
		 terceiroNivel =  response.get(INDEX_BATTERY).charAt(4);
		 envoltorioPisc =  response.get(INDEX_BATTERY).charAt(3);
	}

	/**
	 * Builds the bypass command from the zones selected in ZonaAdapter: opcode 0x42 followed by
	 * three bytes covering zones 1 to 24. Each byte is built by prepending, so the lowest zone of
	 * each group of eight lands in the least significant bit. Example: selecting zones 1 and 3
	 * gives a first byte of 00000101, which is 5. Zone 9 alone gives a second byte of 1. The
	 * ativar flag is not read.
	 */
	@Override
	public int[] getByPassCommand(boolean ativar) {
		List<String> lstBanco = new ArrayList<String>();
		String bynario = "";
		int cont = 1;

		for (int i = 1; i <= 24; i++) {

			bynario = ((ZonaAdapter.zonasSelecionadas.containsKey(i)) ? '1' : '0') + bynario;

			// cont runs from 1 to 8 and is set to 0 just before the increment. A byte is therefore
			// closed after zones 8, 16 and 24, and lstBanco always ends with exactly three
			// entries.
			if (cont == 8) {
				lstBanco.add(bynario);

				cont = 0;
				bynario = "";
			}

			cont++;
		}

		// Retorno do metodo em DEC
		int[] command = {0x42, Integer.parseInt(lstBanco.get(0), 2), Integer.parseInt(lstBanco.get(1), 2), Integer.parseInt(lstBanco.get(2), 2)};

		// The static selection and last-status maps are cleared once the command is built. A
		// second call with no new selection therefore produces three zero bytes.
		ZonaAdapter.zonasSelecionadas.clear();
		ZonaAdapter.ultimoStatus.clear();

		return command;
	}

	// Atualiza o estado das zonas
	public List<Zona> updateZones(Context context, Painel panel, List<String> response, Boolean zeroedZones) {
		// Counters and bit strings are rebuilt from scratch on every call. Fields 2–7 feed
		// zonaAberta, fields 8–13 feed zonaViolada and fields 14–19 feed zonaAnulada. Each field
		// is prepended, so the first field of each group ends up as the rightmost eight
		// characters.
		totalZonaAberta = 0;
		totalZonaFechada = 0;
		totalZonaDisparada = 0;
		totalZonaAnulada = 0;
		zonaAberta = "";
		zonaViolada = "";
		zonaAnulada = "";

		// pegando os status atuais das zonas
		for (int i = 1; i <= 18; i++) {
			if (i <= 6)
				zonaAberta = Util.removerLixoCampo(response.get(i + 1)) + zonaAberta;
			else if (i >= 7 && i <= 12)
				zonaViolada = Util.removerLixoCampo(response.get(i + 1)) + zonaViolada;
			else if (i >= 13 && i <= 18)
				zonaAnulada = Util.removerLixoCampo(response.get(i + 1)) + zonaAnulada;

		}

		ZonaDAO daoZ = new ZonaDAO(context);

		// With zeroedZones the panel's own list is updated in place. Otherwise a fresh list for
		// this receptor is loaded from the database. Either list must hold at least 24 zones.
		List<Zona> zonas = panel.getZonas();
		
		if (!zeroedZones)
			zonas = daoZ.getZonasByReceptor(panel.getReceptor().getId());

		// conferindo a atual situacao de cada zona
		int j = 24;
		// Zone i is read at position 47 - i. With eight-character fields this is bit i % 8 of
		// field 2 + i / 8 for zonaAberta, and the same bit of fields 8 + and 14 + for the other
		// two strings. Example: zone 0 is the least significant bit of field 2, zone 8 that of
		// field 3, and zone 23 the most significant bit of field 4. Only the first three fields of
		// each group are used.
		boolean fechada = true;
		for (int i = 23; i >= 0; i--) {

				// Status 2 is the default and means closed; 1 is open, 3 is violated and 0 is
				// bypassed. A bypassed zone ignores its open and violated bits.
				zonas.get(i).setStatus(2);

				if (zonaAnulada.charAt(j) == '0') { // 1 = anulada
					
					// ZONA ABERTA ou em alerta (1)
					if (zonaAberta.charAt(j) == '1') {
						zonas.get(i).setStatus(1);
						totalZonaAberta++;
						fechada = false;
					}

					// ZONA VIOLADA ou disparada (1)
					if (zonaViolada.charAt(j) == '1') {
						// The violated bit is checked after the open bit, so a zone with both bits
						// set ends as 3. That zone is still counted in both totalZonaAberta and
						// totalZonaDisparada.
						zonas.get(i).setStatus(3);
						totalZonaDisparada++;
						fechada = false;
					}
				} else {
					// ZONA ANULADA ou bypass
					zonas.get(i).setStatus(0);
					totalZonaAnulada++;
					fechada = false;
				}

				// Any open, violated or bypassed state clears fechada, and it is restored here.
				// totalZonaFechada therefore counts only zones with none of those bits set. The
				// four totals add up to 24, except that a zone both open and violated is counted
				// twice.
				if (fechada)
					totalZonaFechada++;
				 else
					fechada = true;

				j++;
		}

		return zonas;
	}

	// Atualiza o estado das PGM
	public List<Pgm> updatePgms(Context context, Painel panel, List<String> response) {
		
		// Keeps only the first stored PGM for this receptor, and an empty list throws at get(0).
		// Its on/off state comes from position 1 of field 39, the same field the siren bit is read
		// from. Protocol command 49 and the user flag are set again on every refresh.
		PgmDAO daoPgm = new PgmDAO(context);
		
		List<Pgm> pgms = daoPgm.getPgmsByReceptor(panel.getReceptor().getId());
		// mantem apenas a primeira PGM
		while(pgms.size() > 1)pgms.remove(1);

		pgms.get(0).setEnable((response.get(39).charAt(1) == '1') ? true
				: false);
		pgms.get(0).setProtocolCommand(49);
		pgms.get(0).setUserPgm(true);
		Log.i(FLAG, "pgms 1 = " + response.get(39));

		return pgms;

	}

	/**
	 * Complete arming requires both partitions to be armed.
	 */
	@Override
	public boolean isCompleteArmed() {
		return isPartitionAArmed() && isPartitionBArmed();
	}

	/**
	 * Partial arming is reported only when B is armed and A is not. A armed alone reports neither
	 * complete nor partial.
	 */
	@Override
	public boolean isPartialArmed() {
		return !isPartitionAArmed() && isPartitionBArmed();
	}
	
	/**
	 * Builds the problem list from fields 30–43. Fields 20 and 21 are parsed as numbers, and field
	 * 21 is the same field stored as the firmware version. Protocol 36 with field 21 at 96 or more
	 * selects the short list: new messages, mains failure, and low sensor battery for zones 05–32.
	 * Any other combination gives the full list, with low battery reported only up to zone 24.
	 * newMessages is reported only in the short list.
	 */
	static protected List<Problema> updateProblems(Context context, List<String> response, boolean newMessages){
		
		List<Problema> problemas = new ArrayList<Problema>();
		
		try {
			int versaoProtocolo = Integer.parseInt(response.get(20), 2);
			int alarmeXAT = Integer.parseInt(response.get(21), 2);

			if (versaoProtocolo == 36 && (alarmeXAT >= 96)) {

				if (newMessages) {
					problemas.add(new Problema(context.getString(R.string.msgNewMessages)));
				}

				if (response.get(30).charAt(7) == '1') // bit 30.7
				{
					problemas.add(new Problema(context.getString(R.string.msgFaltaRedeEletrica)));
				}

				// zonas com baixo nivel de bateria
				// bateria baixa em sensores de zonas 1/2/3/4
				// Não é possível detectar a zona em baixa, isto é apenas
				// informado que existem sensores com defeito.
				if (response.get(40).charAt(3) == '1') // bit 40.3
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona,"05")));
				}
				// For low sensor battery, zone n is bit (n - 1) % 8 of field 40 + (n - 1) / 8.
				// Example: zone 05 is position 3 of field 40, and zone 09 is position 7 of field
				// 41. The four positions of field 40 that would hold zones 1–4 are not read.
				if (response.get(40).charAt(2) == '1') // bit 40.2
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona,"06")));
				}
				if (response.get(40).charAt(1) == '1') // bit 40.1
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona,"07")));
				}
				if (response.get(40).charAt(0) == '1') // bit 40.0
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona,"08")));
				}
				if (response.get(41).charAt(7) == '1') // bit 41.7
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona,"09")));
				}
				if (response.get(41).charAt(6) == '1') // bit 41.6
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona,"10")));
				}
				if (response.get(41).charAt(5) == '1') // bit 41.5
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona,"11")));
				}
				if (response.get(41).charAt(4) == '1') // bit 41.4
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona,"12")));
				}
				if (response.get(41).charAt(3) == '1') // bit 41.3
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona,"13")));
				}
				if (response.get(41).charAt(2) == '1') // bit 41.2
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona,"14")));
				}
				if (response.get(41).charAt(1) == '1') // bit 41.1
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona,"15")));
				}
				if (response.get(41).charAt(0) == '1') // bit 41.0
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona,"16")));
				}
				if (response.get(42).charAt(7) == '1') // bit 42.7
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona,"17")));
				}
				if (response.get(42).charAt(6) == '1') // bit 42.6
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona,"18")));
				}
				if (response.get(42).charAt(5) == '1') // bit 42.5
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona,"19")));
				}
				if (response.get(42).charAt(4) == '1') // bit 42.4
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona,"20")));
				}
				if (response.get(42).charAt(3) == '1') // bit 42.3
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona,"21")));
				}
				if (response.get(42).charAt(2) == '1') // bit 42.2
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona,"22")));
				}
				if (response.get(42).charAt(1) == '1') // bit 42.1
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona,"23")));
				}
				if (response.get(42).charAt(0) == '1') // bit 42.0
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona,"24")));
				}
				if (response.get(43).charAt(7) == '1') // bit 43.7
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona,"25")));
				}
				if (response.get(43).charAt(6) == '1') // bit 43.6
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona,"26")));
				}
				if (response.get(43).charAt(5) == '1') // bit 43.5
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona,"27")));
				}
				if (response.get(43).charAt(4) == '1') // bit 43.4
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona,"28")));
				}
				if (response.get(43).charAt(3) == '1') // bit 43.3
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona,"29")));
				}
				if (response.get(43).charAt(2) == '1') // bit 43.2
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona,"30")));
				}
				if (response.get(43).charAt(1) == '1') // bit 43.1
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona,"31")));
				}
				if (response.get(43).charAt(0) == '1') // bit 43.0
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona,"32")));
				}
			}

			else {

				// Alerta de falta de rede eletrica
				if (response.get(30).charAt(7) == '1') // bit 30.7
				{
					problemas.add(new Problema(context.getString(R.string.msgFaltaRedeEletrica)));
				}
				// Alerta de bateria baixa
				if (response.get(30).charAt(6) == '1') // bit 30.6
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaBaixa)));
				}
				// Alerta de bateria ausente ou invertida

				if (response.get(30).charAt(5) == '1') // bit 30.5
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaAusenteOuInvertida)));
				}
				// Alerta de bateria em curto-circuito
				if (response.get(30).charAt(4) == '1') // bit 30.4
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaEmCurto)));
				}
				// Alerta de sobrecarga da saida auxiliar
				if (response.get(30).charAt(3) == '1') // bit 30.3
				{
					problemas.add(new Problema(context.getString(R.string.msgSobrecargaSaidaAuxiliar)));
				}
				// Alerta de mal contato ou tamper no teclado 1
				if (response.get(31).charAt(7) == '1') // bit 31.7
				{
					problemas.add(new Problema(context.getString(R.string.msgProblemaTeclado, "1")));
				}
				// Alerta de mal contato ou tamper no teclado 2
				if (response.get(31).charAt(6) == '1') // bit 31.6
				{
					problemas.add(new Problema(context.getString(R.string.msgProblemaTeclado, "2")));
				}
				// Alerta de mal contato ou tamper no teclado 3
				if (response.get(31).charAt(5) == '1') // bit 31.5
				{
					problemas.add(new Problema(context.getString(R.string.msgProblemaTeclado, "3")));
				}
				// Alerta de mal contato ou tamper no teclado 4
				if (response.get(31).charAt(4) == '1') // bit 31.4
				{
					problemas.add(new Problema(context.getString(R.string.msgProblemaTeclado, "4")));
				}
				// Alerta de mal contato ou tamper no receptor 1
				if (response.get(31).charAt(3) == '1') // bit 31.3
				{
					problemas.add(new Problema(context.getString(R.string.msgProblemaReceptor, "1")));
				}
				// Alerta de mal contato ou tamper no receptor 2
				if (response.get(31).charAt(2) == '1') // bit 31.2
				{
					problemas.add(new Problema(context.getString(R.string.msgProblemaReceptor, "2")));
				}
				// Alerta de mal contato ou tamper no receptor 3
				if (response.get(31).charAt(1) == '1') // bit 31.1
				{
					problemas.add(new Problema(context.getString(R.string.msgProblemaReceptor, "3")));
				}
				// Alerta de mal contato ou tamper no receptor 4
				if (response.get(31).charAt(0) == '1') // bit 31.0
				{
					problemas.add(new Problema(context.getString(R.string.msgProblemaReceptor, "4")));
				}
				// Alerta de tamper do teclado 1
				if (response.get(33).charAt(3) == '1') // bit 33.3
				{
					problemas.add(new Problema(context.getString(R.string.msgProblemaTamperTeclado, "1")));
				}

				// Alerta de tamper do teclado 2
				if (response.get(33).charAt(2) == '1') // bit 33.2
				{
					problemas.add(new Problema(context.getString(R.string.msgProblemaTamperTeclado, "2")));
				}

				// Alerta de tamper do teclado 3
				if (response.get(33).charAt(1) == '1') // bit 33.1
				{

					problemas.add(new Problema(context.getString(R.string.msgProblemaTamperTeclado, "3")));
				}

				// Alerta de tamper do teclado 4
				if (response.get(33).charAt(0) == '1') // bit 33.0
				{
					problemas.add(new Problema(context.getString(R.string.msgProblemaTamperTeclado, "4")));
				}

				// Alerta de corte no fio da sirene
				if (response.get(34).charAt(7) == '1') // bit 34.7
				{
					problemas.add(new Problema(context.getString(R.string.msgCorteFioSirene)));
				}

				// Alerta de curto no fio da sirene
				if (response.get(34).charAt(6) == '1') // bit 34.6
				{
					problemas.add(new Problema(context.getString(R.string.msgCurtoFioSirene)));
				}

				// Alerta de corte na linha telefonica
				if (response.get(34).charAt(5) == '1') // bit 34.5
				{
					problemas.add(new Problema(context.getString(R.string.msgCorteLinhaTelefonica)));
				}

				// Alerta de falha de comunicacao de eventos

				if (response.get(34).charAt(4) == '1') // bit 34.4
				{
					problemas.add(new Problema(context.getString(R.string.msgFalhaComunicarEvento)));
				}

				// tamper nas zonas
				// Alerta de tamper na zona 1
				if (response.get(35).charAt(7) == '1') // bit 35.7
				{
					problemas.add(new Problema(context.getString(R.string.msgTamperNaZona,"01")));
				}
				// Alerta de tamper na zona 2
				if (response.get(35).charAt(6) == '1') // bit 35.6
				{
					problemas.add(new Problema(context.getString(R.string.msgTamperNaZona,"02")));
				}
				// Alerta de tamper na zona 3
				if (response.get(35).charAt(5) == '1') // bit 35.5
				{
					problemas.add(new Problema(context.getString(R.string.msgTamperNaZona,"03")));
				}
				// Alerta de tamper na zona 4
				if (response.get(35).charAt(4) == '1') // bit 35.4
				{
					problemas.add(new Problema(context.getString(R.string.msgTamperNaZona,"04")));
				}
				// Alerta de tamper na zona 5
				if (response.get(35).charAt(3) == '1') // bit 35.3
				{
					problemas.add(new Problema(context.getString(R.string.msgTamperNaZona,"05")));
				}
				// Alerta de tamper na zona 6
				if (response.get(35).charAt(2) == '1') // bit 35.2
				{
					problemas.add(new Problema(context.getString(R.string.msgTamperNaZona,"06")));
				}
				// Alerta de tamper na zona 7
				if (response.get(35).charAt(1) == '1') // bit 35.1
				{
					problemas.add(new Problema(context.getString(R.string.msgTamperNaZona,"07")));
				}
				// Alerta de tamper na zona 8
				if (response.get(35).charAt(0) == '1') // bit 35.0
				{
					problemas.add(new Problema(context.getString(R.string.msgTamperNaZona,"08")));
				}
				// Alerta de tamper na zona 11
				if (response.get(36).charAt(7) == '1') // bit 36.7
				{
					problemas.add(new Problema(context.getString(R.string.msgTamperNaZona,"11")));
				}
				// Alerta de tamper na zona 12
				if (response.get(36).charAt(6) == '1') // bit 36.6
				{
					problemas.add(new Problema(context.getString(R.string.msgTamperNaZona,"12")));
				}
				// Alerta de tamper na zona 13
				if (response.get(36).charAt(5) == '1') // bit 36.5
				{
					problemas.add(new Problema(context.getString(R.string.msgTamperNaZona,"13")));
				}
				// Alerta de tamper na zona 14
				if (response.get(36).charAt(4) == '1') // bit 36.4
				{
					problemas.add(new Problema(context.getString(R.string.msgTamperNaZona,"14")));
				}
				// Alerta de tamper na zona 15
				if (response.get(36).charAt(3) == '1') // bit 36.3
				{
					problemas.add(new Problema(context.getString(R.string.msgTamperNaZona,"15")));
				}
				// Alerta de tamper na zona 16
				if (response.get(36).charAt(2) == '1') // bit 36.2
				{
					problemas.add(new Problema(context.getString(R.string.msgTamperNaZona,"16")));
				}
				
				// Alerta de tamper na zona 17
				if (response.get(36).charAt(1) == '1') // bit 36.1
				{
					problemas.add(new Problema(context.getString(R.string.msgTamperNaZona,"17")));
				}
				// Alerta de tamper na zona 18
				if (response.get(36).charAt(0) == '1') // bit 36.0
				{
					problemas.add(new Problema(context.getString(R.string.msgTamperNaZona,"18")));
				}

				// Zonas em curto circuito
				// Alerta de curto na zona 1
				if (response.get(37).charAt(7) == '1') // bit 37.7
				{
					problemas.add(new Problema(context.getString(R.string.msgCurtoNaZona,"1")));
				}
				// Alerta de curto na zona 2
				if (response.get(37).charAt(6) == '1') // bit 37.6
				{
					problemas.add(new Problema(context.getString(R.string.msgCurtoNaZona,"2")));
				}
				// Alerta de curto na zona 3
				if (response.get(37).charAt(5) == '1') // bit 37.5
				{
					problemas.add(new Problema(context.getString(R.string.msgCurtoNaZona,"3")));
				}
				// Alerta de curto na zona 4
				if (response.get(37).charAt(4) == '1') // bit 37.4
				{
					problemas.add(new Problema(context.getString(R.string.msgCurtoNaZona,"4")));
				}
				// Alerta de curto na zona 5
				if (response.get(37).charAt(3) == '1') // bit 37.3
				{
					problemas.add(new Problema(context.getString(R.string.msgCurtoNaZona,"5")));
				}
				// Alerta de curto na zona 6
				if (response.get(37).charAt(2) == '1') // bit 37.2
				{
					problemas.add(new Problema(context.getString(R.string.msgCurtoNaZona,"6")));
				}
				// Alerta de curto na zona 7
				if (response.get(37).charAt(1) == '1') // bit 37.1
				{
					problemas.add(new Problema(context.getString(R.string.msgCurtoNaZona,"7")));
				}
				// Alerta de curto na zona 8
				if (response.get(37).charAt(0) == '1') // bit 37.0
				{
					problemas.add(new Problema(context.getString(R.string.msgCurtoNaZona,"8")));
				}
				// Alerta de curto na zona 11
				if (response.get(38).charAt(7) == '1') // bit 38.7
				{
					problemas.add(new Problema(context.getString(R.string.msgCurtoNaZona,"11")));
				}
				// Alerta de curto na zona 12
				if (response.get(38).charAt(6) == '1') // bit 38.6
				{
					problemas.add(new Problema(context.getString(R.string.msgCurtoNaZona,"12")));
				}
				// Alerta de curto na zona 13
				if (response.get(38).charAt(5) == '1') // bit 38.5
				{
					problemas.add(new Problema(context.getString(R.string.msgCurtoNaZona,"13")));
				}
				// Alerta de curto na zona 14
				if (response.get(38).charAt(4) == '1') // bit 38.4
				{
					problemas.add(new Problema(context.getString(R.string.msgCurtoNaZona,"14")));
				}
				// Alerta de curto na zona 15
				if (response.get(38).charAt(3) == '1') // bit 38.3
				{
					problemas.add(new Problema(context.getString(R.string.msgCurtoNaZona,"15")));
				}
				// Alerta de curto na zona 16
				if (response.get(38).charAt(2) == '1') // bit 38.2
				{
					problemas.add(new Problema(context.getString(R.string.msgCurtoNaZona,"16")));
				}
				// Alerta de curto na zona 17
				if (response.get(38).charAt(1) == '1') // bit 38.1
				{
					problemas.add(new Problema(context.getString(R.string.msgCurtoNaZona,"17")));
				}
				
				// Alerta de curto na zona 18
				if (response.get(38).charAt(0) == '1') // bit 38.0
				{
					problemas.add(new Problema(context.getString(R.string.msgCurtoNaZona,"18")));
				}
				
				// zonas com baixo nivel de bateria
				// bateria baixa em sensores de zonas 1/2/3/4
				// Não é possível detectar a zona em baixa, isto é apenas
				// informado que existem sensores com defeito.
				if (response.get(40).charAt(3) == '1') // bit 40.3
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona,"05")));
				}
				if (response.get(40).charAt(2) == '1') // bit 40.2
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona,"06")));
				}
				if (response.get(40).charAt(1) == '1') // bit 40.1
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona,"07")));
				}
				if (response.get(40).charAt(0) == '1') // bit 40.0
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona,"08")));
				}
				if (response.get(41).charAt(7) == '1') // bit 41.7
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona,"09")));
				}
				if (response.get(41).charAt(6) == '1') // bit 41.6
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona,"10")));
				}
				if (response.get(41).charAt(5) == '1') // bit 41.5
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona,"11")));
				}
				if (response.get(41).charAt(4) == '1') // bit 41.4
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona,"12")));
				}
				if (response.get(41).charAt(3) == '1') // bit 41.3
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona,"13")));
				}
				if (response.get(41).charAt(2) == '1') // bit 41.2
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona,"14")));
				}
				if (response.get(41).charAt(1) == '1') // bit 41.1
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona,"15")));
				}
				if (response.get(41).charAt(0) == '1') // bit 41.0
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona,"16")));
				}
				if (response.get(42).charAt(7) == '1') // bit 42.7
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona,"17")));
				}
				if (response.get(42).charAt(6) == '1') // bit 42.6
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona,"18")));
				}
				if (response.get(42).charAt(5) == '1') // bit 42.5
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona,"19")));
				}
				if (response.get(42).charAt(4) == '1') // bit 42.4
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona,"20")));
				}
				if (response.get(42).charAt(3) == '1') // bit 42.3
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona,"21")));
				}
				if (response.get(42).charAt(2) == '1') // bit 42.2
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona,"22")));
				}
				if (response.get(42).charAt(1) == '1') // bit 42.1
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona,"23")));
				}
				if (response.get(42).charAt(0) == '1') // bit 42.0
				{
					problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona,"24")));
				}
			}
		} catch (Exception e) {
			// Any failure here, such as a short reply or a non-binary field, returns the problems
			// collected up to that point instead of propagating the exception.
			e.printStackTrace(); 
		}
		
		
		
		return problemas;
	}
	
	@Override
	public int[] getComandoDesativarCentral() { 
		return new int[] { 0x44, 0x41 };
	}
	
	/**
	 * Event buffer index request. It holds two command bytes, the address from srcId, and a length
	 * of 3. That length covers the command id 0x30 and its two data bytes. A checksum over the
	 * nine bytes before it comes last. Adding data bytes requires changing LEN LL to match.
	 */
	@Override
	public int[] getEventBufferIndexCommand() {
		
		List<Integer> command = new ArrayList<Integer>();

		command.add(0x00);			// CMD HH
		command.add(0x00);			// CMD LL
		command.add(Integer.valueOf(srcId[0]));		// ADR HH
		command.add(Integer.valueOf(srcId[1]));		// ADR LL  
		command.add(0x00);			// LEN HH  
		command.add(0x03);			// LEN LL  
		command.add(0x30);			// CMD ID
		command.add(0x03);			// DAT 
		command.add(0x00);
		// This step must stay last, because the checksum covers every byte already in the list and
		// is appended after them.
		int checksum = checkSum(command);
		command.add(checksum);

		int[] comando = new int[command.size()];
		for (int i = 0; i < command.size(); i++) {
			comando[i] = command.get(i);
		}

		return comando;
	}

	
}
