/*
 * Registers a member from a plain form, without a social login. The register button copies every
 * field into the activity's strings and calls validateForm. validateForm either marks errors or
 * shows the progress dialog and calls submitRegistration. The Volley POST builds its body in
 * getParams from those strings, and handleRegisterResponse or handleRegisterError handles the
 * reply; both dismiss the dialog. A successful reply only prompts the user to log in, and nothing
 * is saved locally.
 */
package com.prineria.mcity.kotamagelang.membership;

import com.android.volley.Request;
import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.BaseApplication;
import com.prineria.mcity.kotamagelang.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiEndpoints;
import unnamed.AppUtils;

public class RegisterMemberActivity extends AppCompatActivity {
    private EditText inputUsername;
    private EditText inputFullname;
    private EditText inputEmail;
    private EditText inputPassword;
    private EditText inputConfirmPassword;
    private EditText inputAddress;
    private EditText inputPhone;
    private EditText inputNik;
    private Button registerButton;
    private TextView loginLink;

    private ProgressDialog progressDialog;

    /**
     * Snapshots of the form, set on each register tap and read later by getParams when Volley
     * builds the body.
     */
    private String nik;
    private String name;
    private String username;
    private String email;
    private String password;
    private String confirmPassword;
    private String address;
    private String phone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_member);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Mohon Tunggu...");

        inputNik = findViewById(R.id.input_nik);
        inputFullname = findViewById(R.id.input_fullname);
        inputEmail = findViewById(R.id.input_email);
        inputUsername = findViewById(R.id.input_username);
        inputPassword = findViewById(R.id.input_password);
        inputConfirmPassword = findViewById(R.id.input_confirm_password);
        inputAddress = findViewById(R.id.input_alamat);
        inputPhone = findViewById(R.id.input_nomor_telp);
        registerButton = findViewById(R.id.btn_register);
        loginLink = findViewById(R.id.text_button_login);

        loginLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the login screen without finishing, so back returns to this form.
                startActivity(new Intent(RegisterMemberActivity.this, LoginMemberActivity.class));
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are read on every tap, so a retry after an error sends the edited values.
                nik = inputNik.getText().toString();
                name = inputFullname.getText().toString();
                username = inputUsername.getText().toString();
                email = inputEmail.getText().toString();
                password = inputPassword.getText().toString();
                confirmPassword = inputConfirmPassword.getText().toString();
                address = inputAddress.getText().toString();
                phone = inputPhone.getText().toString();

                validateForm();
            }
        });
    }

    private void validateForm() {
        // Any single empty field flags all seven required fields. nik is the only field not
        // checked, so it may be sent empty.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(username) || TextUtils.isEmpty(email) || TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword) || TextUtils.isEmpty(address) || TextUtils.isEmpty(phone)) {
            inputFullname.setError("Data tidak boleh kososng");
            inputUsername.setError("Data tidak boleh kososng");
            inputEmail.setError("Data tidak boleh kososng");
            inputPassword.setError("Data tidak boleh kososng");
            inputConfirmPassword.setError("Data tidak boleh kososng");
            inputAddress.setError("Data tidak boleh kososng");
            inputPhone.setError("Data tidak boleh kososng");
        } else {
            // The passwords are compared exactly. Submission starts only when they match.
            if (!confirmPassword.equals(password)) {
                inputPassword.setError("Password tidak sama");
                inputConfirmPassword.setError("Password tidak sama");
            } else {
                // The dialog is shown before queueing and stays until one of the two handlers
                // runs.
                progressDialog.show();
                this.submitRegistration();
            }
        }
    }

    private void submitRegistration() {
        // The request is a POST with form params from getParams(). Both callbacks dismiss the dialog.
        StringRequest request = new StringRequest(Request.Method.POST, ApiEndpoints.buildRegisterUrl(), this::handleRegisterResponse, this::handleRegisterError) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", username);
                params.put("nik", nik);
                params.put("name", name);
                params.put("email", email);
                params.put("password", password);
                params.put("confirm_password", confirmPassword);
                // email_validate is always "1" here, and nationality is always "ID".
                params.put("email_validate", "1");
                params.put("address", address);
                params.put("telp", phone);
                params.put("nationality", "ID");

                return params;
            }
        };

        BaseApplication.getInstance().addToRequestQueue(request, "REGISTER USER");
    }

    /**
     * Parses the raw string reply. A true status asks the user to log in. Any false status shows
     * the fixed "Username telah terdaftar" message, whatever the server's reason.
     */
    private void handleRegisterResponse(String response) {

        try {
            JSONObject json = new JSONObject(response);
            Log.d("Hublaaa", response);

            if (json.getBoolean("status")) {
                new AlertDialog.Builder(this)
                        .setMessage("Silahkan login dengan akun anda")
                        .setPositiveButton("Ok", (dialog, which) -> openLoginScreen(dialog, which))
                        .show();

            } else {
                new AlertDialog.Builder(this)
                        .setMessage("Username telah terdaftar")
                        .setPositiveButton("Ok", null)
                        .show();
            }

        } catch (JSONException e) {
            // A reply that is not JSON or lacks "status" is only printed; the progress dialog is
            // still dismissed after the catch.
            e.printStackTrace();
        }

        progressDialog.dismiss();
    }

    /**
     * Starts LoginMemberActivity without finishing this one, so the filled form stays on the back
     * stack. The alert closes by itself because this is its positive button.
     */
    private void openLoginScreen(DialogInterface dialog, int which) {
        startActivity(new Intent(this, LoginMemberActivity.class));
    }

    /**
     * Shows Volley's error as a toast and clears the progress dialog so the form can be submitted
     * again.
     */
    private void handleRegisterError(VolleyError error) {
        AppUtils.showErrorToast(this, error);
        progressDialog.dismiss();
    }
}
