/*
 * Guards the hidden section with a PIN stored under hid_pin in the "prefs" SharedPreferences,
 * falling back to "0000" when none is saved. The PIN is read once in onCreate and compared with
 * the field on every edit. A match calls Activity_Home.showHidden and closes the keyboard. A wrong
 * four-character entry shows an error, which is cleared again when the input gets shorter.
 */
package com.elnelor.maxvideoplayer.Hidden;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elnelor.maxvideoplayer.Activity_Home;
import com.elnelor.maxvideoplayer.R;

public class Fragment_Authenticate extends Fragment {

    /**
     * Same file name and key as Fragment_ChangePin, so a PIN saved there is the one checked here.
     */
    public static final String SP_NAME_PREFS = "prefs";
    public static final String KEY_HIDDEN_PIN = "hid_pin";

    View rootView;
    EditText et_pin;
    TextView tv_info;
    String pin;
    SharedPreferences sharedPreferences;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getActivity().getSharedPreferences(SP_NAME_PREFS, Context.MODE_PRIVATE);
        pin = sharedPreferences.getString(KEY_HIDDEN_PIN, "0000");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_authenticate, container, false);
        et_pin = rootView.findViewById(R.id.et_pin);
        tv_info = rootView.findViewById(R.id.tv_info);


        if (pin.equals("0000")) {
            tv_info.setText("Default PIN: 0000");
        } else {
            tv_info.setText("");
        }
        et_pin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // The field is re-read and trimmed rather than using charSequence; matching on
                // each change opens the hidden section as soon as the last correct digit is typed,
                // with no confirm step.
                String inputPin = et_pin.getText().toString().trim();
                if (inputPin.equals(pin)) {
                    ((Activity_Home) getActivity()).showHidden();
                    View focusedView = getActivity().getCurrentFocus();
                    if (focusedView != null) {
                        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                    }
                } else if (inputPin.length() == 4) {
                    // Only a complete four-character mismatch is reported: with "1234" stored,
                    // typing "1235" shows this.
                    tv_info.setText("Invalid PIN");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This runs after onTextChanged, so returning at four or more characters keeps
                // "Invalid PIN" visible; deleting back to "123" falls through and restores the
                // default hint or an empty line.
                if (et_pin.getText().toString().trim().length() >= 4) {
                    return;
                }
                if (pin.equals("0000")) {
                    tv_info.setText("Default PIN: 0000");
                } else {
                    tv_info.setText("");
                }
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        // Hides the soft keyboard through the focused view's window token before pausing, skipping
        // this when nothing has focus.
        View focusedView = getActivity().getCurrentFocus();
        if (focusedView != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
        super.onPause();
    }
}
