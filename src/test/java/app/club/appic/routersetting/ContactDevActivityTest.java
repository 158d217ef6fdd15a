/*
 * Tests the contact form opened from the main screen's drawer. Send builds a mail chooser from the
 * typed fields, a too-short message only shows a toast, and cancel closes the form.
 */
package app.club.appic.routersetting;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactDevActivityTest {
    private ContactDevActivity activity;

    @Before
    public void openFromTheDrawer() {
        // The form is built from the very intent the drawer click started, so any extras the main
        // screen puts there reach it.
        MainActivity main = TestHost.startMain();
        TestHost.selectDrawerItem(main, R.id.nav_contact_us);
        Intent intent = shadowOf(main).getNextStartedActivity();
        activity = Robolectric.buildActivity(ContactDevActivity.class, intent).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void sendOpensAnEmailWithTheTypeAsSubjectAndTheMessageBrandAndModel() {
        type(R.id.user_msg_edit_text, "Hello there");
        type(R.id.router_brand_edit_text, "Netgear");
        type(R.id.router_model_edit_text, "R6220");
        activity.findViewById(R.id.cont_dev_send_button).performClick();

        // The mail intent arrives wrapped in a chooser, so it is read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:" + activity.getString(R.string.developer_email), email.getDataString());
        assertEquals(activity.getString(R.string.msg_option_1), email.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body is a newline, the message, a blank line, the brand label and brand, a newline,
        // then the model label and model. The subject is the first message type's text because the
        // test picks no other type.
        assertEquals("\nHello there\n\n" + activity.getString(R.string.cont_Dev_router_brand) + "Netgear\n"
                + activity.getString(R.string.cont_Dev_router_model) + "R6220", email.getStringExtra(Intent.EXTRA_TEXT));
        // Exactly one activity start is expected: nothing follows the chooser.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aOneLetterMessageSendsNothingAndCancelCloses() {
        // A one-letter message is rejected: the no-message toast appears and no intent is started.
        type(R.id.user_msg_edit_text, "H");
        activity.findViewById(R.id.cont_dev_send_button).performClick();
        assertEquals(activity.getString(R.string.no_user_message), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.cont_dev_cancel_button).performClick();
        assertTrue(activity.isFinishing());
    }
}
