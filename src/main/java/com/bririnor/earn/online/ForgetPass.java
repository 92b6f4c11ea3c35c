/*
 * Verifies a phone number by texting a random four-digit code and opening NewPassActivity once the
 * user types it back. setGUI draws the code once per onCreate, so a recreated activity holds a new
 * code and a text sent earlier no longer matches. send_code goes through sendSMSMessage, which
 * either sends at once or asks for SEND_SMS and lets onRequestPermissionsResult send after a
 * grant. The destination is the "phone" entry in the "DataBase" preferences file, which
 * LoginActivity also writes. A banner ad and an interstitial ad start loading on creation.
 */
package com.bririnor.earn.online;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.security.SecureRandom;
import java.util.Random;

public class ForgetPass extends AppCompatActivity {

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult;
     * the two must agree for the deferred send to run.
     */
    private  final int MY_PERMISSIONS_REQUEST_SEND_SMS = 1;

    private EditText passText;
    private Random mRandom;

    /**
     * Stays zero until setGUI runs; after that it is the code that is both sent and compared.
     */
    private int randCode = 0;

    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget);
        setGUI();
        showAd();
    }

    private void setGUI()
    {
        passText = findViewById(R.id.pass);
        mRandom = new SecureRandom();
        // nextInt(1000) yields 0 to 999, so the code is 1000 to 1999; a draw of 42 gives 1042, so
        // the code always has four digits.
        randCode = mRandom.nextInt(1000)+1000;
    }

    /**
     * Loads the banner and starts loading the interstitial with the same request; the listener
     * callbacks add nothing beyond the defaults.
     */
    private void showAd(){

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(this.getResources().getString(R.string.interstitial1));

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }


            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {

            }
        });

        mInterstitialAd.loadAd(adRequest);

    }

    /**
     * Shows the interstitial only when it has finished loading; otherwise it starts a fresh load,
     * so a later call may show it.
     */
    private void showFullScreenAd(){
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * With permission already granted the code is sent directly and no toast appears; otherwise
     * the send waits for the permission callback.
     */
    protected void sendSMSMessage() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.SEND_SMS)
                != PackageManager.PERMISSION_GRANTED) {
            // The rationale toast appears only when the platform reports that an explanation is
            // due; the permission request is made either way.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.SEND_SMS)) {
                Toast.makeText(this, "SMS permission is needed to send the code", Toast.LENGTH_LONG).show();
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SEND_SMS},
                    MY_PERMISSIONS_REQUEST_SEND_SMS);
        } else {
            SmsManager smsManager = SmsManager.getDefault();
            // The code goes out as its decimal text, e.g. "1042".
            smsManager.sendTextMessage(getData("phone"), null,randCode+"", null, null);

        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_SEND_SMS: {
                // The length check covers an interrupted request, where the result array comes
                // back empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    SmsManager smsManager = SmsManager.getDefault();
                    smsManager.sendTextMessage(getData("phone"), null,randCode+"", null, null);
                    Toast.makeText(getApplicationContext(), "SMS sent.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "SMS faild, please try again.", Toast.LENGTH_LONG).show();
                    return;
                }

            }
        }

    }

    /**
     * Returns "" when the key was never stored.
     */
    private String getData(String data)
    {
        SharedPreferences sharedPreferences = getSharedPreferences("DataBase", Context.MODE_PRIVATE);
        return sharedPreferences.getString(data,"");
    }


    public void send_code(View view) {
        sendSMSMessage();
    }
    /**
     * Click handler wired from the layout; finish only schedules this screen to close, so
     * startActivity below still runs.
     */
    public void verify_click(View view)
    {
        if(checkFields())
        {
            finish();
            startActivity(new Intent(this,NewPassActivity.class));
        }
    }

    private void savePassword()
    {
        saveData();
    }

    private void saveData()
    {
        SharedPreferences sharedPreferences = getSharedPreferences("DataBase", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("phone",""+passText.getText().toString());
        editor.apply();

        finish();
    }

    /**
     * Exact string comparison with the code's text, so any extra spaces the user types fail the
     * match.
     */
    private boolean checkFields()
    {
        if(!passText.getText().toString().equals(randCode+""))
        {
            Toast.makeText(this,"Code Not Match...",Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }
}
