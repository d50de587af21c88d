package br.com.quatetor.v2.threads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import br.com.quatetor.v2.bean.Receptor;
import br.com.quatetor.v2.paineis.Amt8000;
import br.com.quatetor.v2.paineis.Amt8000Lite;
import br.com.quatetor.v2.paineis.Amt8000Pro;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.util.Util;
import br.com.quatetor.v2.view.LoginActivity;
import br.com.quatetor.v2.view.panel.EventsImageActivity;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Reads two event photos from an AMT 8000 panel packet by packet, decodes them into bitmaps and
 * opens EventsImageActivity.
 */
public class LerFotosEventos extends AsyncTask {

    public final String TAG = this.getClass().getSimpleName();
    private final SocketController socketController;
    private final Amt8000 painel;
    private final Context context;
    private final int positionEvento;
    private final Receptor receptor;
    private List<Bitmap> bmpList;
    private br.com.quatetor.v2.util.Progress progress;
    private final int indexEventoFoto;
    private int indiceBufferImagem;

    public LerFotosEventos(Context context, int indexEventoFoto, SocketController socketController, Amt8000 painel, int positionEvento, Receptor receptor){

        this.indexEventoFoto = indexEventoFoto;
        this.socketController = socketController;
        this.painel = painel;
        this.context = context;
        this.positionEvento = positionEvento;
        this.receptor = receptor;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // Image data starts at byte 14 of the receive buffer. It starts at 16 when isRecIpAmt8000
        // is set and the panel is neither Lite nor Pro.
        indiceBufferImagem = 14;
        if(LoginActivity.isRecIpAmt8000 && !(painel instanceof Amt8000Lite) && !(painel instanceof Amt8000Pro)) indiceBufferImagem = 16;
        this.bmpList = new LinkedList<>();

            montarImagemSensor(indexEventoFoto);
            br.com.quatetor.v2.util.Progress.progressDismiss();
            // context must be an Activity, since it is cast and finished after the intent starts.
            Intent intent = new Intent(context, EventsImageActivity.class);
            intent.putExtra("painel", painel);
            intent.putExtra("receptor", receptor);
            intent.putExtra("indexEvento", positionEvento);
            context.startActivity(intent);
            ((Activity) context).finish();

        return null;
    }

