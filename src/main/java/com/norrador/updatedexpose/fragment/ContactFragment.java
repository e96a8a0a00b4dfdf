/*
 * Shows a contact form, checks the required fields and posts the entry to a server in the
 * background, then reports the result in a dialog. When the "target" preference is TABLET,
 * onCreateView inflates a fullscreen host with a close button, and onActivityCreated inflates the
 * form into that host. Otherwise the plain form layout is used. onCreateView must run first
 * because it sets activity, app and adjuster, which onActivityCreated, onStart and the send path
 * all use. saveState and reinitializeState copy the form to and from the "Saved Entries"
 * preferences and need initContactForm to have bound the fields first.
 */
package com.norrador.updatedexpose.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.adjustments.Adjuster;
import com.norrador.updatedexpose.application.SeApplication;
import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.http.HttpEntityBuilder;
import com.norrador.updatedexpose.http.HttpRequestHandler;

import org.json.JSONObject;

/**
 * Hosted either fullscreen and closable on tablets or as a plain form on other targets, chosen
 * each time by the "target" default preference.
 */
public class ContactFragment extends Fragment{

	/**
	 * Captured in onCreateView; hideKeyboard, saveState, reinitializeState and the async task's
	 * dialog all use it, and the save/restore methods do nothing while it is null.
	 */
	private FragmentActivity activity;

	/**
	 * Sent as the fifth request parameter; "0" when the fragment has no arguments bundle.
	 */
	private String projectId;

	/**
	 * Bound in initContactForm; null before onActivityCreated, so any method reading them must run
	 * after it.
	 */
	private EditText name;
	private EditText zipcode;
	private EditText city;
	private EditText fon;
	private EditText street;
	private EditText mail;
	private EditText message;

	/**
	 * Each box adds one bit to the subject code built in the send listener.
	 */
	private CheckBox callback;
	private CheckBox arrangement;
	private CheckBox expose;

	private Button send;

	private SeApplication app;

	private Adjuster adjuster;

	/**
	 * Keys in the "Saved Entries" preferences file written by saveState and read by
	 * reinitializeState.
	 */
	private static final String NAME = "name";
	private static final String ZIPCODE = "zipcode";
	private static final String FON = "fon";
	private static final String STREET = "street";
	private static final String CITY = "city";
	private static final String MAIL = "mail";
	private static final String MESSAGE = "message";
	private static final String SUBJECT = "subject";

	private static final String SAVED_ENTIRES = "Saved Entries";

