/*
 * Generates three random passwords from a character set chosen with checkboxes and a spinner of
 * alphabets. The generate button calls conditions to build the set, or the marker "null" when no
 * group is checked, and then calls generatePassword three times. Each call draws characters with
 * SecureRandom through RandomStringUtils and adds the optional prefix and suffix. The copy buttons
 * rebuild the same set to decide whether copying is allowed. characterBuffer is shared: conditions
 * empties and fills it, and generatePassword replaces it when a suffix is added. The refresh menu
 * item rebuilds the view and clears all inputs.
 */
package app.club.appic.routersetting.Fragments;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.club.appic.routersetting.HelpMethods;
import app.club.appic.routersetting.R;

import org.apache.commons.lang3.RandomStringUtils;

import java.security.SecureRandom;

public class PasswordFragment extends Fragment implements View.OnClickListener {
    private View rootview;
    Spinner languagesSpinner;
    private ArrayAdapter languageAdapter;
    /**
     * Order matters: conditions compares the selection with these entries by index, so a new
     * language needs both an entry here and a branch there.
     */
    private String[] languages = {"English", "Russian", "Turkish", "Arabic", "Hebrew"};
    /**
     * Set only by the spinner listener; conditions calls equals on it, so it must be set before a
     * button is pressed.
     */
    String selectedLanguage;
    Activity activity;
    EditText passwordLengthEditText, startWithEditText, endsWithEditText;
    CheckBox numbersCheckBox, upperCaseCheckBox, lowerCaseCheckBox, startWithCheckBox, endsWithCheckBox, specialCharactersCheckBox;
    Button generateButton;
    TextView password1, password2, password3, copyPassword1, copyPassword2, copyPassword3;
    LinearLayout password1Layout, password2Layout, password3Layout;
    /**
     * Last result of conditions: either the usable characters or the exact text "null".
     */
    String characterSet;
    private ClipData clipData;
    /**
     * Shared by conditions, which empties and refills it, and generatePassword, which replaces it
     * when a suffix is appended.
     */
    StringBuilder characterBuffer = new StringBuilder();
    long adInterval;

    public PasswordFragment() {
        // Required empty public constructor
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        setHasOptionsMenu(true);
        rootview = inflater.inflate(R.layout.password_activity, container, false);
        getTheViews(rootview);
        // activity and adInterval are set here rather than in onCreate; copyToClipBoard uses
        // activity to get the clipboard service.
        activity = getActivity();
        adInterval = HelpMethods.getAdInterval(getActivity().getApplicationContext(), R.string.pw_frag_ad_interval);
        // The spinner lists the five names in languages, each shown as a plain string.
        languageAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, languages);

        languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        languagesSpinner.setAdapter(languageAdapter);
        languagesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The item's text is stored, so it matches the languages entries that conditions
                // compares against.
                selectedLanguage = adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // This fragment is the single click listener for the generate view and the three copy
        // views; onClick tells them apart by id.
        generateButton.setOnClickListener(this);
        copyPassword1.setOnClickListener(this);
        copyPassword2.setOnClickListener(this);
        copyPassword3.setOnClickListener(this);