    private void montarImagemSensor(int index) {
        try {
            // The buffer is enlarged for photo packets and always set back to 255 in the finally
            // block.
            SocketController.BUFFER_SIZE = 1024;   // Setar o buffer de recebimento do socket de 1024 bytes buffer inicial 255

            if(Util.OPERACAO_CANCELADA_PELO_USUARIO)  // se operação cancelado então encerrar a tarefa
                return;

            int id_a = 0;   // id_a = índice da imagem solicitada
            int seqPacote = 1; // sequência do pacote solicitado da imagem atual

            // Indica falha na leitura; a execução é encerrada sem montar a imagem
            boolean pulaLinha = false;

            // The event index is split into high and low parts: 300 becomes {1, 44}.
            int[] verificaEventos = new int[2];
            if (index < 256) {
                verificaEventos[0] = 0;
                verificaEventos[1] = index;
            } else {
                verificaEventos[0] = 1;
                verificaEventos[1] = index - 256;
            }

            List<Byte> arquivo = new ArrayList<>(); // Irá receber a parte dos dados do aquivo do sensor

            // Em caso de exceção, a leitura é encerrada
            while (id_a < 2) {
                // An exception ends the read, and no further packet is requested.
                try {
                    List<String> dados;
                    // Amt 8000 Lite e Pro recebem o pacote sem conversão
                    if(painel instanceof Amt8000Lite || painel instanceof Amt8000Pro)
                        dados = socketController.sendCommand(painel.comandSolicitacaoFoto(verificaEventos, id_a, seqPacote));
                        // Demais modelos precisam converter o pacote
                    else dados = socketController.convertToProtocoloAmt8000(socketController.sendCommand(painel.comandSolicitacaoFoto(verificaEventos, id_a, seqPacote)));

                    // Checar por NAK dependendo dos valores dos bytes
                    if (!isACK(dados.get(6), dados.get(7))) {
                        // A NAK on an image's first packet ends the whole read, and no further
                        // image is requested.
                        try {
                            if (receptor.getModoAcesso() == 1 && dados.size() == 3) {
                                System.out.println("erro foto receptor");
                            }
                        } catch (Exception e) {
                            pulaLinha = true;
                            throw e;
                        }
                        return;
                    }

                    // Byte 13 of the first reply holds the packet count for this image.
                    int qntdePacotes = Integer.parseInt(new BigInteger(dados.get(13), 2).toString(10)); // Pegar o valor da quantidade de pacotes

                    while (seqPacote <= qntdePacotes) {
                        int contAuxiliar = Integer.parseInt(new BigInteger(dados.get(4), 2).toString(10)); // pegar a segunda posicão do tamanho do pacote
                        int contadorAux1 = Integer.parseInt(new BigInteger(dados.get(5), 2).toString(10)); // pegar a terceira posicão do tamanho do pacote
                        // The packet length is big-endian in bytes 4 and 5. Bytes 00000010 and
                        // 00010000 give 2*256+16 = 528, of which the first 520 payload bytes are
                        // copied.
                        int contadorAux2 = (contAuxiliar * 256) + contadorAux1; // Calcular o tamanho de cada pacote  (contAuxiliar * 256) + contadorAux1

                        // The payload, the length minus 8, is copied from the shared
                        // SocketController.dataBuffer starting at indiceBufferImagem.
                        contadorAux1 = contadorAux2;

                        // Prepara o tamanho do arquivo antes de adicionar na lista
                        for (contadorAux2 = 0; contadorAux2 < contadorAux1 - 8; contadorAux2++) { // Enquanto não chegar no fim do pacote de tamanho "contadorAux1 - 8"
                            // vai passando todos os bytes para montar o arquivo iniciando no byte "indiceBufferImagem + contadorAux2"
                            arquivo.add(SocketController.dataBuffer[indiceBufferImagem + contadorAux2]);
                        }

                        seqPacote++;

                        if (seqPacote <= qntdePacotes) {
                            if(painel instanceof Amt8000Lite || painel instanceof Amt8000Pro)
                                dados = socketController.sendCommand(painel.comandSolicitacaoFoto(verificaEventos, id_a, seqPacote));
                            else dados = socketController.convertToProtocoloAmt8000(socketController.sendCommand(painel.comandSolicitacaoFoto(verificaEventos, id_a, seqPacote)));

                            // A NAK on a later packet discards the partial image and sets
                            // pulaLinha, which ends reading of all remaining images.
                            if (!isACK(dados.get(6), dados.get(7))) { //aqui o pacote acabou
                                seqPacote = qntdePacotes + 1;
                                arquivo.clear();
                                pulaLinha = true;
                                br.com.quatetor.v2.util.Progress.incrementProgressBy(5);
                            }
                        }
                    }
                    // Montar imagem com o ArrayList depois de ler "arquivo"
                    if (pulaLinha) {
                        // Setting 2 leaves the outer loop.
                        id_a = 2;
                    } else {

                        int contador = 0;
                        byte[] bytes = new byte[arquivo.size()];
                        for (Byte i : arquivo) {
                            bytes[contador] = i;
                            contador = contador + 1;
                        }
                        arquivo.clear();

                        try {
                            Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            // decodeByteArray returns null for bytes it cannot decode, and that
                            // null is stored as it is.
                            EventsImageActivity.sBmpList.add(id_a, bmp);
                        } catch (Exception e) {
                            Log.e(TAG, "", e);
                        }

                        id_a++;
                    }
                    // Each image starts again at packet 1.
                    seqPacote = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }

        } finally {
            SocketController.BUFFER_SIZE = 255;
        }
    }


    private boolean isACK(String firstByte, String secondByte) {
        String exMessage =
                new BigInteger(firstByte, 2).toString(16) +
                new BigInteger(secondByte, 2).toString(16);

        // Only the pair f0fd counts as NAK, for example 11110000 followed by 11111101.
        // toString(16) drops leading zeros, so 00000101 gives "5", not "05".
        return !exMessage.equalsIgnoreCase("f0fd");
    }
}
