/*
 * Contract that builds one JSON string from a receptor list, an event array and a settings object.
 */
package br.com.quatetor.v2.services;

import br.com.quatetor.v2.bean.Receptor;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

public interface ExportDataService {

    String buildReceptorJson(List<Receptor> receptorList, JsonArray allEvents, JsonObject allSettings);
}
