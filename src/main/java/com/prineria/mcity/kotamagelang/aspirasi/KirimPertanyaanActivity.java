/*
 * Builds a form for sending a new question or complaint in the category passed through the intent
 * extras "idCat" and "cat". Sender name, email and phone are prefilled from stored preferences.
 * For category 144 it first requests an API token with fetchToken, which saves it under
 * "token_api_asn". Then, whenever the NIP field reaches 18 characters, fetchAsnStatus sends that
 * token as a Bearer header and stores the server's message in asnMessage. The submit menu item
 * validates the fields, copies them into the private fields and calls submitQuestion, whose
 * getParams reads those fields. A successful submission opens PertanyaanListActivity and finishes
 * this screen.
 */
package com.prineria.mcity.kotamagelang.aspirasi;

import com.android.volley.Request;
import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prineria.mcity.kotamagelang.BaseApplication;
import com.prineria.mcity.kotamagelang.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.AppUtils;

public class KirimPertanyaanActivity extends AppCompatActivity{
	EditText titleInput,descriptionInput,senderInput,emailInput,phoneInput,nikInput, nipInput, ageInput;
	TextView asnStatusView;
	CoordinatorLayout coordinatorLayout;
	Bundle extras = new Bundle();
	/**
	 * categoryId stays 0 when the activity starts without extras, and onOptionsItemSelected treats
	 * 0 as no topic chosen and refuses to submit.
	 */
	int categoryId = 0;
	/**
	 * asnMessage is empty until a status response arrives and is reset to empty on every NIP edit,
	 * so an empty value blocks category 144 submissions.
	 */
	String category, memberId = "", asnMessage = "";
	/**
	 * These hold the values captured at submit time; getParams in submitQuestion reads them, so
	 * they must be set before the request is queued.
	 */
	private String senderName = "", senderEmail = "", senderPhone = "", questionTitle = "", questionContent = "",attachment = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kirim_pertanyaan);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinate);
		getSupportActionBar().setTitle("Pertanyaan Baru");

		titleInput = (EditText) findViewById(R.id.editTitle);
		descriptionInput = (EditText) findViewById(R.id.editDeskripsi);
		senderInput = (EditText) findViewById(R.id.editPengirim);
		emailInput = (EditText) findViewById(R.id.editEmail);
		phoneInput = (EditText) findViewById(R.id.editTelepon);
		nikInput = (EditText) findViewById(R.id.editNik);
		nipInput = (EditText) findViewById(R.id.editNip);
		ageInput = (EditText) findViewById(R.id.editUsia);
		asnStatusView = (TextView) findViewById(R.id.text_status_asn);
		asnStatusView.setVisibility(View.GONE);

		// Name and email come from preferences and their fields are disabled, so only the phone
		// can be edited among the sender fields.
		memberId =AppUtils.loadStringPref(this,"member_id");
		senderInput.setText(AppUtils.loadStringPref(this,"member_name"));
		emailInput.setText(AppUtils.loadStringPref(this,"member_email"));
		phoneInput.setText(AppUtils.loadStringPref(this,"member_phone"));
		senderInput.setEnabled(false);
		emailInput.setEnabled(false);
		nipInput.setVisibility(View.GONE);

		// extras replaces the empty Bundle from the field initializer; with no extras, categoryId
		// stays 0 and category stays null, so the subtitle is set to null.
		extras = getIntent().getExtras();

		if (extras != null) {
			categoryId = extras.getInt("idCat");
			category = extras.getString("cat");
		}
		getSupportActionBar().setSubtitle(category);
		// Only category 144 shows the NIP field and starts the token request, so the token is
		// fetched while the user is still typing the NIP.
		if (categoryId == 144) {
			fetchToken("https://api.portal.example/index.php/auth/login");
			nipInput.setVisibility(View.VISIBLE);
			nipInput.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Status ASN dicek setelah NIP lengkap 18 digit
					asnMessage = "";
					// The lookup runs only at exactly 18 characters; at 17 or 19 the status view
					// is hidden, and since asnMessage was cleared just above, submission stays
					// blocked until a new response arrives.
					if (s.length() == 18){
						fetchAsnStatus("https://api.portal.example/index.php/asn/"+nipInput.getText().toString());
					} else{
						asnStatusView.setVisibility(View.GONE);
					}
				}
			});
		}

	}

	/**
	 * Shows a non-cancelable progress dialog and posts the form as form parameters; the dialog is
	 * dismissed on each outcome: success, server-reported failure, JSON error and network error.
	 */
	protected void submitQuestion(String api) {
		final ProgressDialog loadingDialog = new ProgressDialog(KirimPertanyaanActivity.this);
		loadingDialog.setMessage("Mengirim...");
		loadingDialog.setCancelable(false);
		loadingDialog.show();

		StringRequest stringRequest = new StringRequest(Request.Method.POST, api,
				new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						parseResponse((String) response);
					}

					public void parseResponse(String response) {
						AppUtils.logDebug("ReportActivity", "postAspirasi : " + response);
						try {
							JSONObject jsonObj = new JSONObject(response);
							// Expects a body shaped like {"result":[{"status":"true"}]}; only the
							// first array element is read, and a missing key or an empty array
							// lands in the JSONException branch.
							JSONArray jsonArray = jsonObj.getJSONArray("result");
							JSONObject obj = jsonArray.getJSONObject(0);
							String status = obj.getString("status");
							// status is compared as a string ignoring case, so "true" or "TRUE"
							// count as success; any other value shows the server's msg field
							// instead.
							if (status.equalsIgnoreCase("true")) {
								AppUtils.showLongToast(getApplicationContext(), "Pertanyaan/Aduan Berhasil Diajukan.");
								loadingDialog.dismiss();
								startActivity(new Intent(getApplicationContext(), PertanyaanListActivity.class));
								finish();
							} else {
								loadingDialog.dismiss();
								AppUtils.showLongToast(getApplicationContext(),obj.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							loadingDialog.dismiss();
							AppUtils.showLongToast(getApplicationContext(), "Terjadi kesalahan, silakan coba lagi.");
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						AppUtils.showErrorToast(getApplicationContext(),error);
						error.printStackTrace();
						loadingDialog.dismiss();
					}
				}) {
			@Override
			public Map<String, String> getParams() {
				Map<String, String> MyData = new HashMap<>();
				MyData.put("user_id", memberId);
				MyData.put("name", senderName);
				MyData.put("email", senderEmail);
				MyData.put("telp", senderPhone);
				MyData.put("asp_title", questionTitle);
				MyData.put("lat", "0.0");
				MyData.put("long", "0.0");
				MyData.put("location", "");
				MyData.put("asp_content", questionContent);
				MyData.put("cat_id", categoryId+"");
				MyData.put("asp_attach","");
				AppUtils.logDebug("Map Param",MyData.toString());
				return MyData;
			}
		};
		BaseApplication.getInstance().addToRequestQueue(stringRequest, "SEND QUESTION");
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.report, menu);
		return true;
	}
	/**
	 * Sends a GET for the NIP in the URL, with the token that fetchToken saved; the header is
	 * built from the preference as it stands when the request is sent.
	 */
	private void fetchAsnStatus(String api) {
		JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, api, null,
				new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						parseStatus((JSONObject) response);
					}

					public void parseStatus(JSONObject response) {
						AppUtils.logDebug("Onrespon", "statusASN:" + response);
						try {
							asnMessage = response.getString("message");
							asnStatusView.setVisibility(View.VISIBLE);
							// Only the exact rejection message, ignoring case, is shown in red;
							// every other message is shown in green and later lets submission
							// through.
							if (asnMessage.equalsIgnoreCase("Bukan ASN Pemkot Sukamaju")){
								asnStatusView.setTextColor(ContextCompat.getColor(KirimPertanyaanActivity.this,R.color.red_500));
							}else{
								asnStatusView.setTextColor(ContextCompat.getColor(KirimPertanyaanActivity.this,R.color.green_700));
							}
							asnStatusView.setText(asnMessage);


						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						AppUtils.showErrorToast(KirimPertanyaanActivity.this,error);
					}
				}
		){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String,String> params = new HashMap<>();
				params.put("Authorization", "Bearer "+AppUtils.loadStringPref(KirimPertanyaanActivity.this,"token_api_asn"));
				return params;
			}
		};
		BaseApplication.getInstance().addToRequestQueue(getRequest, "GET ASN STATUS");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			case R.id.action_submit:
				// Name and email are read again from preferences rather than from the disabled
				// fields; phone, title and content come from the inputs.
				senderName = AppUtils.loadStringPref(this,"member_name");
				senderEmail = AppUtils.loadStringPref(this,"member_email");
				senderPhone = phoneInput.getText().toString();
				questionTitle = titleInput.getText().toString();
				questionContent = descriptionInput.getText().toString();
				// Checks run in order and stop at the first failure: topic, then title (1 to 54
				// characters), then content (1 to 499), then phone (at least 11 characters and not
				// "0"). For example, a 10-digit phone is rejected.
				if (categoryId == 0){
					Snackbar.make(coordinatorLayout, "Pilih Topik Aduan ", 0).show();
				}
				else if (questionTitle.equals("") || questionTitle.length() >= 55) {
					titleInput.setError(getResources().getString(R.string.textWajib));
					titleInput.requestFocus();
				} else if (questionContent.equals("") || questionContent.length() >= 500) {
					descriptionInput.setError(getResources().getString(R.string.textWajib));
					descriptionInput.requestFocus();

				} else if (senderPhone.equals("") || senderPhone.equalsIgnoreCase("0") || senderPhone.length() < 11) {
					phoneInput.setError(getResources().getString(R.string.textWajib));
					phoneInput.requestFocus();
				}

				else {
					// Kategori 144 hanya boleh dikirim oleh ASN yang statusnya sudah dicek
					if (categoryId == 144){
						// An empty asnMessage means no status response has arrived since the last
						// NIP edit, so submission is refused just as it is for the rejection
						// message.
						if (asnMessage.equalsIgnoreCase("") || asnMessage.equalsIgnoreCase("Bukan ASN Pemkot Sukamaju")){
							Toast.makeText(this, "Mohon maaf, layanan psikolog ASN hanya diperuntukkan ASN Kota Sukamaju", Toast.LENGTH_SHORT).show();
						}else {
							submitQuestion(ApiUrls.kirimAspirasiUrl());

						}
					} else {
						submitQuestion(ApiUrls.kirimAspirasiUrl());
					}
				}

		}
		// The submit case falls through to this superclass call instead of returning true.
		return super.onOptionsItemSelected(item);

	}

	/**
	 * Logs in with fixed form credentials and stores the access_token field of the JSON reply in
	 * preferences for fetchAsnStatus; on a parse failure only the stack trace is printed and the
	 * stored token is not touched.
	 */
	private void fetchToken(String api) {
		StringRequest stringRequest = new StringRequest(Request.Method.POST, api,
				new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						parseToken((String) response);
					}

					public void parseToken(String response) {
						AppUtils.logDebug("ReportActivity", "getToken : response received");
						try {
							JSONObject jsonObject = new JSONObject(response);
							AppUtils.saveStringPref(KirimPertanyaanActivity.this,"token_api_asn",jsonObject.getString("access_token"));


						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						AppUtils.showErrorToast(getApplicationContext(),error);
						error.printStackTrace();
					}
				}) {
			@Override
			public Map<String, String> getParams() {
				Map<String, String> MyData = new HashMap<>();
				MyData.put("email", "YOUR_ASN_API_EMAIL");
				MyData.put("password", "YOUR_ASN_API_PASSWORD");
				// Only the parameter names are logged, not their values.
				AppUtils.logDebug("Map Param",MyData.keySet().toString());
				return MyData;
			}
		};
		BaseApplication.getInstance().addToRequestQueue(stringRequest,"GET TOKEN ASN");
	}
}