        return rootview;
    }

    private void getTheViews(View rootview) {
        languagesSpinner = rootview.findViewById(R.id.languages_spinner);
        passwordLengthEditText = rootview.findViewById(R.id.password_length);

        numbersCheckBox = rootview.findViewById(R.id.numbersCheckBox);
        upperCaseCheckBox = rootview.findViewById(R.id.upperCaseCheckBox);
        lowerCaseCheckBox = rootview.findViewById(R.id.lowerCaseCheckBox);
        startWithCheckBox = rootview.findViewById(R.id.startWithCheckBox);
        startWithEditText = rootview.findViewById(R.id.startWithEditText);
        endsWithCheckBox = rootview.findViewById(R.id.endsWithCheckBox);
        endsWithEditText = rootview.findViewById(R.id.endsWithEditText);
        specialCharactersCheckBox = rootview.findViewById(R.id.specialCharactersCheckBox);

        generateButton = rootview.findViewById(R.id.generateButton);

        password1 = rootview.findViewById(R.id.password1);
        password2 = rootview.findViewById(R.id.password2);
        password3 = rootview.findViewById(R.id.password3);

        copyPassword1 = rootview.findViewById(R.id.copyPassword_1);
        copyPassword2 = rootview.findViewById(R.id.copyPassword_2);
        copyPassword3 = rootview.findViewById(R.id.copyPassword_3);

        password1Layout = rootview.findViewById(R.id.password_1_layout);
        password2Layout = rootview.findViewById(R.id.password_2_layout);
        password3Layout = rootview.findViewById(R.id.password_3_layout);
    }

    @Override
    public void onClick(View v) {
        String reGenerateButtonMsg = getString(R.string.re_generate_password_button);
        switch (v.getId()) {
            case R.id.generateButton:
                // The set is rebuilt on every press, so box changes made since the last press take
                // effect.
                characterSet = conditions(selectedLanguage);
                Log.e("ab", "" + characterSet);
                // Passwords are shown only when some group is checked and the length field has
                // text; otherwise the press does nothing, because only generatePassword shows a
                // toast for a bad length.
                if (!characterSet.equals("null") && !passwordLengthEditText.getText().toString().equals("")) {
                    generateButton.setText(reGenerateButtonMsg);
                    password1Layout.setVisibility(View.VISIBLE);
                    password2Layout.setVisibility(View.VISIBLE);
                    password3Layout.setVisibility(View.VISIBLE);
                    // Each call draws independently, so the three passwords follow the same rules
                    // but are picked separately.
                    password1.setText(generatePassword(characterSet));
                    password2.setText(generatePassword(characterSet));
                    password3.setText(generatePassword(characterSet));
                }
                break;
            case R.id.copyPassword_1:
                copyToClipBoard(password1);
                break;
            case R.id.copyPassword_2:
                copyToClipBoard(password2);
                break;
            case R.id.copyPassword_3:
                copyToClipBoard(password3);
                break;
        }
    }

    private void copyToClipBoard(TextView passwordTextview ) {

        String pleaseSelectMsg = getString(R.string.pleaseSelectMsg);
        String copiedToClipBoardMsg = getString(R.string.copiedToClipboard);

        // The set is rebuilt to decide whether copying is allowed, so unchecking every box after
        // generating refuses the copy with a toast even though passwords are shown.
        characterSet = conditions(selectedLanguage);
        if (characterSet.equals("null") || passwordLengthEditText.getText().toString().equals("")) {
            makeToast(pleaseSelectMsg);
            return;
        }

        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The displayed text is copied as plain text; the confirming toast appears only when both
        // the service and the clip are present.
        clipData = ClipData.newPlainText("Copy Password", passwordTextview.getText().toString());
        if (clipboardManager != null && clipData != null) {
            clipboardManager.setPrimaryClip(clipData);
            makeToast(copiedToClipBoardMsg);
        }
    }

    private String generatePassword(String defaultChars) {
        String pleaseSelectMsg = getString(R.string.pleaseSelectMsg);
        // Spaces are stripped from the prefix and suffix. The lengths of those whose box is checked
        // are taken off the requested length so the total matches it. Length 12, prefix "ab" and
        // suffix "xyz" give 7 random characters and 12 in all.
        String initialCharsString = startWithEditText.getText().toString().replaceAll(" ", "");
        int prefixLength = startWithCheckBox.isChecked() ? initialCharsString.length() : 0;

        String finalCharsString = endsWithEditText.getText().toString().replaceAll(" ", "");
        int suffixLength = endsWithCheckBox.isChecked() ? finalCharsString.length() : 0;

        // Characters are picked from this array, so a character listed twice in the set is twice
        // as likely.
        char[] characters = defaultChars.toCharArray();

        int passwordLength = 0;
        String passwordLengthEditTextString = passwordLengthEditText.getText().toString().replaceAll(" ", "");

        // Text that is not a whole number of up to nine digits counts as 0. At 1 or less a toast
        // is shown and passwordLength stays 0, so the random part is empty.
        if (!passwordLengthEditTextString.matches("\\d{1,9}"))
            passwordLengthEditTextString = "0";
        if (Integer.parseInt(passwordLengthEditTextString) <= 1)
            makeToast(pleaseSelectMsg);
        else if (Integer.parseInt(passwordLengthEditTextString) > 1) {
            // When the prefix and suffix leave fewer than 1 random character, the random part
            // becomes the length plus both lengths. Length 4, prefix "abc", suffix "de": 4 - 3 - 2
            // = -1, so 9 random characters and 14 in all.
            passwordLength = Integer.parseInt(passwordLengthEditTextString) - prefixLength - suffixLength;
            if (passwordLength < 1)
                passwordLength = Integer.parseInt(passwordLengthEditTextString) + prefixLength + suffixLength;
        }

        // With a chars array given, start 0 and end characters.length are indices into it, so any
        // entry can be picked; the two false flags turn off letter and digit filtering. A count of
        // 0 gives an empty string.
        String password = RandomStringUtils.random(passwordLength, 0, characters.length, false, false,
                characters, new SecureRandom());
        if (startWithCheckBox.isChecked()) {
            // The raw text is tested for emptiness, but the space-stripped string is what gets
            // prepended.
            if (!(startWithEditText.getText().toString().equals(""))) {
                password = initialCharsString + password;
            }
        }
        if (endsWithCheckBox.isChecked()) {
            if (!endsWithEditText.getText().toString().equals("")) {
                // A new StringBuilder replaces the shared field before the suffix is appended.
                characterBuffer = new StringBuilder();
                characterBuffer.append(password);
                characterBuffer.append(finalCharsString);
                password = characterBuffer.toString();
            }
        }
        return password;
    }


    /**
     * Returns the characters for the checked groups, using the letters of the selected language;
     * when no group is checked the result is exactly "null".
     */
    @NonNull
    private String conditions(String language) {
        // The shared buffer is emptied first so that repeated calls do not pile up characters.
        if (characterBuffer.length() > 0)
            characterBuffer.setLength(0);
        // Both stay null when the language matches no entry.
        String upperCaseLetters = null, lowerCaseLetters = null;

        // language must not be null, because equals is called on it.
        if (language.equals(languages[0])) {
            upperCaseLetters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
            lowerCaseLetters = "abcdefghijklmnopqrstuvwxyz";
        } else if (language.equals(languages[1])) {
            upperCaseLetters = "\u0410\u0411\u0412\u0413\u0414\u0415\u0401\u0416\u0417\u0418\u0419\u041a\u041b\u041c\u041d\u041e\u041f\u0420\u0421\u0422\u0423\u0424\u0425\u0426\u0427\u0428\u0429\u042a\u042b\u042c\u042d\u042e\u042f";
            lowerCaseLetters = "\u0430\u0431\u0432\u0433\u0434\u0435\u0451\u0436\u0437\u0438\u0439\u043a\u043b\u043c\u043d\u043e\u043f\u0440\u0441\u0442\u0443\u0444\u0445\u0446\u0447\u0448\u0449\u044a\u044b\u044c\u044d\u044e\u044f";
        } else if (language.equals(languages[2])) {
            upperCaseLetters = "ABC\u00c7DEFG\u011eHI\u0130JKLMNO\u00d6PRS\u015eTU\u00dcVYZ";
            lowerCaseLetters = "abc\u00e7defg\u011fh\u0131ijklmno\u00f6prs\u015ftu\u00fcvyz";
        } else if (language.equals(languages[3])) {
            // For this alphabet and the next one, the upper and lower case tables are the same
            // string, so checking both boxes adds each letter twice.
            upperCaseLetters = "\u064a\u0648\u0647\u0634\u0633\u0642\u0641\u063a\u0639\u0636\u0635\u0646\u0645\u0644\u0643\u0638\u0637\u0632\u0631\u0630\u062f\u062e\u062d\u062c\u062b\u062a\u0628\u0627";
            lowerCaseLetters = "\u064a\u0648\u0647\u0634\u0633\u0642\u0641\u063a\u0639\u0636\u0635\u0646\u0645\u0644\u0643\u0638\u0637\u0632\u0631\u0630\u062f\u062e\u062d\u062c\u062b\u062a\u0628\u0627";
        } else if (language.equals(languages[4])) {
            upperCaseLetters = "\u05d6\u05d5\u05d4\u05d3\u05d2\u05d1\u05d0\u05d7\u05d8\u05d9\u05da\u05db\u05dc\u05dd\u05e4\u05e3\u05e2\u05e1\u05e0\u05df\u05de\u05e5\u05e6\u05e7\u05e8\u05e9\u05ea\u05f0";
            lowerCaseLetters = "\u05d6\u05d5\u05d4\u05d3\u05d2\u05d1\u05d0\u05d7\u05d8\u05d9\u05da\u05db\u05dc\u05dd\u05e4\u05e3\u05e2\u05e1\u05e0\u05df\u05de\u05e5\u05e6\u05e7\u05e8\u05e9\u05ea\u05f0";
        }

        // "null" marks that no character group was selected
        if (numbersCheckBox.isChecked() || upperCaseCheckBox.isChecked() || lowerCaseCheckBox.isChecked()
                || specialCharactersCheckBox.isChecked()) {
            // Digits are added inside the group check, and the else adds the marker. Since every
            // later append needs a checked box, the marker is never mixed with other characters.
            if (numbersCheckBox.isChecked())
                characterBuffer.append("1234567890");
        } else {
            characterBuffer.append("null");
        }

        if (upperCaseCheckBox.isChecked())
            characterBuffer.append(upperCaseLetters);

        if (lowerCaseCheckBox.isChecked())
            characterBuffer.append(lowerCaseLetters);

        if (specialCharactersCheckBox.isChecked())
            characterBuffer.append("!\"#$%&'()*+,-./:;<=>?@[\\]^_`{|}~");

        return characterBuffer.toString();
    }


    private void makeToast(String toastMessage) {
        // Uses getContext, so the fragment must be attached for the toast to show.
        Toast.makeText(getContext(), toastMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Unchecks each checked box, empties the three text fields, and restores the button label and
     * the placeholder password text. The spinner selection and the visibility of the password rows
     * stay as they are.
     */
    private void clearEverything() {
        passwordLengthEditText.setText("");
        startWithEditText.setText("");
        endsWithEditText.setText("");
        if (numbersCheckBox.isChecked())
            numbersCheckBox.toggle();
        if (upperCaseCheckBox.isChecked())
            upperCaseCheckBox.toggle();
        if (lowerCaseCheckBox.isChecked())
            lowerCaseCheckBox.toggle();
        if (startWithCheckBox.isChecked())
            startWithCheckBox.toggle();
        if (endsWithCheckBox.isChecked())
            endsWithCheckBox.toggle();
        if (specialCharactersCheckBox.isChecked())
            specialCharactersCheckBox.toggle();
        generateButton.setText(getString(R.string.generate_password_button));
        String emptyPasswordMessage = getString(R.string.empty_password_text);
        password1.setText(emptyPasswordMessage);
        password2.setText(emptyPasswordMessage);
        password3.setText(emptyPasswordMessage);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the refresh item is handled here; every other item goes to the superclass.
        if (item.getItemId() != R.id.refresh_btn_favorite) {
            return super.onOptionsItemSelected(item);
        }
        refreshFragment();
        return true;
    }

    public void refreshFragment() {
        FragmentManager fragMgr = getFragmentManager();
        if (fragMgr != null) {
            // The detach and attach rebuild the view, and clearEverything then resets the inputs
            // through the current view fields; both happen only when a fragment manager is
            // available.
            fragMgr.beginTransaction().detach(PasswordFragment.this)
                    .attach(PasswordFragment.this).commit();
            clearEverything();
        }
    }
}
