/*
 * Lets the user set a new password after code verification. new_pass_click rejects an empty entry
 * or a confirmation that differs. Otherwise it stores the text as "pass" in the "DataBase"
 * preferences file, closes this screen and opens LoginActivity. Once "register" is "y",
 * LoginActivity compares typed passwords against that same "pass" entry. A banner ad loads on
 * creation, and each click tries to show an interstitial.
 */
package com.bririnor.earn.online;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class NewPassActivity extends AppCompatActivity {

    /**
     * conPassText is bound to the confirmation field (cPass) and passText to the new password
     * field (pass).
     */
    private EditText conPassText,passText;

    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_pass);

        setGUI();
        showAd();
    }

    private void setGUI()
    {
        conPassText = findViewById(R.id.cPass);
        passText = findViewById(R.id.pass);

    }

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
     * Shows the interstitial only when it is already loaded; otherwise it starts another load for
     * a later click.
     */
    private void showFullScreenAd(){
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    private String getData(String data)
    {
        SharedPreferences sharedPreferences = getSharedPreferences("DataBase", Context.MODE_PRIVATE);
        return sharedPreferences.getString(data,"");
    }


    /**
     * The ad attempt comes first, so it runs even when validation then rejects the input.
     */
    public void new_pass_click(View view) {
        showFullScreenAd();
        // Only a completely empty field is rejected; a single space passes.
        if(passText.getText().toString().equals("")){
            Toast.makeText(this,"Enter Password",Toast.LENGTH_SHORT).show();
            return;
        }
        // Exact comparison, so a difference in case or in trailing spaces counts as a mismatch.
        if(!passText.getText().toString().equals(conPassText.getText().toString())){
            Toast.makeText(this,"Confirm Password not match with Password",Toast.LENGTH_SHORT).show();
            return;
        }
        // savePassword finishes this activity; startActivity on the next line still runs because
        // finish only schedules the close.
        savePassword();
        startActivity(new Intent(this,LoginActivity.class));
    }

    private void savePassword()
    {
        saveData();
    }

    /**
     * apply writes to disk in the background, but the in-memory preferences already hold the new
     * value when LoginActivity reads it.
     */
    private void saveData()
    {
        SharedPreferences sharedPreferences = getSharedPreferences("DataBase", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("pass",""+passText.getText().toString());
        editor.apply();

        finish();
    }

    private boolean checkFields()
    {
        if(!conPassText.getText().toString().equals(getData("phone")))
        {
            Toast.makeText(this,"Phone Number Not Found...",Toast.LENGTH_SHORT).show();
            return false;
        }
        else if(!passText.getText().toString().equals(getData("pass")))
        {
            Toast.makeText(this,"Enter Wrong Password...",Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }


}
