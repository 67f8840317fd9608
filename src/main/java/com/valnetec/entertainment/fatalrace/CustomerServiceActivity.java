/*
 * Shows a customer-service screen where the user types feedback and a contact detail and submits
 * them to native code, or places a phone call to the number shown on screen. onCreate wires four
 * views to click handlers. Submission first goes through canSubmit, which reads both fields again
 * from the layout. Only then are the trimmed texts passed to onSubmitComplaint and the screen
 * closed. Both call paths check the CALL_PHONE permission at click time and then go through
 * callServicePhone.
 */
package com.valnetec.entertainment.fatalrace;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class CustomerServiceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.customer_service_landscape);

        TextView PhoneNum=findViewById(R.id.PhoneNum);
        Button btn_close=findViewById(R.id.closeBtn);
        Button btn_Submit=findViewById(R.id.submitBtn);
        Button btn_contact=findViewById(R.id.contactservice);
        final EditText message=findViewById(R.id.message);
        final EditText contact=findViewById(R.id.contact);

        // Without CALL_PHONE the contact button is removed from the layout; the number text stays
        // visible, but its click then does nothing.
        if(!hasCallPhonePermission()) {
            btn_contact.setVisibility(View.GONE);
        }

        // Lets the number text take focus, so its click listener can also be reached by focus
        // navigation, not only by touch.
        PhoneNum.setFocusable(true);
        PhoneNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Permission is checked on each click rather than once, since it can be granted or
                // revoked while the screen is open.
                if (hasCallPhonePermission()) {
                    CustomerServiceActivity.this.callServicePhone();
                }
            }
        });

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!canSubmit()){
                    return;
                }
                // canSubmit has already confirmed both trimmed fields are non-empty, so the native
                // call never receives blank text.
                String messageStr=message.getText().toString().trim();
                String contactStr=contact.getText().toString().trim();

                onSubmitComplaint(messageStr, contactStr);
                Toast.makeText(CustomerServiceActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        });


        btn_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasCallPhonePermission()) {
                    CustomerServiceActivity.this.callServicePhone();
                }
            }
        });
    }

    /**
     * Dials the number read from the on-screen text at the moment of the call. ACTION_CALL places
     * the call directly, so CALL_PHONE must be granted, which both callers check first.
     */
    private void callServicePhone() {
        TextView PhoneNum=findViewById(R.id.PhoneNum);
        CustomerServiceActivity.this.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + PhoneNum.getText().toString().trim())));
    }

    private boolean hasCallPhonePermission() {
        return checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The message is checked before the contact, so with both fields empty only the message toast
     * appears.
     */
    private boolean canSubmit() {
        final EditText message=findViewById(R.id.message);
        final EditText contact=findViewById(R.id.contact);

        String messageStr=message.getText().toString().trim();
        String contactStr=contact.getText().toString().trim();

        if(messageStr.length()==0){
            Toast.makeText(this, "请填写反馈内容", Toast.LENGTH_SHORT).show();
            return false;
        }

        if(contactStr.length()==0){
            Toast.makeText(this, "请填写联系方式", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Declared native, so a library that registers it must be loaded before submit is pressed;
     * otherwise the call throws UnsatisfiedLinkError.
     */
    public static native void onSubmitComplaint(String message, String contact);
}
