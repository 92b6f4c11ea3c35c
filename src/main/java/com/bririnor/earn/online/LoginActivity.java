/*
 * Logs a user in, either against the account list mirrored from the Firebase "User" node or, once
 * an account is cached, against the "phone" and "pass" entries in the "DataBase" preferences file.
 * onStart attaches a listener that rebuilds userList on every change and onStop detaches it, so
 * the list is only live while the screen is visible. A first successful remote match copies the
 * number, password and points into preferences and sets "register" to "y". That switches later
 * logins to the local comparison. Each login or forget click also tries to show an interstitial ad
 * before acting.
 */
package com.bririnor.earn.online;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends AppCompatActivity {

    /**
     * Points at the "User" node; it is assigned in setGUI, which onCreate runs before onStart
     * needs it.
     */
    DatabaseReference userDatabase;
    /**
     * Kept so onStop can remove exactly the listener that onStart added.
     */
    private ValueEventListener userListener;

    private EditText numText,passText;
    private TextView forgetPass;

    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    /**
     * Empty until the first onDataChange arrives, so a first-time login tried before then falls
     * through to the not-found toast.
     */
    private List<User> userList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        setGUI();
        showAd();

    }
    @Override
    protected void onStart() {
        super.onStart();

        userListener = userDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Cleared before refilling so each snapshot replaces the list instead of appending
                // duplicates.
                userList.clear();
                for(DataSnapshot userSnapshot: dataSnapshot.getChildren()){
                    // Each child is mapped onto User by Firebase's bean mapping, and every child
                    // of the node is added.
                    User user = userSnapshot.getValue(User.class);
                    userList.add(user);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void onStop() {
        userDatabase.removeEventListener(userListener);
        super.onStop();
    }

    private void setGUI()
    {
        userDatabase = FirebaseDatabase.getInstance().getReference("User");
        numText = findViewById(R.id.number);
        passText = findViewById(R.id.pass);
        forgetPass = findViewById(R.id.forgetBtn);


        // getData defaults to "n", so the forgot-password link stays hidden until a phone number
        // has been stored.
        if(getData("phone").equals("n")){
            forgetPass.setVisibility(View.GONE);
        }else{
            forgetPass.setVisibility(View.VISIBLE);
        }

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
     * Shows the interstitial only if it is loaded; otherwise it starts a new load, so that click
     * shows nothing and a later one may.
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
     * Here a missing key reads as "n", which the "register" and "phone" checks rely on.
     */
    private String getData(String data)
    {
        SharedPreferences sharedPreferences = getSharedPreferences("DataBase", Context.MODE_PRIVATE);
        return sharedPreferences.getString(data,"n");
    }

    /**
     * Every click runs both the ad attempt and the field check; on success this screen closes and
     * the work screen opens.
     */
    public void login_click(View view)
    {
        showFullScreenAd();
        if(checkFields())
        {
            finish();
            startActivity(new Intent(this,WorkActivity.class));
        }
    }

    public void forget_click(View view)
    {
        showFullScreenAd();
            startActivity(new Intent(this,ForgetPass.class));
    }

    /**
     * "register" picks the path. If it is "n" or absent, the code scans userList for a matching
     * number and password pair. Any other value compares the typed text against the cached phone
     * and then the cached password, stopping at the first mismatch.
     */
    private boolean checkFields()
    {
        String register = getData("register");
        if(register.equals("n")){
            for(int i=0;i<userList.size();i++){
                // The number and the password must both equal the typed text exactly, and the
                // first matching entry wins.
                if(userList.get(i).userNo.equals(numText.getText().toString()) && userList.get(i).userPass.equals(passText.getText().toString())){
                    saveData(userList.get(i).userNo,userList.get(i).userPass,userList.get(i).userPoint);
                    return true;
                }

            }
            Toast.makeText(this,"Phone # nout found",Toast.LENGTH_LONG).show();
            return false;
        }else if(!numText.getText().toString().equals(getData("phone")))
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

    /**
     * Caches the matched account. Integer.parseInt turns a stored "120" into 120 and throws
     * NumberFormatException if the points text is not a plain integer.
     */
    private void saveData(String num,String pass,String p)
    {
        SharedPreferences sharedPreferences = getSharedPreferences("DataBase", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("phone",""+num);
        editor.putString("pass",""+pass);
        editor.putInt("points",Integer.parseInt(p));
        // Setting "register" to "y" makes checkFields take the local path from now on.
        editor.putString("register","y");
        editor.apply();

        finish();

    }
}
