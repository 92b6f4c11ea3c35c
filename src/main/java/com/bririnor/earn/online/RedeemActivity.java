/*
 * Turns locally stored points into a payout request. onCreate reads the balance from the
 * "DataBase" preferences file, shows it with its cash value, starts a one-second clock and
 * attaches a Firebase listener that keeps userList in step with the "User" node. sendRequest
 * checks the network, the 2000-point threshold and the entered amount. It then deducts the amount
 * locally and overwrites the matching remote User record with the new balance and the redemption
 * details. onDestroy cancels the timer and detaches the listener, both of which are created in
 * onCreate.
 */
package com.bririnor.earn.online;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RedeemActivity extends AppCompatActivity {

    private TextView currentDate,currentTime,cashText,appPoint,phoneText;
    private EditText edText;

    /**
     * Reference to the "User" node, used both for listening and for writing the updated record.
     */
    DatabaseReference userDatabase;
    private ValueEventListener userListener;
    /**
     * Runs setDate every second from a background thread; cancelled in onDestroy.
     */
    private Timer timer;

    /**
     * In-memory copy of the "points" preference, refreshed after each redemption.
     */
    public int points = 0;
    /**
     * Minimum balance before any request is accepted; a balance of 1999 is refused even for a
     * small amount.
     */
    private int maxThresHold = 2000;

    private  final int MY_PERMISSIONS_REQUEST_SEND_SMS = 1;
    private String mPhoneNo = "",mMassage = "";

    private List<User> userList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.redeem_activity);
        userDatabase = FirebaseDatabase.getInstance().getReference("User");
        points = getPoints("points");
        edText = findViewById(R.id.pointText);
        appPoint = findViewById(R.id.point);
        cashText = findViewById(R.id.cashText);
        currentDate = findViewById(R.id.currentDate);
        currentTime = findViewById(R.id.currentTime);
        phoneText = findViewById(R.id.phone);

        appPoint.setText(points+"");
        // Multiplies by 0.016666668f; 2000 points give 33.333336, which the "##.##" pattern shows
        // as "33.33".
        float cash = points*0.016666668f;
        cashText.setText(new DecimalFormat("##.##").format(cash)+"");


        setTimer();
        // Registers the listener once the views are bound; userList stays empty until the first
        // snapshot arrives.
        getValueFromDb();
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        // Removes the listener stored by getValueFromDb so updates stop once the screen is gone.
        userDatabase.removeEventListener(userListener);
        super.onDestroy();
    }


    private void getValueFromDb(){
        userListener = userDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Cleared first so each snapshot replaces the list instead of appending to it.
                userList.clear();
                for(DataSnapshot userSnapshot: dataSnapshot.getChildren()){
                    User user = userSnapshot.getValue(User.class);
                    userList.add(user);
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Writes to every cached entry whose number equals the stored "phone"; with no match nothing
     * is written, which is why sendRequest first checks that the account is loaded.
     */
    private void updatePointToDb(){
        for(int i=0;i<userList.size();i++){
            if(userList.get(i).userNo.equals(getData("phone",""))){
                Calendar instance = Calendar.getInstance();
                // Minute-precision timestamp recorded with the redemption.
                String redeemDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(instance.getTime());
                // Cash for the redeemed amount, not for the remaining balance; entering 2000 gives
                // 33.333336, stored unrounded as text.
                float cash = Integer.parseInt(edText.getText().toString())*0.016666668f;

                // Carries over the id, number and password from the cached entry. It then passes,
                // in this order, the post-deduction balance, the old userTotalRedemPoint plus the
                // entered amount (500 plus 2000 gives "2500"), the entered amount, the timestamp
                // and the cash value.
                User user = new User(userList.get(i).userId,userList.get(i).userNo,points+"",userList.get(i).userPass,(Integer.parseInt(userList.get(i).userTotalRedemPoint)+Integer.parseInt(edText.getText().toString())) +"",edText.getText().toString(),redeemDate,cash+"");
                // setValue replaces the whole child under the user's id with this object.
                userDatabase.child(userList.get(i).userId).setValue(user);
            }
        }
    }

    private void setTimer(){
        timer = new Timer();
        // Starts at once and repeats every 1000 ms; runOnUiThread is needed because a TimerTask
        // runs off the main thread and views may only be touched there.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // when you need to modify a UI element, do so on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setDate();
                    }
                });
            }
        }, 0, 1000);
    }

    private void setDate(){
        // Refreshes the phone label on each tick, so a changed "phone" preference shows within a
        // second.
        phoneText.setText(getData("phone",""));
        Calendar instance = Calendar.getInstance();
        System.out.println("Current time => "+instance.getTime());
        // Date and time are formatted in one pass with "&" as separator, then split so index 0
        // holds the date and index 1 the time.
        String dateTime = new SimpleDateFormat("yyyy-MM-dd&HH:mm:ss").format(instance.getTime());
        String[] seperated = dateTime.split("&");
        currentTime.setText(seperated[1]);
        currentDate.setText(seperated[0]);
    }

    public void sendRequest(View view)
    {
        // Checks run in this order: network, threshold, empty input, amount against balance,
        // account loaded. Each failure returns before any points change.
        if(checkInternet()){

            if(points>=maxThresHold) {
                // Empty input returns silently, with no toast.
                if(edText.getText().toString().equals("")){
                    return;
                }
                // Integer.parseInt throws NumberFormatException on non-numeric text.
                if(Integer.parseInt(edText.getText().toString())>points){
                    Toast.makeText(this,"You have only "+points+" points",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Accumulates with OR, so one matching entry anywhere in the list is enough.
                boolean userLoaded = false;
                for(User user: userList){
                    userLoaded = userLoaded || user.userNo.equals(getData("phone",""));
                }
                if(!userLoaded){
                    Toast.makeText(this,"Account not loaded yet, please try again",Toast.LENGTH_SHORT).show();
                    return;
                }

                // The deduction starts from the stored preference, not the field; with 2500 stored
                // and 2000 entered, 500 is saved.
                savePoint(getPoints("points")-Integer.parseInt(edText.getText().toString()));
                // Re-read from preferences so the field matches the saved balance.
                points = getPoints("points");

                mPhoneNo = "03001112222";
                // Must follow the re-read above, because the record takes the post-deduction
                // points value.
                updatePointToDb();
                edText.setText("");
                appPoint.setText(points+"");
                float cash = points*0.016666668f;
                cashText.setText(new DecimalFormat("##.##").format(cash)+"");

                Toast.makeText(this, "Request Send: \n payment will be send on Sunday in your jazzCash", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(this,"Point Threshold is "+maxThresHold+" so you cannot request for payment.",Toast.LENGTH_SHORT).show();
            }
        }
        else{
            Toast.makeText(this,"Internet Not Found Check your internet connection",Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Returns true whenever getActiveNetworkInfo reports a network, without checking whether it is
     * connected.
     */
    private boolean checkInternet(){
        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if(activeNetwork != null) {
            return true;
        }else{
            return false;
        }
    }

    /**
     * The caller supplies the default that is returned when the key is absent.
     */
    private String getData(String data,String result)
    {
        SharedPreferences sharedPreferences = getSharedPreferences("DataBase", Context.MODE_PRIVATE);
        return sharedPreferences.getString(data,result);
    }

    /**
     * A missing "points" entry reads as 0, which then fails the threshold check.
     */
    private int getPoints(String data)
    {
        SharedPreferences sharedPreferences = getSharedPreferences("DataBase", Context.MODE_PRIVATE);
        return sharedPreferences.getInt(data,0);
    }

    private void savePoint(int p)
    {
        SharedPreferences sharedPreferences = getSharedPreferences("DataBase", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("points",p);
        editor.apply();
    }
}
