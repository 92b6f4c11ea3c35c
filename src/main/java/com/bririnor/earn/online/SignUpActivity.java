/*
 * Registers a new account: the form's phone and password are checked, stored in the "DataBase"
 * preferences and pushed as a new child of the Firebase "User" node, then WorkActivity starts. A
 * listener kept between onStart and onStop mirrors every existing user into userList, so
 * checkFields can refuse a number that is already registered. A banner and one interstitial are
 * loaded in onCreate, and the interstitial is shown on the sign-up tap if ready.
 */
package com.bririnor.earn.online;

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
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class SignUpActivity extends AppCompatActivity{
    EditText numberText;
    EditText passText;
    EditText conPassText;

    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    /**
     * Set in setGUI from onCreate, so it exists before onStart attaches the listener.
     */
    DatabaseReference userDatabase;
    private ValueEventListener userListener;
    private List<User> userList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_up);

        showAd();
        setGUI();
    }

    @Override
    protected void onStart() {
        super.onStart();
        getValueFromDb();
    }

    @Override
    protected void onStop() {
        userDatabase.removeEventListener(userListener);
        super.onStop();
    }

    /**
     * Rebuilds userList from every child on each change; the duplicate check sees only what has
     * arrived, so an empty list lets any number through.
     */
    private void getValueFromDb(){
        userListener = userDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                userList.clear();
                for (DataSnapshot userSnapshot: dataSnapshot.getChildren()) {
                    User user = userSnapshot.getValue(User.class);
                    userList.add(user);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void setGUI(){
        userDatabase = FirebaseDatabase.getInstance().getReference("User");

        numberText = findViewById(R.id.number);
        passText = findViewById(R.id.pass);
        conPassText = findViewById(R.id.conPass);
    }

    private void enterUserToDb(){
        // push() creates a unique key locally, used as both the child name and userId. New
        // accounts start with zero points, zero redemption values and a fixed placeholder date
        // string.
        String id = userDatabase.push().getKey();
        User newUser = new User(id,numberText.getText().toString(),"0",
                passText.getText().toString(),"0","0",
                "00-00-00-00:00","0");
        userDatabase.child(id).setValue(newUser);
        Toast.makeText(SignUpActivity.this, "You have successfully Login", Toast.LENGTH_LONG).show();
    }

    private void showAd(){
        // Load Banner Ad
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Load Inter Ad
        mInterstitialAd = new InterstitialAd(this);
        // Reuses the first interstitial unit id; its listener does nothing, so the ad shows only
        // when showFullScreenAd finds it loaded.
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial1));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        mInterstitialAd.loadAd(adRequest);
    }

    private void showFullScreenAd(){
            // Shows the interstitial if loaded, otherwise requests it again; the sign-up flow
            // continues either way.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }else{
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
    }

    public void signUp_Code(View view) {
        // The ad call comes before validation, so it runs on every tap, even when the form is
        // rejected.
        showFullScreenAd();
        // On success saveData stores and uploads the user, then WorkActivity starts; finish is
        // called both here and inside saveData.
        if(checkFields()){
            saveData();
            Intent intent = new Intent(SignUpActivity.this,WorkActivity.class);
            startActivity(intent);
            finish();
        }
    }

    public void already_Code(View view) {
        Intent intent = new Intent(SignUpActivity.this,LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Checks run in order and stop at the first failure with a toast. Phone "98765" passes the
     * empty check but fails the 10-character minimum, and password "123" fails the 4-character
     * minimum; only length is checked, not digits. The last loop rejects a number whose exact text
     * matches an existing userNo.
     */
    private boolean checkFields(){
        if(numberText.getText().toString().equals("")){
            Toast.makeText(SignUpActivity.this, "Enter Phone Number", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(numberText.getText().toString().length()<10){
            Toast.makeText(SignUpActivity.this, "Enter Your Real Number", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(passText.getText().toString().equals("")){
            Toast.makeText(SignUpActivity.this, "Enter Password", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(passText.getText().toString().length()<4){
            Toast.makeText(SignUpActivity.this, "Enter 4 Digit Pass", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(conPassText.getText().toString().equals("")){
            Toast.makeText(SignUpActivity.this, "Enter Confirm Password", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(!passText.getText().toString().equals(conPassText.getText().toString())){
            Toast.makeText(SignUpActivity.this, "Confirm Password not match with Password", Toast.LENGTH_SHORT).show();
            return false;
        }
        for(int i=0;i<userList.size();i++){
            if(userList.get(i).userNo.equals(numberText.getText().toString())){
                Toast.makeText(SignUpActivity.this, "Already member please click already member button", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Stores phone and pass, which ShowAdPage later reads to find this user's record, and sets
     * "register" to "y" before uploading.
     */
    private void saveData(){
        SharedPreferences sharedPreferences = getSharedPreferences("DataBase", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit(); //for writing
        editor.putString("phone", ""+numberText.getText().toString());
        editor.putString("pass", ""+passText.getText().toString());
        editor.putString("register","y");
        editor.apply();

        enterUserToDb();
        finish();
    }
}
