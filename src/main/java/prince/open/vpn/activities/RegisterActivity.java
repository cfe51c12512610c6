/*
 * Registration screen that takes a username and password and sends them to the server in a POST
 * request made with Volley. The save button checks that both fields are non-empty before calling
 * registerUser. The clear button empties both fields, and the login link opens LoginActivity and
 * closes this screen. The request object and the two listener objects all get this activity, and
 * both listeners also get the queue that carries the request, so all handling of the outcome
 * happens in them.
 */
package prince.open.vpn.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nstunnelvip.com.R;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import unnamed.RegisterErrorListener;
import unnamed.RegisterRequest;
import unnamed.RegisterResponseListener;
import unnamed.Settings;

public class RegisterActivity extends Activity{

    public EditText usernameField, passwordField;
    public Button saveButton, clearButton;
    public TextView loginLink;
    public Settings session;

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The Settings instance is looked up with this activity as context before the layout is
        // inflated.
        session = Settings.getInstance(RegisterActivity.this);
        setTheme(R.style.AppTheme);
        setContentView(R.layout.layout_register);
        usernameField =  findViewById(R.id.mUsername);
        passwordField = findViewById(R.id.mPassword);
        saveButton =  findViewById(R.id.save);
        clearButton =  findViewById(R.id.clearLogin);
        loginLink = findViewById(R.id.logIn);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check uses the raw text, so a field holding only spaces counts as filled and
                // is sent as is.
                if(usernameField.getText().toString().isEmpty()||passwordField.getText().toString().isEmpty())
                    Toast.makeText(getApplicationContext(), "Please fill-in all required details!", Toast.LENGTH_SHORT).show();
                else {
                    // The text is read again here, after validation, so the values sent are the
                    // ones that passed the check.
                    final String usernameTxtField = usernameField.getText().toString();
                    final String passwordTxtField = passwordField.getText().toString();
                    registerUser(usernameTxtField, passwordTxtField);
                }

            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                usernameField.setText("");
                passwordField.setText("");
            }
        });
        loginLink.setText(Html.fromHtml("Already Have Account? <u>Log In</u>"));
        loginLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), 0);
                // Finishing takes the registration screen off the back stack, so pressing Back on
                // the login screen does not come back here.
                finish();
            }
        });



    }
    
    void registerUser(final String username, final String password) {

        // A new queue is built on every call, so two taps on save give two separate queues and two
        // requests.
        final RequestQueue requestQueue = Volley.newRequestQueue(RegisterActivity.this);

        // POST request carrying the entered credentials
        Request<String> stringRequest = new RegisterRequest(this, Request.Method.POST, "https://panel.example/app/register", new RegisterResponseListener(this, requestQueue), new RegisterErrorListener(this, requestQueue), username, password);

        // Zero retries means a failed attempt is passed straight to the error listener and is not
        // sent again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

}
