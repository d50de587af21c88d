/*
 * Builds the request that reads a block of panel memory at a given address and length, choosing
 * the command format from the panel type.
 */
package br.com.quatetor.v2.threads;

import br.com.quatetor.v2.exceptions.ConverterException;
import br.com.quatetor.v2.paineis.Amt2018ESmart;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.protocolo.ProtocoloReceptorIP;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.services.GetAndSendCommandService;

import java.util.ArrayList;
import java.util.List;

public class GetAndSendCommand2018Impl extends GetAndSendCommandService {

	public GetAndSendCommand2018Impl(SocketController socketController, Painel painel) {
		super(socketController, painel);
	}

	@Override
	public int[] getCommand(Painel painel, int byteAlto, int length) {
		if (painel instanceof Amt2018ESmart) {
			// The address is split into high and low bytes; for example, 0x5800 gives {0x5C, 0x58,
			// 0x00, length}. High bytes at or above 0x80 turn negative because of the byte cast.
			return new int[]{0x5C, (byte) (byteAlto >> 8 & 0xff), (byte) (byteAlto & 0xff), length};
		}

		// For any other panel, address and length are narrowed to short for the EEPROM read
		// command.
		return new ProtocoloReceptorIP().readEEPROM((short) byteAlto, (short) length);
	}

	@Override
	public List<String> convert(SocketController socketController, ArrayList<String> tempReponse) throws ConverterException {
		throw new ConverterException("deu ruim");
	}
}