	/**
	 * Runs after onActivityCreated, so getView() is non-null and the tablet form is already
	 * inflated into its host; all fonts, sizes and colours come from the design handler under the
	 * given keys.
	 */
	@SuppressLint("NewApi") 
	@Override
	public void onStart(){
		super.onStart();

		( (TextView) getView().findViewById(R.id.contact_form)).setTypeface(app.getDesignHandler().getFont("ContactformHeadlineFont"));
		( (TextView) getView().findViewById(R.id.contact_form)).setTextSize(app.getDesignHandler().getFontSize("ContactformHeadlineFontSize"));
		( (TextView) getView().findViewById(R.id.contact_form)).setTextColor(app.getDesignHandler().getColor("ContactformHeadlineAlpha","ContactformHeadlineColor"));

		((CheckBox)getView().findViewById(R.id.check_expose)).setTypeface(app.getDesignHandler().getFont("RadioButtonFont"));
		((CheckBox)getView().findViewById(R.id.check_expose)).setTextSize(app.getDesignHandler().getFontSize("RadioButtonFontSize"));
		((CheckBox)getView().findViewById(R.id.check_expose)).setTextColor(app.getDesignHandler().getColor("RadioButtonAlpha","RadioButtonColor"));

		((CheckBox)getView().findViewById(R.id.check_arrangement)).setTypeface(app.getDesignHandler().getFont("RadioButtonFont"));
		((CheckBox)getView().findViewById(R.id.check_arrangement)).setTextSize(app.getDesignHandler().getFontSize("RadioButtonFontSize"));
		((CheckBox)getView().findViewById(R.id.check_arrangement)).setTextColor(app.getDesignHandler().getColor("RadioButtonAlpha","RadioButtonColor"));

		((CheckBox)getView().findViewById(R.id.check_callback)).setTypeface(app.getDesignHandler().getFont("RadioButtonFont"));
		((CheckBox)getView().findViewById(R.id.check_callback)).setTextSize(app.getDesignHandler().getFontSize("RadioButtonFontSize"));
		((CheckBox)getView().findViewById(R.id.check_callback)).setTextColor(app.getDesignHandler().getColor("RadioButtonAlpha","RadioButtonColor"));

		((TextView)getView().findViewById(R.id.force_input_hint)).setTypeface(app.getDesignHandler().getFont("ContactformMandatoryFieldFont"));
		((TextView)getView().findViewById(R.id.force_input_hint)).setTextSize(app.getDesignHandler().getFontSize("ContactformMandatoryFieldFontSize"));
		((TextView)getView().findViewById(R.id.force_input_hint)).setTextColor(app.getDesignHandler().getColor("ContactformMandatoryFieldAlpha","ContactformMandatoryFieldColor"));

		((EditText)getView().findViewById(R.id.c_edit_name)).setTypeface(app.getDesignHandler().getFont("TextfieldFont"));
		((EditText)getView().findViewById(R.id.c_edit_name)).setTextSize(app.getDesignHandler().getFontSize("TextfieldFontSize"));
		((EditText)getView().findViewById(R.id.c_edit_name)).setTextColor(app.getDesignHandler().getColor("TextfieldAlpha","TextfieldColor"));

		((EditText)getView().findViewById(R.id.c_edit_plz)).setTypeface(app.getDesignHandler().getFont("TextfieldFont"));
		((EditText)getView().findViewById(R.id.c_edit_plz)).setTextSize(app.getDesignHandler().getFontSize("TextfieldFontSize"));
		((EditText)getView().findViewById(R.id.c_edit_plz)).setTextColor(app.getDesignHandler().getColor("TextfieldAlpha","TextfieldColor"));

		((EditText)getView().findViewById(R.id.c_edit_tel)).setTypeface(app.getDesignHandler().getFont("TextfieldFont"));
		((EditText)getView().findViewById(R.id.c_edit_tel)).setTextSize(app.getDesignHandler().getFontSize("TextfieldFontSize"));
		((EditText)getView().findViewById(R.id.c_edit_tel)).setTextColor(app.getDesignHandler().getColor("TextfieldAlpha","TextfieldColor"));

		((EditText)getView().findViewById(R.id.c_edit_street)).setTypeface(app.getDesignHandler().getFont("TextfieldFont"));
		((EditText)getView().findViewById(R.id.c_edit_street)).setTextSize(app.getDesignHandler().getFontSize("TextfieldFontSize"));
		((EditText)getView().findViewById(R.id.c_edit_street)).setTextColor(app.getDesignHandler().getColor("TextfieldAlpha","TextfieldColor"));

		((EditText)getView().findViewById(R.id.c_edit_city)).setTypeface(app.getDesignHandler().getFont("TextfieldFont"));
		((EditText)getView().findViewById(R.id.c_edit_city)).setTextSize(app.getDesignHandler().getFontSize("TextfieldFontSize"));
		((EditText)getView().findViewById(R.id.c_edit_city)).setTextColor(app.getDesignHandler().getColor("TextfieldAlpha","TextfieldColor"));

		((EditText)getView().findViewById(R.id.c_edit_mail)).setTypeface(app.getDesignHandler().getFont("TextfieldFont"));
		((EditText)getView().findViewById(R.id.c_edit_mail)).setTextSize(app.getDesignHandler().getFontSize("TextfieldFontSize"));
		((EditText)getView().findViewById(R.id.c_edit_mail)).setTextColor(app.getDesignHandler().getColor("TextfieldAlpha","TextfieldColor"));

		((EditText)getView().findViewById(R.id.c_edit_message)).setTypeface(app.getDesignHandler().getFont("TextboxFont"));
		((EditText)getView().findViewById(R.id.c_edit_message)).setTextSize(app.getDesignHandler().getFontSize("TextboxFontSize"));
		((EditText)getView().findViewById(R.id.c_edit_message)).setTextColor(app.getDesignHandler().getColor("TextboxAlpha","TextboxColor"));

		((Button)getView().findViewById(R.id.button_send)).setTextColor(app.getDesignHandler().ButtonTextColor);
		((Button)getView().findViewById(R.id.button_send)).setTypeface(app.getDesignHandler().ButtonFont);
		((Button)getView().findViewById(R.id.button_send)).setTextSize(app.getDesignHandler().ButtonFontSize);
		
		// Builds the send button background: fill colour, rounded corners, a 1-pixel border, sized
		// from the button's current width and height.
		GradientDrawable gdButtonMap = new GradientDrawable();
	    gdButtonMap.setColor(app.getDesignHandler().ButtonFromColor);
	    gdButtonMap.setCornerRadius(CONST.RADIUS_BUTTON_CORNERS);
	    gdButtonMap.setSize(((Button)getView().findViewById(R.id.button_send)).getWidth(), ((Button)getView().findViewById(R.id.button_send)).getHeight());
	    gdButtonMap.setShape(GradientDrawable.RECTANGLE);
	    gdButtonMap.setStroke(1, app.getDesignHandler().ButtonBorderColor);
	    
	    // View.setBackground exists only from API 16 (Jelly Bean); older devices need the
	    // deprecated setBackgroundDrawable, and the NewApi lint suppression above covers this
	    // branch.
	    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
	    {
	    	((Button)getView().findViewById(R.id.button_send)).setBackgroundDrawable(gdButtonMap);
	    }
	    else
	    {
	    	((Button)getView().findViewById(R.id.button_send)).setBackground(gdButtonMap);
	    }
	}

