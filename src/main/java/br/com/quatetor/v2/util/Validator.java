package br.com.quatetor.v2.util;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Form checks for TextInputLayout fields. Each returns true when the field is valid; otherwise it
 * shows the given message as the field's error and returns false.
 */
public class Validator {

    public final String TAG = this.getClass().getSimpleName();

    private static final int MIN_LENGTH = 6;
    private static final int MIN_PASSWORD_LENGTH = 4;

    public boolean validateNotNull(TextInputLayout field, String msg) {
        return check(field, !getText(field).trim().isEmpty(), msg);
    }

    /**
     * The MAC is 12 hexadecimal characters with no separators.
     */
    public boolean validateInvalidMac(TextInputLayout field, String msg) {
        return check(field, getText(field).matches("[0-9a-fA-F]{12}"), msg);
    }

    public boolean validateMinLength(TextInputLayout field, String msg) {
        return check(field, getText(field).length() >= MIN_LENGTH, msg);
    }

    /**
     * The password may be empty. When given it needs at least 4 characters and must differ from
     * the download password.
     */
    public boolean validatePassword(TextInputLayout password, TextInputLayout downloadPassword,
                                    String msgEqual, String msg4Digits) {
        String senha = getText(password);
        if (!check(password, senha.isEmpty() || senha.length() >= MIN_PASSWORD_LENGTH, msg4Digits)) {
            return false;
        }
        return check(password, senha.isEmpty() || !senha.equals(getText(downloadPassword)), msgEqual);
    }

    private boolean check(TextInputLayout field, boolean valid, String msg) {
        if (valid) {
            field.setErrorEnabled(false);
        } else {
            field.setError(msg);
        }
        return valid;
    }

    private String getText(TextInputLayout field) {
        return field.getEditText().getText().toString();
    }
}
