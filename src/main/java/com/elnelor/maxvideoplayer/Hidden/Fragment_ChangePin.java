/*
 * Lets the user replace the hidden-section PIN. When the field holds four characters, a continue
 * button appears. Pressing it saves the new PIN under hid_pin in the "prefs" SharedPreferences,
 * together with a hid_pin_enable flag. Both continue and cancel end by calling
 * Activity_Home.showHidden, whether or not anything was saved.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elnelor.maxvideoplayer.Activity_Home;
import com.elnelor.maxvideoplayer.R;

public class Fragment_ChangePin extends Fragment {
    public static final String SP_NAME_PREFS = "prefs";
    public static final String KEY_HIDDEN_PIN = "hid_pin";

    View rootView;
    EditText et_pin;
    TextView tv_info;
    String pin;
    SharedPreferences sharedPreferences;
    Button btn_continue, btn_cancel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getActivity().getSharedPreferences(SP_NAME_PREFS, Context.MODE_PRIVATE);
        pin = sharedPreferences.getString(KEY_HIDDEN_PIN, "0000");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_changepin, container, false);
        et_pin = rootView.findViewById(R.id.et_pin);
        tv_info = rootView.findViewById(R.id.tv_info);
        btn_continue = rootView.findViewById(R.id.btn_continue);
        btn_cancel = rootView.findViewById(R.id.btn_cancel);
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The length is checked again here because afterTextChanged only ever shows the
                // button, so it stays visible after the text is shortened; input that is not
                // exactly four trimmed characters is not saved, yet the screen is still left.
                String inputPin = et_pin.getText().toString().trim();
                if (inputPin.length() == 4) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(KEY_HIDDEN_PIN, inputPin);
                    // Set to true with every saved PIN; this fragment never reads it.
                    editor.putBoolean("hid_pin_enable", true);
                    // commit() writes synchronously, so the new PIN is stored before showHidden
                    // runs.
                    editor.commit();
                    Toast.makeText(getActivity(), "PIN Changed", Toast.LENGTH_SHORT).show();
                }
                ((Activity_Home) getActivity()).showHidden();
            }
        });
        // Leaves without touching the stored PIN.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity_Home) getActivity()).showHidden();
            }
        });
        et_pin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows continue once the trimmed text is exactly four characters long.
                if (et_pin.getText().toString().trim().length() == 4) {
                    btn_continue.setVisibility(View.VISIBLE);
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
        // Hides the soft keyboard before pausing, using the focused view's window token; skipped
        // when no view has focus.
        View focusedView = getActivity().getCurrentFocus();
        if (focusedView != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
        super.onPause();
    }
}