	/**
	 * Creates the fragment's view; the form fields are not looked up here, because on tablets the
	 * form is inflated into the host later.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		activity = getActivity();
		app = (SeApplication) getActivity().getApplicationContext();
		adjuster = new Adjuster(getActivity());
		
		
		// A missing arguments bundle makes getArguments() null, so the NullPointerException is
		// caught and the id falls back to "0"; a bundle without the key gives null instead.
		try{ projectId = getArguments().getString("projectId");
		}catch(NullPointerException e){ projectId = "0"; }
		Log.i(getClass().getSimpleName() +" projectId:", ""+projectId);


		View view = null;

		// Tablets get a fullscreen host with its own close button; the form itself is inflated
		// into it in initContactForm.
		if(PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext()).getString("target", "").equals("TABLET")){

			view = inflater.inflate(R.layout.host_fragment_fullscreen, container, false);
			
			view.findViewById(R.id.f_button_close).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Hides the keyboard before the view goes away, because hideKeyboard
							// needs this fragment's window token.
							hideKeyboard();

							FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
							// Hides rather than removes the fragment found under the tag
							// "TAG_FRAGMENT_CONTACT", so its view and typed entries stay in place.
							fragmentManager.beginTransaction().hide(fragmentManager.findFragmentByTag("TAG_FRAGMENT_CONTACT")).commit();
							// Runs the hide at once instead of waiting for the next main-loop
							// pass.
							fragmentManager.executePendingTransactions();
						}
					});
		}
		else{

			view = inflater.inflate(R.layout.fragment_contact_form, container, false);
		}


		return view;
	}

	/**
	 * Uses the activity captured in onCreateView and this fragment's window token, so it must not
	 * be called before the view exists.
	 */
	public void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getView().getWindowToken(),0);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Only the tablet host has the f_close_parent layout that the adjuster styles.
		if(PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext()).getString("target", "").equals("TABLET")){
			adjuster.applyDesignParamatersToExposeSupportLayout((RelativeLayout) getView().findViewById(R.id.f_close_parent), app.getDesignHandler());
		}
		
		// Called after the styling step so the host is styled before the form is placed inside it.
		initContactForm(getView());
	}

	/**
	 * Binds the form widgets, wires the send button, and sets the spacer height that
	 * reactToKeyboard later hides.
	 */
	private void initContactForm(View view){
		RelativeLayout off_content_host = null;
		if(PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext()).getString("target", "").equals("TABLET")){
			// inflate with a root attaches the form to f_content_host and returns that root, so
			// the width below is set on the host layout.
			off_content_host = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.fragment_contact_form, (RelativeLayout) view.findViewById(R.id.f_content_host));

			// Width in pixels: 1200 when calculateDisplaySize() is below 10, otherwise 700.
			if(adjuster.calculateDisplaySize() < 10){
				off_content_host.getLayoutParams().width = 1200;
			}
			else{
				off_content_host.getLayoutParams().width = 700;
			}

		}
		else{
			getView();
		}


		// Lookups on the passed view find the fields in both layouts, because on tablets the form
		// now sits inside the host view.
		name = (EditText) view.findViewById(R.id.c_edit_name);
		zipcode = (EditText) view.findViewById(R.id.c_edit_plz);
		fon = (EditText) view.findViewById(R.id.c_edit_tel);
		street = (EditText) view.findViewById(R.id.c_edit_street);
		city = (EditText) view.findViewById(R.id.c_edit_city);
		mail = (EditText) view.findViewById(R.id.c_edit_mail);
		message = (EditText) view.findViewById(R.id.c_edit_message);

		callback = (CheckBox) view.findViewById(R.id.check_callback);
		arrangement = (CheckBox) view.findViewById(R.id.check_arrangement);
		expose = (CheckBox) view.findViewById(R.id.check_expose);
		send = (Button) view.findViewById(R.id.button_send);


		// The listener's own String fields shadow the fragment's widget fields of the same names,
		// which is why the widgets are reached through ContactFragment.this.
		send.setOnClickListener(new View.OnClickListener(){
			String subject;
			String name;
			String zipcode;
			String fon;
			String street;
			String city;
			String mail;
			String message;

			@Override
			public void onClick(View v) {

				// subject is sent as a bitmask: callback 4, arrangement 2, expose 1
				int subject_selection = 0;
				
				// Example: callback and expose checked gives 4 + 1 = 5, sent as "5"; all three
				// checked gives 7.
				if(callback.isChecked()){ subject_selection = subject_selection + 4; }
				if(arrangement.isChecked()){ subject_selection = subject_selection + 2; }
				if(expose.isChecked()){ subject_selection = subject_selection + 1; }
				
				subject = String.valueOf(subject_selection);
				
				name = ContactFragment.this.name.getText().toString();
				zipcode = ContactFragment.this.zipcode.getText().toString();
				fon = ContactFragment.this.fon.getText().toString();
				street = ContactFragment.this.street.getText().toString();
				city = ContactFragment.this.city.getText().toString();
				mail = ContactFragment.this.mail.getText().toString();
				message = ContactFragment.this.message.getText().toString();

				// Required fields are checked in order name, phone, mail and message; zipcode,
				// street and city may be empty. Only the first empty field triggers a toast, and
				// nothing is sent.
				if(name.length() == 0){
					Toast.makeText(activity, activity.getResources().getString(R.string.PleaseFillAllMandatoryFields), Toast.LENGTH_LONG).show();
					hideKeyboard();
				}
				else if (fon.length() == 0){
					Toast.makeText(activity, activity.getResources().getString(R.string.PleaseFillAllMandatoryFields), Toast.LENGTH_LONG).show();
					hideKeyboard();
				}
				else if(mail.length() == 0){
					Toast.makeText(activity, activity.getResources().getString(R.string.PleaseFillAllMandatoryFields), Toast.LENGTH_LONG).show();
					hideKeyboard();
				}
				else if(message.length() == 0){
					Toast.makeText(activity, activity.getResources().getString(R.string.PleaseFillAllMandatoryFields), Toast.LENGTH_LONG).show();
					hideKeyboard();
				}
				else if(subject.equals("0")){
					Toast.makeText(activity, activity.getResources().getString(R.string.PleaseMarkASubjectFields), Toast.LENGTH_LONG).show();
					hideKeyboard();
				}
				else{
					// The order must match the positional params[0..8] passed to getContactEntity
					// in doInBackground.
					new SendContactApiRequestAsyncTask().execute(name, mail, message, subject, projectId, fon, street, zipcode, city);
					hideKeyboard();
				}
			}
		});

		// f_host may be absent from the inflated layout, so the tap-to-hide-keyboard handler is
		// attached only when it exists.
		if(getView().findViewById(R.id.f_host) != null){
			getView().findViewById(R.id.f_host).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					hideKeyboard();
				}
			});
		}

		// The spacer is half the screen height (for example 1920 gives 960 pixels), which leaves
		// room to scroll fields above the keyboard.
		getView().findViewById(R.id.contact_form_spacer).getLayoutParams().height = (int) (CONST.SCREEN_HEIGHT * 0.5d);
	}

	/**
	 * Needs initContactForm to have run first, since the widget fields are read directly.
	 */
	public void saveState() {

		if(activity != null){
			SharedPreferences sp = activity.getSharedPreferences(SAVED_ENTIRES, 0);
			SharedPreferences.Editor editor = sp.edit();

			// Clearing first means keys from an earlier save cannot survive into this one.
			editor.clear();
			editor.putString(NAME, name.getText().toString());
			editor.putString(FON, fon.getText().toString());
			editor.putString(ZIPCODE, zipcode.getText().toString());
			editor.putString(STREET, street.getText().toString());
			editor.putString(MAIL, mail.getText().toString());
			editor.putString(CITY, city.getText().toString());
			editor.putString(MESSAGE, message.getText().toString());

			// Stores the label of only one checked box, in priority callback, arrangement, expose;
			// an empty string means none was checked.
			String subject = "";
			if(callback.isChecked()){
				subject = (String) callback.getText();
			}else if(arrangement.isChecked()){
				subject = (String) arrangement.getText();
			}else if(expose.isChecked()){
				subject = (String) expose.getText();
			}

			editor.putString(SUBJECT, subject);

			// commit writes synchronously on the calling thread.
			editor.commit();
		}
	}

	/**
	 * Only sets boxes to checked and never unchecks them; a saved label is restored only if it
	 * equals one of the three string resources below.
	 */
	public void reinitializeState() {

		if(activity != null){
			SharedPreferences sp = activity.getSharedPreferences(SAVED_ENTIRES, 0);
			
			name.setText(sp.getString(NAME, ""));
			fon.setText(sp.getString(FON, ""));
			zipcode.setText(sp.getString(ZIPCODE, ""));
			street.setText(sp.getString(STREET, ""));
			city.setText(sp.getString(CITY, ""));
			mail.setText(sp.getString(MAIL, ""));
			message.setText(sp.getString(MESSAGE, ""));

			// An empty saved subject matches none of the three branches below, so no box changes.
			String choosenSubject = sp.getString(SUBJECT, "");

			if(choosenSubject.equals(activity.getResources().getString(R.string.ArrangeAppointment))){
				arrangement.setChecked(true);
			}else if(choosenSubject.equals(activity.getResources().getString(R.string.RequestExpose))){
				expose.setChecked(true);
			}else if(choosenSubject.equals(activity.getResources().getString(R.string.RequestCallback))){
				callback.setChecked(true);
			}
		}
	}

	/**
	 * Scrolls the form so the focused field stays above the keyboard; when the target is neither
	 * TABLET nor PHONE, a shown keyboard causes no scrolling.
	 */
	public void reactToKeyboard(boolean keyboardShown, int keyboardHeight){

		if(keyboardShown == true){

			// setScrollY sets an absolute offset: a 600-pixel keyboard gives a scroll of 200.
			if(message.hasFocus() && PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext()).getString("target", "").equals("TABLET")){
				((ScrollView) getView().findViewById(R.id.contact_form_sroller)).setScrollY(keyboardHeight / 3);
			}else if( PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext()).getString("target", "").equals("PHONE")){
				if(city.hasFocus()){
					// measure(0, 0) measures with UNSPECIFIED specs so getMeasuredHeight has a
					// value even before layout.
					city.measure(0, 0);
					((ScrollView) getView().findViewById(R.id.contact_form_sroller)).setScrollY(city.getMeasuredHeight() / 3);
				}else if(mail.hasFocus()){
					// Scrolls by five thirds of the field height; a 90-pixel field gives 150.
					mail.measure(0, 0);
					((ScrollView) getView().findViewById(R.id.contact_form_sroller)).setScrollY((int) (mail.getMeasuredHeight() * (5d / 3d)));
				}else if(message.hasFocus()){
					// Half the keyboard plus the field height: a 600-pixel keyboard and a
					// 200-pixel field give 500.
					message.measure(0, 0);
					((ScrollView) getView().findViewById(R.id.contact_form_sroller)).setScrollY(keyboardHeight / 2 + message.getMeasuredHeight());
				}
			}
		}
		else{
			// Once the keyboard hides, the spacer is set to GONE; no code here makes it visible
			// again.
			getView().findViewById(R.id.contact_form_spacer).setVisibility(View.GONE);
		}

	}

	/**
	 * Posts the contact form and reports the outcome in a dialog on the activity captured in
	 * onCreateView, unless that activity has since been closed or recreated.
	 */
	private class SendContactApiRequestAsyncTask extends AsyncTask<String, Void, JSONObject> {

		/**
		 * Runs off the main thread; params arrive in the order passed to execute() in the send
		 * listener.
		 */
		@SuppressWarnings("deprecation")
		@Override
		protected JSONObject doInBackground(String... params) {

			HttpRequestHandler jParser = new HttpRequestHandler();
			JSONObject json2 = jParser.httpRequest("REQUEST_CONTACT", new HttpEntityBuilder().getContactEntity(params[0], params[1], params[2], params[3], params[4], params[5], params[6], params[7], params[8]), getActivity());

			return json2;
		}

		/**
		 * Runs on the main thread once the request returns, so showing a dialog here is allowed.
		 */
		@Override
		protected void onPostExecute(JSONObject json2){

			if (activity.isFinishing() || activity.isChangingConfigurations()) {
				return;
			}
			AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
			alertDialog.setTitle(activity.getResources().getString(R.string.MailResponse));

			// The single OK button only dismisses the dialog.
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) { 
					dialog.dismiss();
				}
			}); 


			// A null result or a missing "status code" key throws, which lands in the catch below.
			try{

				// Only 200, 201, 203 and 204 count as sent; any other code shows the
				// could-not-be-sent message.
				if( (json2.getInt("status code") == 200)
						|| (json2.getInt("status code") == 201)
						|| (json2.getInt("status code") == 203)
						|| (json2.getInt("status code") == 204)){
					alertDialog.setMessage(activity.getResources().getString(R.string.YourRequestWasSent));
					alertDialog.show();
				}
				else{
					alertDialog.setMessage(activity.getResources().getString(R.string.YourRequestCouldNotBeSent));
					alertDialog.show();
				}

			}
			catch(Exception e){
				// Any failure here, including a null response, is reported to the user as a
				// connection problem.
				Log.e("Satus code Exception onPostExecute", ""+e);
				e.printStackTrace();

				alertDialog.setMessage(activity.getResources().getString(R.string.YourRequestCouldNotBeSent_NoConnection));
				alertDialog.show();
			}
		}
	}
}
