/*
 * Tests PasswordActivity's generator by ticking character-group boxes, typing a length and
 * clicking generate, then matching each shown password against a regular expression. A fresh
 * activity is built before each test, and the private helpers act on views by id. They cover the
 * three outputs, copying to the clipboard, prefix and suffix framing, the no-group case and the
 * refresh menu item.
 */
package app.club.appic.routersetting;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    private PasswordActivity activity;

    @Before
    public void startWithEnglishSelected() {
        // setup() runs the activity through create, start and resume. Idling the main looper then
        // runs anything the activity posted while starting.
        activity = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * This only ever ticks a box. Because setChecked notifies listeners, the activity reacts as it
     * would to a tap.
     */
    private void check(int id) {
        ((CheckBox) activity.findViewById(id)).setChecked(true);
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void assertEachPasswordMatches(String regex) {
        // The failure message is the password itself, so a mismatch shows the offending text.
        for (int id : new int[]{R.id.password1, R.id.password2, R.id.password3})
            assertTrue(text(id), text(id).matches(regex));
    }

    @Test
    public void generatesThreePasswordsOfTheLengthFromTheCheckedGroupsAndCopiesOne() {
        check(R.id.numbersCheckBox);
        check(R.id.upperCaseCheckBox);
        type(R.id.password_length, "12");
        click(R.id.generateButton);

        // Only digits and capitals are allowed, and the length must be exactly 12.
        assertEachPasswordMatches("[0-9A-Z]{12}");
        assertEquals(activity.getString(R.string.re_generate_password_button), text(R.id.generateButton));

        click(R.id.copyPassword_2);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy button 2 must place the second password as the first item of the primary clip.
        assertEquals(text(R.id.password2), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void prefixAndSuffixFrameThePasswordWithinItsLength() {
        check(R.id.lowerCaseCheckBox);
        check(R.id.startWithCheckBox);
        check(R.id.endsWithCheckBox);
        type(R.id.startWithEditText, "ab");
        type(R.id.endsWithEditText, "XYZ");
        type(R.id.password_length, "12");
        click(R.id.generateButton);

        // The length 12 includes the prefix and suffix, so 12 − 2 ("ab") − 3 ("XYZ") leaves 7
        // lowercase letters between them.
        assertTrue(text(R.id.password1), text(R.id.password1).matches("ab[a-z]{7}XYZ"));
    }

    @Test
    public void specialCharactersAloneGiveOnlySymbols() {
        check(R.id.specialCharactersCheckBox);
        type(R.id.password_length, "30");
        click(R.id.generateButton);
        // In Java regex, \p{Punct} is the ASCII punctuation class, so all 30 characters must be
        // symbols.
        assertEachPasswordMatches("\\p{Punct}{30}");
    }

    @Test
    public void withoutAGroupNothingIsGeneratedAndCopyingAsksForASelection() {
        // The password text is captured first to prove that a click with no group ticked changes
        // nothing.
        String before = text(R.id.password1);
        type(R.id.password_length, "12");
        click(R.id.generateButton);
        assertEquals(before, text(R.id.password1));
        assertEquals(activity.getString(R.string.generate_password_button), text(R.id.generateButton));

        click(R.id.copyPassword_1);
        // With nothing generated, the copy button shows a toast asking for a selection instead of
        // copying.
        assertEquals(activity.getString(R.string.pleaseSelectMsg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshClearsTheInputsAndChecks() {
        check(R.id.numbersCheckBox);
        check(R.id.specialCharactersCheckBox);
        type(R.id.password_length, "8");
        click(R.id.generateButton);

        // Refresh is an options-menu item. Its effect is checked after idling, since the click is
        // handled through the looper.
        shadowOf(activity).clickMenuItem(R.id.refresh_btn_favorite);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(R.id.password_length));
        assertFalse(((CheckBox) activity.findViewById(R.id.numbersCheckBox)).isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.specialCharactersCheckBox)).isChecked());
        assertEquals(activity.getString(R.string.generate_password_button), text(R.id.generateButton));
    }
}
