/*
 * Turns each character of a string into its hexadecimal code text, logging each value.
 */
package br.com.quatetor.v2.util;

import android.util.Log;

import java.io.Serializable;

public class ConvertToHexa implements Serializable {

	private static final long serialVersionUID = 265751827680965762L;

	public final String TAG = this.getClass().getSimpleName();

	public static String[] converterPraHexa(String mensagem) {
		String[] hexa = new String[mensagem.length()];
		int i = 0;
		try {
			char[] ch = mensagem.toCharArray();// transforma texto em vetor de
			// char
			for (char c : ch) {
				Log.i("RECEPTOR", "ConvertToHexa para hexa: " + Integer.toHexString(c));
				// There is no zero padding: 'A' gives "41" and a newline gives "a". A null message
				// throws at length(), before the try.
				hexa[i] = Integer.toHexString(c);
				i++;
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

		return hexa;
	}

}
