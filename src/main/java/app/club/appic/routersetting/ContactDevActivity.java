/*
 * Collects a message for the developer and opens the user's chosen mail app with it. onCreate
 * inflates the layout, binds the views, styles the headings and routes clicks from the send and
 * cancel controls to onClick. On send, the checked radio option becomes the subject and the typed
 * message, brand and model become the body. The mail intent is built only when both parts are
 * present. A mailto ACTION_SENDTO intent is wrapped in a chooser.
 */
package app.club.appic.routersetting;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

public class ContactDevActivity extends AppCompatActivity implements View.OnClickListener
{
	private TextView contact_developer_title;
	private TextView cont_Dev_may_needed_options;
	private TextView cont_Dev_msg_type_title;
	private EditText user_msg_edit_text;
	private EditText router_brand_edit_text;
	private EditText router_model_edit_text;
	private Button   cont_dev_cancel_button;
	private ImageView cont_dev_send_button;
	RadioGroup msgOptionGroup;
	private RadioButton msg_option_1;
	private RadioButton msg_option_2;


	private void displayToast(String msg)
	{
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
	
	
	private String editTextToString(EditText editText)
	{
		return editText.getText().toString();
	}
	
	/**
	 * Returns the label of exactly one checked option, so it gives NULL_VALUE when neither option
	 * is checked and also when both are.
	 */
	private String getRadioBtnText()
	{

		if ((msg_option_1.isChecked()) && (!msg_option_2.isChecked())) {
			return msg_option_1.getText().toString();
		}
		else if((msg_option_2.isChecked()) && (!msg_option_1.isChecked())) {
			return msg_option_2.getText().toString();
		}
		else
			return NULL_VALUE;
	}
	
	/**
	 * Get the values in "user_msg_edit_text", "router_brand_edit_text", "router_model_edit_text"
	 * and build the text, in that order, to be inserted into the body of the email.
	 *
	 * @return If no user message is given, a toast notifies the user and the String "null" is returned.
	 * <br> Otherwise the user message, followed by the brand and model (each with its label, when given),
	 * making the final body of the email.
	 */
	private String emailBodyData()
	{
		// Every field is read before validation, but only the message is required; an empty brand
		// or model just drops its line from the body.
		final String userMessage = editTextToString(user_msg_edit_text);
		String BRAND = getString(R.string.cont_Dev_router_brand);
		String MODEL = getString(R.string.cont_Dev_router_model);
		String brand = editTextToString(router_brand_edit_text);
		String model = editTextToString(router_model_edit_text);

		// A message under two characters counts as missing, so a single typed character is
		// rejected along with an empty box.
		if (userMessage.length() < 2)
		{

			displayToast(getString(R.string.no_user_message));

			return NULL_VALUE;
		}

		// Example: message "Hi", brand "X" and an empty model give "\nHi\n\n" followed by the
		// brand label and "X". Because the body always starts with a newline, it can never equal
		// NULL_VALUE.
		String returnedText = "\n" + userMessage + "\n\n";
		
		// The brand line has no leading newline because the message block already ends with a
		// blank line, while the model line adds its own.
		if (brand.length() >= 1)
			returnedText += BRAND + brand;

		if (model.length() >= 1)
			returnedText += "\n" + MODEL + model;

		return returnedText;
	}
	
	private void findTheViews()
	{
		contact_developer_title = findViewById(R.id.contact_developer_title);
		cont_Dev_msg_type_title = findViewById(R.id.cont_Dev_msg_type_title);
		cont_Dev_may_needed_options = findViewById(R.id.cont_Dev_may_needed_options);
		user_msg_edit_text = findViewById(R.id.user_msg_edit_text);
		router_brand_edit_text = findViewById(R.id.router_brand_edit_text);
		router_model_edit_text = findViewById(R.id.router_model_edit_text);
		cont_dev_cancel_button = findViewById(R.id.cont_dev_cancel_button);
		cont_dev_send_button = findViewById(R.id.cont_dev_send_button);
		msg_option_1 = findViewById(R.id.msg_option_1);
		msg_option_2= findViewById(R.id.msg_option_2);
		msgOptionGroup = findViewById(R.id.radioGroup);
	}
	
	private void setBold(TextView txtView)
	{
		txtView.setTypeface(null, Typeface.BOLD);
	}
	
	/**
	 * Sends nothing when either part is NULL_VALUE; emailBodyData has then shown its toast.
	 */
	private void  sendTheMail()
	{
		String subject = getRadioBtnText();
		// The body is built even when the subject is missing, so its toast still appears for a
		// short message. A missing subject on its own returns with no toast.
		String body = emailBodyData();
		if (subject.equals(NULL_VALUE) || body.equals(NULL_VALUE))
			return;
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
				Uri.parse("mailto:" + getString(R.string.developer_email)));
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(Intent.EXTRA_TEXT, body);
		// The chooser lets the user pick among mail apps. Its title comes from a string resource.
		startActivity(Intent.createChooser(emailIntent, getString(R.string.send_to)));
	}
	
	private void setUnderline(TextView txtView)
	{
		txtView.setPaintFlags(txtView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
	}
	
	private void setTheBoldOrUnderline()
	{
		setBold(contact_developer_title);
		setUnderline(contact_developer_title);
		setBold(cont_Dev_may_needed_options);
		setBold(cont_Dev_msg_type_title);
	}
	
	@Override
	public void onClick(View v)
	{

		// Only the send and cancel views register this listener, so any other id falls through and
		// does nothing.
		switch (v.getId())
		{
			case R.id.cont_dev_send_button:
				sendTheMail();
				break;
				
			case R.id.cont_dev_cancel_button:
				finish();
				break;
		}
		
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before findTheViews; findViewById searches the content view, and
		// the listener calls below use the views it returns.
		setContentView(R.layout.contact_developer);
		findTheViews();
		cont_dev_cancel_button.setOnClickListener(this);
		cont_dev_send_button.setOnClickListener(this);
		setTheBoldOrUnderline();
	}
	
	private final long adInterval = 90000;
	/**
	 * A sentinel string compared with equals in sendTheMail; it is the text "null", not a null
	 * reference.
	 */
	private final String NULL_VALUE = "null";
}
