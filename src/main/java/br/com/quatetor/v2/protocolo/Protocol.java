package br.com.quatetor.v2.protocolo;

/**
 * Protocolo de conexão com o servidor de sincronismo.
 */
public interface Protocol {

    int[] mobileConectaServidor() throws UnsupportedOperationException;
}
