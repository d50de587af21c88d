/*
 * Contract for hiding a placeholder view, given that view and a second view.
 */
package br.com.quatetor.v2.services;

import android.view.View;

public interface PlaceholderService {

    void hidePlaceholder(View placeholder, View view);

}
