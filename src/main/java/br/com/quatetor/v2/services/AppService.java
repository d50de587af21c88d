/*
 * Exits the whole process through System.exit(0) when onStop is called with false or with no
 * argument; onStop(true) returns and does nothing.
 */
package br.com.quatetor.v2.services;

public class AppService {

    private static final boolean killApp = true;

    public static void onStop(boolean kill) {
        if (kill) {
            return;
        }

        if (killApp) {
            System.exit(0);
        }
    }

    public static void onStop() {
        onStop(false);
    }
}
