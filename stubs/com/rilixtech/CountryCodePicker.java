// Stand-in for the CountryCodePicker library com.rilixtech.CountryCodePicker: shows the selected country's calling code, lets the user pick another, and joins it with the registered phone field into a full number.
package com.rilixtech;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * Tapping the view opens a list of its built-in countries. The country shown at start (and after
 * resetToDefaultCountry) is the device locale's when it is in the list, else the first one.
 */
public class CountryCodePicker extends LinearLayout {

    private static final class Country {
        final String nameCode;
        final String phoneCode;
        final String name;

        Country(String nameCode, String phoneCode, String name) {
            this.nameCode = nameCode;
            this.phoneCode = phoneCode;
            this.name = name;
        }

        String flag() {
            StringBuilder sb = new StringBuilder();
            for (char c : nameCode.toCharArray()) sb.appendCodePoint(0x1F1E6 + (c - 'A'));
            return sb.toString();
        }
    }

    private static final Country[] COUNTRIES = {
            new Country("RU", "7", "Russia"),
            new Country("UA", "380", "Ukraine"),
            new Country("BY", "375", "Belarus"),
            new Country("KZ", "7", "Kazakhstan"),
            new Country("DE", "49", "Germany"),
            new Country("FR", "33", "France"),
            new Country("GB", "44", "United Kingdom"),
            new Country("IT", "39", "Italy"),
            new Country("ES", "34", "Spain"),
            new Country("PL", "48", "Poland"),
            new Country("NL", "31", "Netherlands"),
            new Country("IL", "972", "Israel"),
            new Country("TR", "90", "Turkey"),
            new Country("US", "1", "United States")
    };

    private final TextView label;
    private Country selected;
    private TextView phoneNumberView;
    private String pendingNumber;

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        label = new TextView(context);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setClickable(true);
        setOnClickListener(v -> showPicker());
        select(defaultCountry());
    }

    private static Country defaultCountry() {
        String localeCountry = Locale.getDefault().getCountry();
        for (Country c : COUNTRIES) {
            if (c.nameCode.equalsIgnoreCase(localeCountry)) return c;
        }
        return COUNTRIES[0];
    }

    private void select(Country country) {
        selected = country;
        label.setText(country.flag() + " +" + country.phoneCode + " \u25BE");
        label.setContentDescription(country.name + " +" + country.phoneCode);
    }

    private void showPicker() {
        CharSequence[] items = new CharSequence[COUNTRIES.length];
        for (int i = 0; i < COUNTRIES.length; i++) {
            items[i] = COUNTRIES[i].flag() + "  " + COUNTRIES[i].name + " (+" + COUNTRIES[i].phoneCode + ")";
        }
        new AlertDialog.Builder(getContext())
                .setItems(items, (dialog, which) -> select(COUNTRIES[which]))
                .show();
    }

    public void resetToDefaultCountry() {
        select(defaultCountry());
    }

    /**
     * The field the user types the national number into; getFullNumber* read it. A number given to
     * setFullNumber before this call is put into it now.
     */
    public void registerPhoneNumberTextView(TextView textView) {
        phoneNumberView = textView;
        if (textView != null && pendingNumber != null) {
            textView.setText(pendingNumber);
            pendingNumber = null;
        }
    }

    /**
     * Splits an international number ("+79161234567", "7 916 ...") into the country with the
     * longest matching calling code (keeping the selected one when it shares that code) and the
     * rest, which goes into the registered phone field. Without a known code the default country is
     * selected and the digits go into the field as they are.
     */
    public void setFullNumber(String fullNumber) {
        String digits = fullNumber == null ? "" : fullNumber.replaceAll("\\D", "");
        Country match = null;
        for (Country c : COUNTRIES) {
            if (!digits.startsWith(c.phoneCode)) continue;
            if (match == null || c.phoneCode.length() > match.phoneCode.length()
                    || (c == selected && c.phoneCode.equals(match.phoneCode))) {
                match = c;
            }
        }
        String national;
        if (match != null) {
            select(match);
            national = digits.substring(match.phoneCode.length());
        } else {
            resetToDefaultCountry();
            national = digits;
        }
        if (phoneNumberView != null) {
            phoneNumberView.setText(national);
        } else {
            pendingNumber = national;
        }
    }

    /** Calling code and the registered field's digits, e.g. 79161234567. */
    public String getFullNumber() {
        String national = phoneNumberView == null ? "" : phoneNumberView.getText().toString().replaceAll("\\D", "");
        return selected.phoneCode + national;
    }

    /** getFullNumber() with a leading +, e.g. +79161234567. */
    public String getFullNumberWithPlus() {
        return "+" + getFullNumber();
    }
}
