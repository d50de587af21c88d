/*
 * Serialises a list of Receptor beans into a JSON array text for export, passing the MAC and
 * password of each receiver through the injected Encryptor. buildReceptorJson appends one object
 * per receiver to the caller's array and hands that array to the injected JsonConverter for the
 * final string. ErrorsType pairs each export failure with the string resource shown for it.
 */
package br.com.quatetor.v2.services.impl;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.Receptor;
import br.com.quatetor.v2.services.Encryptor;
import br.com.quatetor.v2.services.ExportDataService;
import br.com.quatetor.v2.services.JsonConverter;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

public class ExportDataServiceImpl implements ExportDataService {

    private final Encryptor<String> encryptor;
    private final JsonConverter<JsonArray> jsonConverter;

    public ExportDataServiceImpl(Encryptor<String> encryptor, JsonConverter<JsonArray> jsonConverter) {
        this.encryptor = encryptor;
        this.jsonConverter = jsonConverter;
    }

    @Override
    public String buildReceptorJson(List<Receptor> receptores, JsonArray receptorArray, JsonObject jsonObject) {
        if (receptores != null && !receptores.isEmpty()) {
            for(Receptor receptor : receptores) {
                JsonObject receptorJson = new JsonObject();

                // Prefers receiverIdentification, falls back to macCentral, and uses an empty
                // string when both are null or empty; with Base64Encryptor an empty MAC stays
                // empty.
                String mac = (receptor.getReceiverIdentification() != null && !receptor.getReceiverIdentification().isEmpty())
                        ? receptor.getReceiverIdentification() :
                            (receptor.getMacCentral() != null && !receptor.getMacCentral().isEmpty()) ? receptor.getMacCentral() : "";

                receptorJson.addProperty("name", receptor.getDescricao());
                receptorJson.addProperty("mac", encryptor.encrypt(mac));

                String password = receptor.getSenha();
                receptorJson.addProperty("password", encryptor.encrypt(password));

                // Access mode 0 writes only "method", mode 1 also adds the server address, port
                // and account, and any other value leaves "method" out entirely.
                if (receptor.getModoAcesso() == 0)
                    receptorJson.addProperty("method", "cloud");
                else if (receptor.getModoAcesso() == 1) {
                    receptorJson.addProperty("method", "ip_receiver");
                    receptorJson.addProperty("server_address", receptor.getIpdns());
                    receptorJson.addProperty("server_port", receptor.getPorta());
                    receptorJson.addProperty("server_account", receptor.getConta());
                }

                receptorJson.addProperty("model", receptor.getModelId());

                // Objects are appended to the array the caller passed in, so that array is changed
                // and keeps anything it already held.
                receptorArray.add(receptorJson);
            }
            return jsonConverter.toJson(receptorArray);

        }

        // A null or empty list still serialises the caller's array as given.
        return jsonConverter.toJson(receptorArray);
    }

    /**
     * NO_ERROR carries 0 instead of a string resource id; every other constant names the message
     * to show.
     */
    public enum ErrorsType {
        NO_ERROR(0), SERVER_ERROR(R.string.export_data_server_error), NOT_CONNECTED_ERROR(R.string.export_data_not_connected_error),
        PASSWORD_ERROR(R.string.errSenha), READ_MAC_ERROR(R.string.export_data_read_mac_error), PANEL_MODEL_ERROR(R.string.export_data_model_identify_error),
        DOWNLOAD_PASSWORD_ERROR(R.string.msgErroSenhaDownload);

        final int stringId;

        ErrorsType(int stringId) {
            this.stringId = stringId;
        }
        public int getStringId() {
            return stringId;
        }
    }
}
